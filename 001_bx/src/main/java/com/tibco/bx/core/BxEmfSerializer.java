/*
 * Persists EMF objects as XML bytes in a database blob. It uses the same XMLResourceImpl save path
 * as the in-memory EMF serializer, and the same DOM parse followed by
 * EObjectActivityDeserializer.unmarshall. Null values are recorded only through the transfer's
 * null flag, and getRawValue returns the stored bytes without parsing them.
 */
package com.tibco.bx.core;

import com.tibco.bx.bpelExtension.extensions.misc.EObjectActivityDeserializer;
import com.tibco.bx.util.XMLHelper;
import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.data.serializer.persist.PmDbSerializer;
import com.tibco.pvm.api.data.serializer.persist.PmDbTransfer;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.util.db.PmDbLobUtil;

import java.io.ByteArrayOutputStream;
import java.sql.Blob;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class BxEmfSerializer implements PmDbSerializer<PmDbTransfer> {

	public void serialize(PmContext context, PmObject owner, PmDbTransfer transfer, Object value) {
        
        if (value == null) {
            transfer.setValueNull();
            return;
        }
        Resource resource = new XMLResourceImpl();
        // Any non-null value is cast to EObject, so another type fails here before anything is
        // written.
        resource.getContents().add(((EObject) value));
        ByteArrayOutputStream baos;
		try {
			baos = new ByteArrayOutputStream();
			resource.save(baos, null);
	        // The saved bytes go straight into the blob, with no conversion through a String and
	        // so no platform-charset step.
	        Blob blobValue = PmDbLobUtil.createBlob(baos.toByteArray());
	        transfer.setBlobValue(blobValue);
		} catch (Exception e) {
			e.printStackTrace();
            throw new RuntimeException("serialization failed", e);
		}      
	}
	
	public Object deserialize(PmContext context, PmObject owner, PmDbTransfer transfer) {
		if (transfer.isValueNull()) {
			return null;
		}
		Object result = null;
                
        Blob blobValue = transfer.getBlobValue();
        // The bytes read back are exactly those written by resource.save in serialize.
        byte[] b = PmDbLobUtil.getBlobAsBytes(blobValue);

    	Document doc = null;
    	try {
        	doc = XMLHelper.getDOMNode(b);
        }
        catch (Throwable t) {
            t.printStackTrace();
            throw new RuntimeException("deserialization failed", t);
        }
        // Only the first child of the parsed document is unmarshalled, matching the single root
        // object written by serialize.
        Node node = doc.getFirstChild();
    	result = EObjectActivityDeserializer.unmarshall(node);
		return result;
	}

	public void delete(PmContext context, PmObject owner, PmDbTransfer transfer) {
	}

	public Object getRawValue(PmContext context, PmObject owner, PmDbTransfer transfer) {
		// Returns the stored XML bytes as they are, with no parsing or object creation.
		Blob blobValue = transfer.getBlobValue();
		byte[] b = PmDbLobUtil.getBlobAsBytes(blobValue);
		return b;
	}

}
