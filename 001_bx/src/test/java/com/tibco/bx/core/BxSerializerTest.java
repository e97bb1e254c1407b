/*
 * One system is created for the whole class and never started. The PVM serializer registry bean is
 * fetched from it and asked for the serializer of a data type in persistent or in-memory form.
 * Each test writes a value into a transfer and reads it back: the engine's serializable type
 * through BxMemSerializer and BxSerializer, and an EMF object in memory. Two more cover a fault
 * whose data cannot be written, and CDS text written to a string column or, when long, to a blob.
 * The nested Transfer acts as both a database row and an in-memory value, keeping what the
 * serializer sets in plain fields.
 */
package com.tibco.bx.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tibco.bx.api.BxCDSSerializer;
import com.tibco.bx.api.BxSystemManager;
import com.tibco.bx.bpel.converter.BpelToPvmTest;
import com.tibco.bx.core.behaviors.activity.BxGlobalSignalBehavior.BxPmMemTransferImpl;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.model.GlobalSignalDefinition;
import com.tibco.bx.core.model.ModelFactory;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.util.type.TypeNameImpl;
import com.tibco.pvm.api.data.serializer.PmSerializer;
import com.tibco.pvm.api.data.serializer.inmem.PmMemTransfer;
import com.tibco.pvm.api.data.serializer.persist.PmDbSerializer;
import com.tibco.pvm.api.data.serializer.persist.PmDbTransfer;
import com.tibco.pvm.api.data.sys.PmDataSystem;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.infra.api.impl.session.IpmAccessorHelper;
import com.tibco.pvm.infra.util.IpmSerializerRegistry;

import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TreeMap;

import javax.xml.namespace.QName;

import org.junit.BeforeClass;
import org.junit.Test;

/** Values of the engine's data types through the serializers the PVM finds for them, and back. */
public class BxSerializerTest {

	private static BxSystemImpl system;
	private static PmContext context;
	private static IpmSerializerRegistry registry;

	@BeforeClass
	public static void createSystem() {
		system = (BxSystemImpl) BxSystemManager.createSystem(BpelToPvmTest.engineContext("serializers"));
		context = system.getContext();
		// The registry is a bean named "pvm-serializer-registry", fetched through the context's
		// bean accessor.
		registry = (IpmSerializerRegistry) IpmAccessorHelper.getBeanAccessor(context)
				.getBean("pvm-serializer-registry", IpmSerializerRegistry.class);
	}

	/**
	 * persistent true picks the database serializer and false the in-memory one; the registry
	 * returns a holder that getSerializer unwraps.
	 */
	private static PmSerializer serializer(DataType type, boolean persistent) {
		return registry.getSerializer(type, persistent).getSerializer();
	}

	/**
	 * Looks a type up by space and name in the session's "JAVA" type system.
	 */
	private static DataType type(String space, String name) {
		return (DataType) ((PmDataSystem) context.getSession().getDataSystemCatalog().getTypeSystem("JAVA"))
				.getType(new TypeNameImpl<String>(space, name));
	}

	@Test
	public void bxValueInMemoryAndInTheDatabaseAndBack() {
		// A TreeMap of an Integer and a Date, so equals after the round trip compares entries.
		TreeMap<String, Serializable> value = new TreeMap<String, Serializable>();
		value.put("count", 3);
		value.put("when", new Date(0));
		DataType bx = system.getBxSerializableType();

		PmSerializer mem = serializer(bx, false);
		assertTrue(mem instanceof BxMemSerializer);
		BxPmMemTransferImpl transfer = new BxPmMemTransferImpl(); // as global signals hand values on
		// The transfer is reset with the engine's type before use.
		transfer.reset(bx, null, null);
		mem.serialize(context, null, transfer, value);
		// The in-memory form is a byte array, not the map itself.
		assertTrue(transfer.getSerializable(context) instanceof byte[]);
		assertEquals(value, mem.deserialize(context, null, transfer));

		PmSerializer db = serializer(bx, true);
		assertTrue(db instanceof BxSerializer);
		Transfer row = new Transfer();
		db.serialize(context, null, row, value);
		assertFalse(row.isValueNull());
		assertEquals(value, db.deserialize(context, null, row));

		// A null value round-trips as null through both serializers, reusing one row. The
		// in-memory serializer accepts it because Transfer also implements PmMemTransfer.
		db.serialize(context, null, row, null);
		assertNull(db.deserialize(context, null, row));
		mem.serialize(context, null, row, null);
		assertNull(mem.deserialize(context, null, row));
	}

	@Test
	public void emfObjectAsXmlAndBack() {
		GlobalSignalDefinition def = ModelFactory.eINSTANCE.createGlobalSignalDefinition();
		def.setSignalName("ready");
		def.setSignalTimeout(42L);
		// The EMF type's in-memory serializer; the definition's name and timeout come back intact.
		PmSerializer mem = serializer(type("org.eclipse.emf.ecore", "EMF"), false);
		Transfer transfer = new Transfer();
		mem.serialize(context, null, transfer, def);
		GlobalSignalDefinition back = (GlobalSignalDefinition) mem.deserialize(context, null, transfer);
		assertEquals("ready", back.getSignalName());
		assertEquals(42L, back.getSignalTimeout());
		mem.serialize(context, null, transfer, null);
		assertNull(mem.deserialize(context, null, transfer));
	}

	/** A fault whose data can't be written keeps a note in its place, and the fault still reads back. */
	@Test
	public void faultWithUnwritableDataReadsBack() {
		// The plain Object is not Serializable, so the list cannot be written as it stands.
		ArrayList<Object> data = new ArrayList<Object>(Arrays.asList("reason", new Object()));
		PmSerializer db = serializer(system.getBxSerializableType(), true);
		Transfer row = new Transfer();
		db.serialize(context, null, row, new BxException(new QName("failed"), "failed", null, data));
		// After the round trip the fault's data is the note text, in place of the list.
		assertEquals("Non-serializable fault data", ((BxException) db.deserialize(context, null, row)).getFaultData());
	}

	@Test
	public void cdsTextLongerThanAColumnGoesIntoABlob() {
		system.setBxCDSserializer((BxCDSSerializer) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BxCDSSerializer.class }, (proxy, method, args) -> null)); // the host's: accepts all
		PmDbSerializer db = (PmDbSerializer) serializer(type("org.eclipse.emf.ecore", "CDS"), true);
		// longText is "<a>", 600 x's from the replaced NUL chars, then "</a>": 607 characters in
		// all.
		String shortText = "<a/>", longText = "<a>" + new String(new char[600]).replace('\0', 'x') + "</a>";
		Transfer row = new Transfer();
		// Short text stays in the string column and no blob is set.
		db.serialize(context, null, row, shortText);
		assertEquals(shortText, row.stringValue);
		assertNull(row.blobValue);
		row = new Transfer();
		db.serialize(context, null, row, longText);
		assertNull(row.stringValue);
		// Long text leaves the string column null; getRawValue still returns the full 607
		// characters from the row.
		assertEquals(longText, db.getRawValue(context, null, row));
	}

	/** A row of the database, or a value in memory, as the PVM hands it to a serializer. */
	static class Transfer implements PmDbTransfer, PmMemTransfer {
		byte details;
		boolean valueNull;
		String stringValue;
		Blob blobValue;
		Serializable data;

		public String getName() { return "v"; }
		public boolean isValueNull() { return valueNull; }
		public void setValueNull() { valueNull = true; }
		public void setIsValueNull(boolean isNull) { valueNull = isNull; }
		public byte getSerializationDetails() { return details; }
		public void setSerializationDetails(byte details) { this.details = details; }
		public String getStringValue() { return stringValue; }
		public void setStringValue(String value) { stringValue = value; }
		/**
		 * The indexed copy is discarded; these tests read stringValue only.
		 */
		public void setIndexedStringValue(String value) { }
		public Blob getBlobValue() { return blobValue; }
		public void setBlobValue(Blob value) { blobValue = value; }
		/**
		 * Type, subtype and traits come back null; these tests never set them.
		 */
		public DataType getDataType(PmContext context) { return null; }
		public DataType getSubType(PmContext context) { return null; }
		public Short getTraits() { return null; }
		public void setSerializable(Serializable data) { this.data = data; }
		public Serializable getSerializable(PmContext context) { return data; }
	}
}
