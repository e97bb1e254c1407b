/*
 * Persists one GO ref in a PmDbTransfer as its string form plus a searchable string for the
 * indexed column, moving strings longer than 512 characters into a blob. A one-byte serialization
 * detail records which column holds the string, and deserialize and getRawValue read it to pick
 * the column. The input may be a ref or its string form; both reach save as the same pair of
 * strings. The query-field methods declare a plain string field and pass values through unchanged.
 */
package com.tibco.bx.core;

import com.tibco.bx.api.BxBDSRuntimeAgent;
import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.data.serializer.persist.PmDbQueryable;
import com.tibco.pvm.api.data.serializer.persist.PmDbSerializer;
import com.tibco.pvm.api.data.serializer.persist.PmDbTransfer;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.util.db.PmDbLobUtil;

import java.sql.Blob;

/**
 * This class will store goref to/from column, store string representation of goref. 
 */
public class BxGorefSerializer implements PmDbSerializer<PmDbTransfer>, PmDbQueryable {
    /**
     * IS_NORMAL means the string is in the string column and IS_BLOBICIZED means it is in the
     * blob; the readers throw AssertionError on any other value.
     */
    private static final byte IS_NORMAL = 0;
    private static final byte IS_BLOBICIZED = 2;
	
	@Override
	public void serialize(PmContext context, PmObject owner,
			PmDbTransfer transfer, Object value) {
		// A null value is flagged IS_NORMAL and marked null; both readers test isValueNull first,
		// so the flag is not read for it.
		if (value == null)
		{
			transfer.setSerializationDetails(IS_NORMAL);
			transfer.setValueNull();
		} else if (value instanceof String) {
			BxBDSRuntimeAgent agent = BxSystemHelper.getSystem(context).getBDSRuntimeAgent();
			// A string input is parsed only to derive its searchable form; the string itself is
			// stored unchanged.
			Object goref = agent.deserialiseGORef((String)value);
			String searchableStringValue = agent.goRefToSearchableString(goref);
			save(context, transfer, (String)value, searchableStringValue);
		} else {
			BxBDSRuntimeAgent agent = BxSystemHelper.getSystem(context).getBDSRuntimeAgent();
			String stringValue = agent.goRefToString(value);
			String searchableStringValue = agent.goRefToSearchableString(value);
			save(context, transfer, stringValue, searchableStringValue);
			
		}
	}

	/**
	 * The test is on the full string: a 512-character string goes to the string and indexed
	 * columns with IS_NORMAL, while a 600-character one goes to a blob with IS_BLOBICIZED.
	 */
	private static void save(PmContext context, PmDbTransfer transfer,
			String result, String searchableResult) {
		// Values longer than the indexable length are stored in a blob
		if (result.length() > 512) {
			transfer.setSerializationDetails(IS_BLOBICIZED);
	        Blob blobValue = PmDbLobUtil.createBlob(context, result);
	        transfer.setBlobValue(blobValue);
		} else {
			transfer.setSerializationDetails(IS_NORMAL);
			transfer.setStringValue(result);
			transfer.setIndexedStringValue(searchableResult);
		}
	}
	
	@Override
	public Object deserialize(PmContext context, PmObject owner, PmDbTransfer transfer) {
		Object result = null;
		if (!transfer.isValueNull())
		{
			String stringValue;
			byte serializationDetails = transfer.getSerializationDetails();
			// The flag written by save chooses whether the string is read from the string column
			// or the blob.
			if (serializationDetails == IS_NORMAL)
			{
				stringValue = transfer.getStringValue();
			} 
			else if (serializationDetails == IS_BLOBICIZED)
			{
				// deserialize from blob
				Blob blobValue = transfer.getBlobValue();
				stringValue = (String)PmDbLobUtil.getBlobAsObject(context, blobValue);
			} else {
				throw new AssertionError("Unknown Serialization Detail");
			}
			// A string to be converted to Go Ref.
			result = BxSystemHelper.getSystem(context).getBDSRuntimeAgent().deserialiseGORef(stringValue);
		}
		return result;
	}

	@Override
	public void delete(PmContext context, PmObject owner, PmDbTransfer transfer) {		
	}

	@Override
	public Object getRawValue(PmContext context, PmObject owner, PmDbTransfer transfer) {
		// Same read as deserialize, but the string is returned without conversion, and null is
		// returned for a null transfer.
		String stringValue = null;
		if (!transfer.isValueNull()) {
			byte serializationDetails = transfer.getSerializationDetails();
			if (serializationDetails == IS_NORMAL) {
				stringValue = transfer.getStringValue();
			} else if (serializationDetails == IS_BLOBICIZED) {
				// deserialize from blob
				Blob blobValue = transfer.getBlobValue();
				stringValue = (String)PmDbLobUtil.getBlobAsObject(context, blobValue);
			} else {
				throw new AssertionError("Unknown Serialization Detail");
			}
		}
		return stringValue;
	}

	@Override
	public DbField getQueryField() {
		// A string query field with no encoding, so the encode and decode methods return their
		// argument as given.
		return DbField.STRING;
	}

	@Override
	public boolean isQueryFieldEncoded() {
		return false;
	}

	@Override
	public Object encodeQueryFieldValue(Object value) {
		return value;
	}

	@Override
	public Object decodeQueryFieldValue(Object encodedValue) {
		return encodedValue;
	}

}
