/*
 * Deploys a BPEL process holding a script activity and checks that the activity became a SCRIPT
 * task carrying its JavaScript text. It then runs that task in a new instance and reads back the
 * variables the script wrote. The greet helper finds the activity by the same path in the
 * definition and in the instance.
 */
package com.tibco.bx.core.behaviors.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tibco.bx.api.BxSystemManager;
import com.tibco.bx.bpel.converter.BpelToPvmTest;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxType;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.expr.core.Expression;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;

import org.junit.Test;

/** A tibex script activity: deployed as a SCRIPT task holding its JavaScript, run against the process variables. */
public class BxScriptBehaviorTest {

	/**
	 * The path is the root's first child, looked up with no name, then that child's first child
	 * named greet; get(0) throws if either list is empty.
	 */
	private static PmTask greet(PmContext ctxt, PmTask root) {
		return root.getChildTasks(ctxt, (String) null).get(0).getChildTasks(ctxt, "greet").get(0);
	}

	@Test(timeout = 60000)
	public void theScriptTaskReadsAndSetsProcessVariables() {
		BxSystemImpl system = (BxSystemImpl) BxSystemManager.createSystem(BpelToPvmTest.engineContext("script"));
		system.startSystem();
		PmContext ctxt = system.getContext();
		PmProcessDefinition def = BxBpelHelpers.addProcess(getClass().getResource("script.bpel"),
				BxBpelHelpers.createPvmGenerator(ctxt, BxBpelHelpers.createModuleVersion(ctxt, "app", "1.0", "scripts", "1.0.0"), null, null));
		PmTask task = greet(ctxt, def.getRootTask(ctxt));
		assertSame(BxType.getType(ctxt).SCRIPT, task.getObjectType(ctxt));
		// The script text is stored as an Expression attribute of the task, and its representation
		// keeps the source unchanged.
		Expression expr = (Expression) BxAttributes.EXPRESSION_ATTR.getValue(ctxt, task);
		assertEquals("var n = who.length; count = n; greeting = \"Hello \" + who + \" (\" + n + \")\";", expr.getExprRepresentation());

		PmProcessInstance instance = BxBpelHelpers.createProcessInstance(ctxt, def, null);
		PmTask running = greet(ctxt, instance.getRootTask(ctxt));
		// who must be set before the event is fired, because the script reads it.
		BxVariableHelper.update(ctxt, "who", "Ann", running);
		running.invokeModelEvent(ctxt, PmModelEventFactory.newEvent(2, running, null));
		// who.length is 3 for "Ann", so n = 3 and greeting = "Hello " + "Ann" + " (" + 3 + ")".
		assertEquals("Hello Ann (3)", BxVariableHelper.lookupUntypedValue(ctxt, "greeting", running));
		assertEquals(3, BxVariableHelper.lookupUntypedValue(ctxt, "count", running)); // an xsd:int holds an Integer, not Rhino's Double
	}
}
