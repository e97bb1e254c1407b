/*
 * Overrides both serialize and deserialize of BxMemSerializer for in-memory values held as
 * Java-serialized byte arrays. serialize writes the value through a BxValidatorObjectOutputStream.
 * deserialize reads it back through a BxOSGIObjectInputStream built from the system location
 * prefix and the engine bundle. Detail byte 1 marks a null value and 0 a serialized one.
 */
package com.tibco.bx.core;

import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.data.serializer.inmem.PmMemTransfer;
import com.tibco.pvm.api.session.PmContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

public class BxEventContextMemSerializer extends BxMemSerializer {

	public void serialize(PmContext context, PmObject owner, PmMemTransfer transfer, Object value) {
		if (value == null) {
			
			transfer.setSerializationDetails((byte) 1);
			transfer.setSerializable(null);
		}
		else {
			transfer.setSerializationDetails((byte) 0);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutput out = null;
			try {
				out = new BxValidatorObjectOutputStream(bos);
				// Any failure while writing, such as a value that cannot be serialized, surfaces
				// as a RuntimeException carrying the cause.
				out.writeObject(value);
				transfer.setSerializable(bos.toByteArray());
			}
			catch (Exception e) {
				throw new RuntimeException("serialization failed", e);
			}
			finally {
				// Close failures are swallowed so they cannot replace the result or the original
				// exception.
				try {
					if (out != null) out.close();

				}
				catch (IOException e) {
				}
				try {
					bos.close();
				}
				catch (IOException e) {
				}
			}
		}
	}

	public Object deserialize(PmContext context, PmObject owner, PmMemTransfer transfer) {
	    byte serializationDetails = transfer.getSerializationDetails();
	    if (serializationDetails == 1) {
	        return null;
	    }
	    
			Serializable value = transfer.getSerializable(context);
			// The payload is cast to the byte array that serialize stored.
			ByteArrayInputStream bis = new ByteArrayInputStream((byte[]) value);
			ObjectInput in = null;
			try {
			// Classes are resolved against the engine bundle and the system location prefix, not
			// against a module class loader.
			BxSystemImpl system = BxSystemHelper.getSystem(context);
			in = new BxOSGIObjectInputStream(context, system.getSystemLocationPrefix(), system.getEngineBundle(), bis);
			return in.readObject();
			}
			catch (Exception e) {
				throw new RuntimeException("deserialization failed", e);
			}
			finally {
				try {
					bis.close();
				}
				catch (IOException e) {
				}
				try {
					if (in != null) in.close();
				}
				catch (IOException e) {
				}
			}
	}

}
