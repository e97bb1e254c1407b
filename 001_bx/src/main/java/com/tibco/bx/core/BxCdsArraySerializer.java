/*
 * Stores a list-valued field as one database blob and reads it back through the engine's CDS
 * serializer. serialize scans the list once to choose an encoding. If any element is an EObject,
 * the list is validated and converted to a list of strings before the blob is created. Otherwise
 * the list is validated as an XML array and written as it is. deserialize and getRawValue both
 * read the blob back as a List<String>, but only deserialize passes it on to deserializeArray, so
 * getRawValue returns the stored strings unchanged.
 */
package com.tibco.bx.core;

import com.tibco.bx.api.BxCDSSerializer;
import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.data.serializer.persist.PmDbSerializer;
import com.tibco.pvm.api.data.serializer.persist.PmDbTransfer;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.util.db.PmDbLobUtil;

import java.sql.Blob;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

public class BxCdsArraySerializer implements PmDbSerializer<PmDbTransfer> {

	public void serialize(PmContext context, PmObject owner, PmDbTransfer transfer, Object value) {
		if (value == null) {
			// A null value is recorded only as the transfer's null flag, and both readers check
			// that flag before touching the blob.
			transfer.setValueNull();
		}
		else {
			if (value instanceof List<?>) {
				BxCDSSerializer serializer = BxSystemHelper.getSystem(context).getBxCDSserializer();
				List list = (List) value;

	            // check whether it is CDS Array or normal array
	            // WARN - If mix of CDS arrays and normal arrays, then CDS array is used.
				boolean isEObject = false;
				// Null elements are skipped, so [null, eObj] still counts as a CDS array, while an
				// empty or all-null list takes the XML array branch.
				for (Object item : list) {
				    if (item != null && item instanceof EObject) {
				        isEObject = true;
				        break;
				    }
				}
				
				if (isEObject) {
    				serializer.validateCDSObjects(list);
    				List<String> stringList = serializer.serializeArray(list);
        			Blob blobValue = PmDbLobUtil.createBlob(context, stringList);
        			transfer.setBlobValue(blobValue);
				}
				else {
				    serializer.validateXMLArray(list);
    				Blob blobValue = PmDbLobUtil.createBlob(context, list);
                    transfer.setBlobValue(blobValue);
				} 
			}
			else {
				// Any non-list value, including a single String or EObject, is rejected here
				// rather than converted.
				throw new IllegalArgumentException();
			}
		}
	}

	public Object deserialize(PmContext context, PmObject owner, PmDbTransfer transfer) {
		Object result = null;
		if (!transfer.isValueNull()) {
		    BxCDSSerializer serializer = BxSystemHelper.getSystem(context).getBxCDSserializer();
			Blob blobValue = transfer.getBlobValue();
			List<String> list = (List<String>) PmDbLobUtil.getBlobAsObject(context, blobValue);
			result = serializer.deserializeArray(list);
		}
		return result;
	}

	public void delete(PmContext context, PmObject owner, PmDbTransfer transfer) {
	}

	public Object getRawValue(PmContext context, PmObject owner, PmDbTransfer transfer) {

		List<String> list = null;
		if (!transfer.isValueNull()) {
			Blob blobValue = transfer.getBlobValue();
			list = (List<String>) PmDbLobUtil.getBlobAsObject(context, blobValue);
		}
		return list;
	}

}
