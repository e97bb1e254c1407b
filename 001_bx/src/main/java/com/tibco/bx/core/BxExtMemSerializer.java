/*
 * Overrides only deserialize of BxMemSerializer so that stored bytes are read back with the owning
 * module's class loader. The owner is resolved to a module directly, through a work unit, or
 * through an application's reference module. That module's loader is then given to a
 * BxObjectInputStream. Detail byte 1 means the value was null.
 */
package com.tibco.bx.core;

import com.tibco.pvm.api.PmApplication;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.data.serializer.inmem.PmMemTransfer;
import com.tibco.pvm.api.session.PmContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.Serializable;

public class BxExtMemSerializer extends BxMemSerializer {

	public Object deserialize(PmContext context, PmObject owner, PmMemTransfer transfer) {
	    byte serializationDetails = transfer.getSerializationDetails();
	    if (serializationDetails == 1) {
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
			ClassLoader moduleCl = BxSystemHelper.getSystem(context).getClassLoader(module);
			Serializable value = transfer.getSerializable(context);
			ByteArrayInputStream bis = new ByteArrayInputStream((byte[]) value);
			ObjectInput in = null;
			try {
				in = new BxObjectInputStream(context, moduleCl, bis);
				return in.readObject();
			}
			catch (Exception e) {
				// Stream and class-resolution failures are wrapped in one unchecked exception with
				// the cause attached.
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
