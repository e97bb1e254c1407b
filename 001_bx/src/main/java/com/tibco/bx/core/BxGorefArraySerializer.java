/*
 * Persists a list of GO refs as a blob of their string forms and records each ref's searchable
 * string as an indexed string-list attribute of the owning process or task. serialize takes either
 * a list of refs or a list of their string forms and picks the path by whether any non-null
 * element is a ref. deserialize reads the blob and rebuilds the refs through the BDS runtime
 * agent, while getRawValue returns the stored strings. The query-field methods declare an
 * unencoded STRING field.
 */
package com.tibco.bx.core;

import com.tibco.bx.api.BxBDSRuntimeAgent;
import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.data.serializer.persist.PmDbQueryable;
import com.tibco.pvm.api.data.serializer.persist.PmDbSerializer;
import com.tibco.pvm.api.data.serializer.persist.PmDbTransfer;
import com.tibco.pvm.api.helpers.PmIndexAttributeUtil;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.util.db.PmDbLobUtil;

import java.sql.Blob;
import java.util.ArrayList;
import java.util.List;

/**
 * This class will store goref to/from blob column in database,
 * and store strings representation of goref to indexed string as search attribute. 
 */
public class BxGorefArraySerializer implements PmDbSerializer<PmDbTransfer>, PmDbQueryable {

	/**
	 * Store list of goref in a blob. And store string representation of each goref to search attribute.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void serialize(PmContext context, PmObject owner,
			PmDbTransfer transfer, Object value) {
		// A null value marks the transfer null, and a non-List value throws
		// IllegalArgumentException.
		if ( value != null ){
			if ( value instanceof List ){
				List list = (List)value;
				BxBDSRuntimeAgent agent = BxSystemHelper.getSystem(context).getBDSRuntimeAgent();
				// One ref anywhere selects the first branch; a list of only strings, only nulls or
				// no elements takes the else branch, where every element is treated as a String.
				boolean isGORef = false;
				for (Object object : list) {
					if (object != null && agent.isGoRef(object)) {
						isGORef = true;
						break;				
					}	
				}				
				
				if (isGORef) {
					// Parallel lists: stringList is the blob that deserialize reads back, and
					// searchableStringList feeds the index, with index i in both describing the
					// same ref.
					List<String> stringList = new ArrayList<String>();
					List<String> searchableStringList = new ArrayList<String>();
					for (Object item : (List<String>)list) {
						//assert item is GO ref
						//blob store string format of goref
						String stringValue = agent.goRefToString(item);
						stringList.add(stringValue);						
						// searchable attribute in db, store searchable format of goref
						String searchableStringValue = agent.goRefToSearchableString(item);
						searchableStringList.add(searchableStringValue);
					}
					//make a blob with string representation of go refs
					Blob blobValue = PmDbLobUtil.createBlob(context, stringList);
					transfer.setBlobValue(blobValue);
					
					PmIndexAttributeUtil attrUtil = null;
					// The owner must be a PmProcess or a PmTask; its id's exec mode selects the
					// runtime helpers that supply the index attribute utility.
					if (owner instanceof PmProcess) {
						attrUtil = context.getRtHelpers(((PmProcess)owner).getId().getExecMode()).getAttributeHelper().getIndexAttributeUtil();
					} else {
						attrUtil = context.getRtHelpers(((PmTask)owner).getId().getExecMode()).getAttributeHelper().getIndexAttributeUtil();
					}   
					// The attribute is stored under the transfer's name, so the blob and the
					// search values share the variable's name.
					attrUtil.setStringList(context, owner, transfer.getName(), searchableStringList);
				} else {
					// The input strings are stored as given; each is parsed into a ref only to get
					// its searchable form, so a two-string list gives a two-string blob and two
					// searchable entries.
					Blob blobValue = PmDbLobUtil.createBlob(context, list);
					transfer.setBlobValue(blobValue);
					
					List<String> searchableStringList = new ArrayList<String>();
					for (String item : (List<String>)list) {
						Object goref = agent.deserialiseGORef(item);
						String searchableStringValue = agent.goRefToSearchableString(goref);
						searchableStringList.add(searchableStringValue);
					}

					PmIndexAttributeUtil attrUtil = null;
					if (owner instanceof PmProcess) {
						attrUtil = context.getRtHelpers(((PmProcess)owner).getId().getExecMode()).getAttributeHelper().getIndexAttributeUtil();
					} else {
						attrUtil = context.getRtHelpers(((PmTask)owner).getId().getExecMode()).getAttributeHelper().getIndexAttributeUtil();
					}   
					attrUtil.setStringList(context, owner, transfer.getName(), searchableStringList);					
				}
			} else {
				throw new IllegalArgumentException();
			}
		} else {
			transfer.setValueNull();
		}
	}

	/**
	 * Retrieve list of goref from blob column
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Object deserialize(PmContext context, PmObject owner,
			PmDbTransfer transfer) {
		// A null transfer yields an empty list, not null.
		List resultList = new ArrayList();
		if (!transfer.isValueNull())
		{			
			Blob blobValue = transfer.getBlobValue();
			// The blob holds the string list written by serialize, and each string becomes one ref
			// in the same order.
			List<String> list = (List)PmDbLobUtil.getBlobAsObject(context, blobValue);
			// A string to be converted to Go Ref.
			BxBDSRuntimeAgent agent = BxSystemHelper.getSystem(context).getBDSRuntimeAgent();
			for (String item : list) {
				Object val = agent.deserialiseGORef(item);
				resultList.add(val);
			}
			return resultList;	
		} else {
			return resultList;
		}
	}

	/**
	 * Nothing is removed here, neither the blob nor the index attribute.
	 */
	@Override
	public void delete(PmContext context, PmObject owner, PmDbTransfer transfer) {
	}
	
	@Override
	public Object getRawValue(PmContext context, PmObject owner,	PmDbTransfer transfer) {
		// Stays null for a null transfer, unlike deserialize, which returns an empty list;
		// otherwise the strings are returned without conversion.
		List<String> list = null;
		if (!transfer.isValueNull())
		{			
			Blob blobValue = transfer.getBlobValue();
			list = (List<String>)PmDbLobUtil.getBlobAsObject(context, blobValue);
		}		
		return list;
	}

	@Override
	public DbField getQueryField() {
		// Declared unencoded, so the encode and decode methods below return their argument as
		// given.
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
