/*
 * Holds EMF objects in an in-memory transfer as XML text. serialize places the object in a new
 * XMLResourceImpl and saves it to a string. deserialize and setValue reverse this by parsing the
 * text into a DOM document and handing its first child node to
 * EObjectActivityDeserializer.unmarshall. A one-byte detail flag marks null values, so deserialize
 * returns null without parsing, and validateSetValue accepts every value.
 */
package com.tibco.bx.core;

import com.tibco.bx.bpelExtension.extensions.misc.EObjectActivityDeserializer;
import com.tibco.bx.util.XMLHelper;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.data.serializer.inmem.PmMemSerializer;
import com.tibco.pvm.api.data.serializer.inmem.PmMemTransfer;
import com.tibco.pvm.api.data.serializer.util.exceptions.PmValueValidationException;
import com.tibco.pvm.api.session.PmContext;

import java.io.ByteArrayOutputStream;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class BxEmfMemSerializer implements PmMemSerializer {
	/**
	 * IS_NORMAL means the serializable holds the XML string; IS_NULL means a null value with a
	 * null payload.
	 */
	private static final byte IS_NORMAL = 0x0;
	private static final byte IS_NULL = 0x1;

	public Object setValue(PmContext context, PmObject owner, DataType dataType, Object value) {
		if (value instanceof String) {
			Object result = null;
	    	Document doc = null;
	    	try {
	        	// String.getBytes uses the platform default charset, the same one baos.toString
	        	// uses in serialize, so text round-trips on one platform.
	        	doc = XMLHelper.getDOMNode(((String) value).getBytes());
	        }
	        catch (Throwable t) {
	            t.printStackTrace();
	            throw new RuntimeException("deserialization failed", t);
	        }
	        // Only the document's first child is unmarshalled, matching the single root object
	        // that serialize adds to the resource.
	        Node node = doc.getFirstChild();
	    	result = EObjectActivityDeserializer.unmarshall(node);	    	
			return result;
		}
		else {
			return value;
		}
	}
	
	public Object deserialize(PmContext context, PmObject owner, PmMemTransfer transfer) {
	    byte serializationDetails = transfer.getSerializationDetails();
	    if (serializationDetails == IS_NULL) {
	        return null;
	    }
	    
		String stringValue = (String) transfer.getSerializable(context);
		Object result = null;
		
    	Document doc = null;
    	try {
        	doc = XMLHelper.getDOMNode(stringValue.getBytes());
        }
        catch (Throwable t) {
            t.printStackTrace();
            throw new RuntimeException("deserialization failed", t);
        }
        Node node = doc.getFirstChild();
    	result = EObjectActivityDeserializer.unmarshall(node);
    	
		return result;
	}
	
	public void serialize(PmContext context, PmObject owner, PmMemTransfer transfer, Object value) {
        if (value == null) {
            transfer.setSerializationDetails(IS_NULL);
            transfer.setSerializable(null);
            return;
        }
        Resource resource = new XMLResourceImpl();
        // In EMF, adding an object to a resource's contents moves it out of any resource or
        // container that held it before.
        resource.getContents().add(((EObject) value));
        ByteArrayOutputStream baos;
		try {
			baos = new ByteArrayOutputStream();
			// Null save options leave the resource's default XML settings in effect.
			resource.save(baos, null);
		    transfer.setSerializationDetails(IS_NORMAL);
		    transfer.setSerializable(baos.toString());
		} catch (Exception e) {
			e.printStackTrace();
            throw new RuntimeException("serialization failed", e);
		}
	}
	
	public void validateSetValue(PmContext context, PmObject owner, DataType dataType,Object value) throws PmValueValidationException {
	}

}
