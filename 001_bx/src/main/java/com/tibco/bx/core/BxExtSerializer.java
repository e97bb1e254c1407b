/*
 * Overrides only deserialize of BxSerializer, reading a Java-serialized value from a database blob
 * with the owning module's class loader. A set null flag on the transfer returns null at once.
 * Otherwise the owner is mapped to a module, either directly, through a work unit or through an
 * application's reference module. The blob bytes are then read through a BxObjectInputStream that
 * uses that module's loader.
 */
package com.tibco.bx.core;

import com.tibco.pvm.api.PmApplication;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.data.serializer.persist.PmDbTransfer;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.util.db.PmDbLobUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.sql.Blob;

public class BxExtSerializer extends BxSerializer {

	public Object deserialize(PmContext context, PmObject owner, PmDbTransfer transfer) {
		if (transfer.isValueNull()) {
			return null;
		}
		// For any other owner type, module stays null and getClassLoader is called with null.
		PmModule module = null;
		if (owner instanceof PmModule) {
			module = (PmModule) owner;
		}
		else if (owner instanceof PmWorkUnit) {
			PmWorkUnit workunit = (PmWorkUnit) owner;
			module = workunit.getModule(context);
		}
		else if (owner instanceof PmApplication) {
			PmApplication app = (PmApplication) owner;
			module = app.getReferenceModule(context);
		}
		ClassLoader moduleCl;
        moduleCl = BxSystemHelper.getSystem(context).getClassLoader(module);
		Blob blobValue = transfer.getBlobValue();
		byte[] b = PmDbLobUtil.getBlobAsBytes(blobValue); 
		ByteArrayInputStream bis = new ByteArrayInputStream(b);
		ObjectInput in = null;
		try {
			in = new BxObjectInputStream(context, moduleCl, bis);
			return in.readObject();
		}
		catch (Exception e) {
			// Stream and class-resolution failures are wrapped in one unchecked exception with the
			// cause attached.
			throw new RuntimeException("deserialization failed", e);
		}
		finally {
			// Close failures are ignored so they cannot replace the returned object or the
			// original exception.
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
