/*
 * Persists a single CDS value as text in the database, choosing between the string column and a
 * blob by length. Strings are validated as XML and stored as given, while any other non-null value
 * is cast to EObject, validated and serialized to text first. The private save helper records
 * which storage was used in the serialization detail byte. deserialize and getRawValue branch on
 * that byte to read the text back, and deserialize then parses it into an object.
 */
package com.tibco.bx.core;

import com.tibco.bx.api.BxCDSSerializer;
import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.data.serializer.persist.PmDbSerializer;
import com.tibco.pvm.api.data.serializer.persist.PmDbTransfer;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.util.db.PmDbLobUtil;

import java.sql.Blob;

import org.eclipse.emf.ecore.EObject;

public class BxCdsSerializer implements PmDbSerializer<PmDbTransfer> {

	/**
	 * IS_BLOBICIZED marks text longer than 512 characters that was written to a blob instead of
	 * the string column.
	 */
	private static final byte IS_NORMAL = 0x0;
	private static final byte IS_BLOBICIZED = 0x2;
	
	public void serialize(PmContext context, PmObject owner, PmDbTransfer transfer, Object value) {
		if (value == null) {
			// Null is stored with the IS_NORMAL flag plus the null marker; readers test the null
			// marker first, so the flag is never consulted for it.
			transfer.setSerializationDetails(IS_NORMAL);
			transfer.setValueNull();
		}
		else {
			if (value instanceof String) {
				BxSystemHelper.getSystem(context).getBxCDSserializer().validateXML((String) value);
				save(context, transfer, (String) value);
			}
			else {
				// EObject, validate and convert
				BxCDSSerializer serializer = BxSystemHelper.getSystem(context).getBxCDSserializer();
				serializer.validateCDSObject((EObject) value);
				String stringValue = serializer.serialize((EObject) value);
				save(context, transfer, (String) stringValue);
			}
		}
	}

	private static void save(PmContext context, PmDbTransfer transfer, String result) {
		// Exactly 512 characters stays in the string column; 513 and above go to a blob, so a
		// 600-character document is saved with IS_BLOBICIZED.
		if (result.length() > 512) {
			transfer.setSerializationDetails(IS_BLOBICIZED);
			Blob blob = PmDbLobUtil.createBlob(context, result);
			transfer.setBlobValue(blob);
		}
		else {
			transfer.setSerializationDetails(IS_NORMAL);
			transfer.setStringValue(result);
		}
	}
	
	public Object deserialize(PmContext context, PmObject owner, PmDbTransfer transfer) {
		Object result = null;
		if (!transfer.isValueNull()) {
			byte cover = transfer.getSerializationDetails();
			String stringValue = null;
			if (cover == IS_NORMAL) {
				stringValue = transfer.getStringValue();
			}
			else if (cover == IS_BLOBICIZED) {
				Blob blobValue = transfer.getBlobValue();
				stringValue = (String) PmDbLobUtil.getBlobAsObject(context, blobValue);
			}
			else {
				// save only ever writes IS_NORMAL or IS_BLOBICIZED, so any other byte means the
				// row was not written by this serializer, and reading fails instead of guessing a
				// column.
				throw new AssertionError("Unknown Serialization Detail");
			}
			result = BxSystemHelper.getSystem(context).getBxCDSserializer().deserialize(stringValue);
		}
		return result;
	}

	public void delete(PmContext context, PmObject owner, PmDbTransfer transfer) {
	}

	public Object getRawValue(PmContext context, PmObject owner, PmDbTransfer transfer) {
		String stringValue = null;
		if (!transfer.isValueNull()) {
			byte cover = transfer.getSerializationDetails();
			if (cover == IS_NORMAL) {
				stringValue = transfer.getStringValue();
			}
			else if (cover == IS_BLOBICIZED) {
				Blob blobValue = transfer.getBlobValue();
				stringValue = (String) PmDbLobUtil.getBlobAsObject(context, blobValue);
			}
			else {
				throw new AssertionError("Unknown Serialization Detail");
			}
		}
		return stringValue;
	}

}
