/*
 * Converts an assignment's source value between XML and objects, as the transformer step of an
 * assign. The constructor fixes the mode: "XmlToObject", "ObjectToXml", or any other value, which
 * leaves the data unchanged. It also fixes the target element. transform unwraps a TypedValue and
 * reaches the BxVariableAccessor behind the scope. It then registers the temp variable, converts
 * the data, and optionally stores the result under the return variable. isTempVariable lets
 * callers recognise the name that transform registers.
 */
package com.tibco.bx.core.behaviors;

import com.tibco.bx.BxLogger;
import com.tibco.expr.core.Scope;
import com.tibco.expr.core.typed.TypedValue;
import com.tibco.expr.core.typed.TypedValueImpl;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignTransformer;
import com.tibco.pvm.dataexch.xml.PmxDataEnv;
import com.tibco.pvm.dataexch.xml.PmxDataMessageTypes;
import com.tibco.pvm.dataexch.xml.PmxSerializer;
import com.tibco.pvm.dataexch.xml.util.ScopeWrapper;

import java.io.IOException;
import java.io.Serializable;

import javax.xml.namespace.QName;

import org.eclipse.emf.ecore.EObject;

public class BxAssignmentTransformer
        implements PmxBpelAssignTransformer, Serializable {

    private static final long serialVersionUID = 5086665448168058446L;
    String transformer;
    String tempVariable;
    String returnVar;
    String objectName;
    String objectNamespace;
    String elementName;
    QName elementQName = null;
    String fqName;
    
    public BxAssignmentTransformer(String tempVariable, 
                           String transformer, 
                           String returnVar,
                           String objectName,
                           String objectNamespace,
                           String elementName,
                           String fqName) {
        this.tempVariable = tempVariable;
        this.transformer = transformer;
        this.returnVar = returnVar;
        this.objectName = objectName;
        this.objectNamespace = objectNamespace;
        this.elementName = elementName;
        // An elementName in "{namespace}local" form is split into a QName. For example,
        // "{urn:a}Order" gives namespace "urn:a" and local part "Order". Other names stay plain
        // strings and elementQName stays null.
        if (elementName != null && elementName.charAt(0) == '{') {
            int end = elementName.lastIndexOf("}");
            String namespace = elementName.substring(1, end);
            String localname = elementName.substring(end + 1);
            elementQName = new QName(namespace, localname);
        }
        this.fqName = fqName;
    }

    @Override
    public Object transform(Scope<TypedValue> typedValueScope,
            Object value) {
        // A TypedValue is unwrapped to its raw value; any other input is converted as is.
        Object data = value;
        if (value instanceof TypedValue) {
            data = ((TypedValue)value).getValue();
        }
        BxVariableAccessor scope;
        // The scope may come wrapped; whatever lies underneath must be a BxVariableAccessor, or
        // the cast throws ClassCastException.
        if (typedValueScope instanceof ScopeWrapper) {
            scope = (BxVariableAccessor)((ScopeWrapper)typedValueScope).getWrappedScope();
        } else {
            scope = (BxVariableAccessor)typedValueScope;
        }
        
        // Registration happens on every call, before any conversion, so the name is known to the
        // scope even if conversion then throws.
        if (tempVariable != null) {
            scope.addTempVariable(tempVariable);
        }
        
        BxLogger log = scope.getLog();
        if ("XmlToObject".equals(transformer)) {
            if (log.isDebugEnabled()) {
                log.debug("transforming to Object, assign from data = " + data);
            }
            try {
                PmxDataEnv dataEnv = scope.getDataEnv();
                String xmlString = null;
                // A non-null message type means the data is a node. It is serialized with fix-up
                // using the object namespace and name, then validated. A String is taken as ready
                // XML and skips validation, and any other input is rejected.
                PmxDataMessageTypes msgType = dataEnv.isNode(data);
                if (msgType != null) {
                    xmlString = dataEnv.getSerializerByType(msgType).fixUpAndSerialize(data, objectNamespace, objectName);
                    scope.getBxSystem().getBxCDSserializer().validateXML(xmlString);
                } else if (data instanceof String) {
                    xmlString = (String)data;
                } else {
                    throw new IllegalArgumentException("unexpected input to transformer: " + data);
                }
                if (log.isDebugEnabled()) {
                    log.debug ("transform xmlString=" + xmlString);
                }
                data = (Object)scope.getBxSystem().getBxCDSserializer().deserialize(xmlString);
            } catch (RuntimeException e) {
                log.debug("transform error", null, null, e);
                throw e;
            }
        } else if ("ObjectToXml".equals(transformer)) {
            if (log.isDebugEnabled()) {
                log.debug("transforming to XML, assign from data = " + data);
            }
            try {
                String xmlString = null;
                // Serialization target by priority: the parsed QName, then a plain elementName,
                // then the declared type fqName, else the serializer's default. Every branch
                // except the fqName one casts the data to EObject.
                if (elementQName != null) {
                    xmlString = scope.getBxSystem().getBxCDSserializer().serialize((EObject)data, elementQName);
                } else if (elementName != null) {
                    xmlString = scope.getBxSystem().getBxCDSserializer().serialize((EObject)data, elementName);
                } else if (fqName != null) {
                    xmlString = scope.getBxSystem().getBxCDSserializer().serializeDeclaredType(data, fqName);
                } else {
                    xmlString = scope.getBxSystem().getBxCDSserializer().serialize((EObject)data);
                }
                if (log.isDebugEnabled()) {
                    log.debug ("transform xmlString=" + xmlString);
                }
                // The XML string is parsed back into a node with the data environment's default
                // serializer and then fixed up, so the result is a node again.
                PmxSerializer ser = (PmxSerializer)scope.getDataEnv().getDefaultSerializer();
                data = ser.deserializeNode(xmlString);
                data = ser.fixUp(data);
            } catch (RuntimeException e) {
                log.debug("transform error", null, null, e);
                throw e;
            } catch (IOException e) {
                log.debug("transform error", null, null, e);
                throw new RuntimeException(e);
            }
        }
        
        // A result that is not already a TypedValue is wrapped in a TypedValueImpl with a null
        // first argument before being stored.
        if (returnVar != null) {
            if (data instanceof TypedValue) {
                scope.setReturnVar(returnVar, (TypedValue)data);
            } else {
                scope.setReturnVar(returnVar, new TypedValueImpl(null, data));
            }
        }
        return data;
    }

    @Override
    public boolean isTempVariable(String var) {
        // Returns false when no temp variable was configured; var itself must be non-null.
        return var.equals(this.tempVariable);
    }

}
