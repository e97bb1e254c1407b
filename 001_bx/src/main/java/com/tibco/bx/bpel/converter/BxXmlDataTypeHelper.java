/*
 * Resolves a QName to an XmlDataType from the session's XML data system. When neither the global
 * nor the module-scoped lookup finds it, it registers a new XML type spec in the given module and
 * looks it up again.
 */
package com.tibco.bx.bpel.converter;

import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.expr.core.util.type.TypeNameImpl;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.data.sys.PmXmlDataSystem;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.system.registry.PmDataTypeRegistry;
import com.tibco.pvm.system.registry.specs.PmTypeSpecs;
import com.tibco.pvm.system.registry.specs.PmXmlDataTypeSpec;

import javax.xml.namespace.QName;

public class BxXmlDataTypeHelper {
	
	/**
	 * The element flag selects element versus type declarations in every lookup and in the spec.
	 * The lookup order is global first, then module, then registering and re-querying in the
	 * module, so an existing global type always wins.
	 */
	public static XmlDataType getXmlDataType(PmContext context, QName qname, boolean element, PmModule module) {
        
        PmXmlDataSystem xmlDataSystem = 
        	context.getSession().getDataSystemCatalog().getXmlDataSystem();
        
        TypeNameImpl<String> myType = new TypeNameImpl<String>(qname.getNamespaceURI(), qname.getLocalPart());

        XmlDataType dataType = xmlDataSystem.getType( myType, element );
        
        if(dataType == null) {
            
        	dataType = xmlDataSystem.getType(module, myType, element);
                if(dataType == null) {
                    PmDataTypeRegistry registry = 
                    	context.getSysContext().getSystem().getRegistryRoster().getDataTypeRegistry();
                    
                    PmXmlDataTypeSpec typeSpec = 
                    	PmTypeSpecs.newXmlDataTypeSpec(qname.getNamespaceURI(), qname.getLocalPart(), false, element);
                    
                    // Registration goes into the module's data type registry, which is why the
                    // re-query uses the module-scoped lookup.
                    registry.registerType( context, module, typeSpec, false);
                    dataType = xmlDataSystem.getType(module, myType, element);
                }
            
        }
        return dataType;
    }

}
