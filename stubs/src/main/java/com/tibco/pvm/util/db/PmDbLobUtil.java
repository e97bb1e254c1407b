// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): makes and reads BLOBs of attribute values.
package com.tibco.pvm.util.db;

import com.tibco.pvm.api.session.PmContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Blob;

import javax.sql.rowset.serial.SerialBlob;

public class PmDbLobUtil {
	public static Blob createBlob(byte[] bytes) {
		try {
			return new SerialBlob(bytes);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static Blob createBlob(PmContext context, Object value) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(value);
			out.close();
			return createBlob(bos.toByteArray());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static byte[] getBlobAsBytes(Blob blob) {
		try {
			return blob.getBytes(1, (int) blob.length());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static Object getBlobAsObject(PmContext context, Blob blob) {
		try {
			return new ObjectInputStream(new ByteArrayInputStream(getBlobAsBytes(blob))).readObject();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
