/*
 * Persists any Serializable value as a database blob using Java serialization. It reads the value
 * back through BxObjectInputStream, using this class's class loader and the caller's context. A
 * null value is recorded with the transfer's null flag instead of a blob, and deserialize checks
 * that flag first.
 */
package com.tibco.bx.core;

import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.data.serializer.persist.PmDbSerializer;
import com.tibco.pvm.api.data.serializer.persist.PmDbTransfer;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.util.db.PmDbLobUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.sql.Blob;

public class BxSerializer implements PmDbSerializer<PmDbTransfer> {

	public BxSerializer(){
	}
	
	@Override
	public void serialize(PmContext context, PmObject pmObject,	PmDbTransfer transfer, Object value) {
		if (value == null) {
			transfer.setValueNull();
			return;
		} 
		
		// The null flag is cleared explicitly, so a transfer reused after holding null is not
		// still read back as null.
		transfer.setIsValueNull(false);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutput out = null;
		try {
			out = new ObjectOutputStream(bos);   
			out.writeObject(value);
			Blob blobValue = PmDbLobUtil.createBlob(bos.toByteArray());
			transfer.setBlobValue(blobValue);
		} catch (Exception e) {
			// Any failure, including a value that is not Serializable, is rethrown unchecked with
			// the cause attached; close errors in finally are ignored so they cannot mask it.
			throw new RuntimeException("serialization failed", e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
				// ignore close exception
			}
			try {
				bos.close();
			} catch (IOException ex) {
				// ignore close exception
			}
		}
	}
	
	@Override
	public Object deserialize(PmContext context, PmObject pmObject,PmDbTransfer transfer ) {
		if (transfer.isValueNull()) {
			return null;
		}

		Blob blobValue = (Blob) transfer.getBlobValue();
		byte [] b = PmDbLobUtil.getBlobAsBytes(blobValue);
		
		ByteArrayInputStream bis = new ByteArrayInputStream(b);
		ObjectInput in = null;
		try {
			in = new BxObjectInputStream(context, getClass().getClassLoader(), bis);
			return in.readObject();
		} catch (Exception e) {
			throw new RuntimeException("deserialization failed", e);
		} finally {
			try {
				bis.close();
			} catch (IOException ex) {
				// ignore close exception
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				// ignore close exception
			}
		}
	}
	
	/**
	 * Deleting only clears the blob reference on the transfer; the null flag is left as it was.
	 */
	public void delete(PmContext context, PmObject pmObject, PmDbTransfer transfer) {
		transfer.setBlobValue(null);

	}

	/**
	 * Returns the stored bytes without deserializing them, so no class loading is needed to read
	 * raw content.
	 */
	public Object getRawValue(PmContext context, PmObject pmObject, PmDbTransfer transfer) {

		Blob blob = (Blob) transfer.getBlobValue();
		byte [] b = PmDbLobUtil.getBlobAsBytes(blob);
		return b;
	}

}
