/*
 * Checks BxValidationHelper.validate on an XML value against a one-element schema registered in a
 * sample process's data environment. The engine context is a dynamic proxy over a test engine
 * context that also implements BxCustomizations. The proxy answers customizeValidationException
 * itself, and only for input errors. A valid value comes back unchanged. An invalid input becomes
 * a BxException carrying the customization's name, message, code and fault data, while an invalid
 * output keeps the data layer's PmxException.
 */
package com.tibco.bx.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.tibco.bx.api.BxCustomizations;
import com.tibco.bx.api.BxEngineContext;
import com.tibco.bx.api.BxSystemManager;
import com.tibco.bx.bpel.converter.BpelToPvmTest;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.faults.BxException;
import com.tibco.expr.core.datatype.XmlDataTypeImpl;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.util.exceptions.PmxException;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import javax.xml.namespace.QName;

import org.junit.Test;

/** A value that fails its schema: the host may turn the error into its own fault, else it stands. */
public class BxValidationHelperTest {

	/**
	 * The fault name the customization supplies; it is checked on the thrown exception.
	 */
	private static final QName FAULT = new QName("urn:faults", "invalidInput");

	@Test
	public void invalidValueBecomesTheHostsFaultWhereItCustomizesOne() throws Exception {
		BxEngineContext base = BpelToPvmTest.engineContext("validation");
		// the loader's context customizes input validation errors only
		BxEngineContext engineContext = (BxEngineContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BxEngineContext.class, BxCustomizations.class }, (proxy, method, args) -> {
					// Every other method is forwarded to the base context, so the system is built
					// from its settings.
					if (!method.getName().equals("customizeValidationException")) return method.invoke(base, args);
					// Arguments are read by position: index 7 is the exception type, and indexes 4
					// and 6 feed the message, which the assertions show to be the task name and
					// the module name. The value at index 1 is handed back as fault data.
					return args[7] != BxCustomizations.ExceptionType.INPUT ? null : new BxCustomizations.ValidationMessageInfo() {
						public QName getName() { return FAULT; }
						public String getMessage() { return "bad " + args[4] + " in " + args[6]; }
						public String getMsgCode() { return "BX-1"; }
						public Object getFaultData() { return args[1]; }
					};
				});
		BxSystemImpl system = (BxSystemImpl) BxSystemManager.createSystem(engineContext);
		PmContext context = system.getContext();
		PmModule module = BxBpelHelpers.createModuleVersion(context, "app", null, "validated", "1.0");
		PmProcessDefinition def = BxBpelHelpers.addProcess(
				getClass().getResource("/com/tibco/bx/bpel/converter/sample.bpel"),
				BxBpelHelpers.createPvmGenerator(context, module, null, null));
		PmTask task = def.getRootTask(context);
		PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context, def);
		// The schema with target namespace urn:v defines element n of type int; loadSchemas has to
		// follow registerSchema before values of that element can be deserialized and checked.
		dataEnv.registerSchema("urn:v", new ByteArrayInputStream(("<schema xmlns='http://www.w3.org/2001/XMLSchema' "
				+ "targetNamespace='urn:v'><element name='n' type='int'/></schema>").getBytes(StandardCharsets.UTF_8)), "v.xsd");
		dataEnv.loadSchemas();
		XmlDataTypeImpl type = new XmlDataTypeImpl(new QName("urn:v", "n"), true, false);

		// 5 fits int, so validate returns the very same object.
		Object good = dataEnv.deserialize(type, "<n xmlns='urn:v'>5</n>");
		assertSame(good, BxValidationHelper.validate(context, task, dataEnv, good, type, BxCustomizations.ExceptionType.INPUT));
		// five deserializes without an error, so the failure below comes from validate and not
		// from parsing.
		Object bad = dataEnv.deserialize(type, "<n xmlns='urn:v'>five</n>");
		try {
			BxValidationHelper.validate(context, task, dataEnv, bad, type, BxCustomizations.ExceptionType.INPUT);
			fail();
		} catch (BxException e) {
			assertEquals(FAULT, e.getQName());
			assertEquals("bad " + task.getName(context) + " in validated", e.getMessage());
			assertEquals("BX-1", e.getMsgCode());
			assertEquals(dataEnv.serializeNode(bad, false), e.getFaultData()); // the value that failed
		}
		try {
			// For OUTPUT the customization returns null, so the data layer's own exception comes
			// through with its error code.
			BxValidationHelper.validate(context, task, dataEnv, bad, type, BxCustomizations.ExceptionType.OUTPUT);
			fail();
		} catch (PmxException e) {
			assertEquals(106001, e.getErrorCode());
		}
	}
}
