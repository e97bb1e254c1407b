/*
 * Reads extensions.bpel the way addProcess does, through getBPELResource with the system's BX
 * extension registry. It checks that each tibex extension comes back as its model class with its
 * values. On the process these are the process info, the namespace registry and a global-signal
 * receive event among the event handlers. On the main sequence they are an xpdlId attribute, a
 * timed receive event, tags and three extension activities. Every index used relies on the order
 * of the elements in extensions.bpel. A helper finds the signal variable of an element's
 * GlobalSignalMappings.
 */
package com.tibco.bx.bpel.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tibco.bx.api.BxSystem;
import com.tibco.bx.api.BxSystemManager;
import com.tibco.bx.bpelExtension.extensions.ExtActivity;
import com.tibco.bx.bpelExtension.extensions.GlobalSignal;
import com.tibco.bx.bpelExtension.extensions.GlobalSignalMappings;
import com.tibco.bx.bpelExtension.extensions.NamespaceItem;
import com.tibco.bx.bpelExtension.extensions.NamespaceRegistry;
import com.tibco.bx.bpelExtension.extensions.Notify;
import com.tibco.bx.bpelExtension.extensions.OnReceiveEvent;
import com.tibco.bx.bpelExtension.extensions.ProcessInfo;
import com.tibco.bx.bpelExtension.extensions.ReceiveEvent;
import com.tibco.bx.bpelExtension.extensions.Script;
import com.tibco.bx.bpelExtension.extensions.Tag;
import com.tibco.bx.bpelExtension.extensions.Tags;
import com.tibco.bx.bpelExtension.extensions.TimerEvent;

import org.eclipse.bpel.model.ExtensibleElement;
import org.eclipse.bpel.model.Process;
import org.eclipse.bpel.model.Sequence;
import org.eclipse.bpel.model.UnknownExtensibilityAttribute;
import org.eclipse.emf.common.util.URI;
import org.junit.Test;

public class BxBpelHelpersExtensionsTest {

	/** Reads the BPEL file as addProcess does: the tibex extensions come back as their model objects. */
	@Test
	public void extensionsComeBackAsModelObjects() throws Exception {
		// Only the extension registry is needed, so the system is created but never started.
		BxSystem system = BxSystemManager.createSystem(BpelToPvmTest.engineContext("test"));
		URI uri = URI.createURI(getClass().getResource("extensions.bpel").toString());
		// Passing the registry makes the tibex elements parse into their model classes rather than
		// into generic extensibility elements.
		Process process = BxBpelHelpers.getBPELResource(uri, system.getExtensionRegistry().getBxRegistry()).getProcess();

		ProcessInfo info = (ProcessInfo) process.getExtensibilityElements().get(0);
		assertEquals("1.0", info.getProductVersion());
		assertTrue(info.isCallable());
		// This reads the prefix of the first namespace item in the process's second extension
		// element.
		NamespaceItem item = (NamespaceItem) ((NamespaceRegistry) process.getExtensibilityElements().get(1)).getNamespaceItems().get(0);
		assertEquals("ord", item.getPrefix());

		// The signal handler is read from the extensibility elements of the event handlers, where
		// the tibex receive event is placed.
		OnReceiveEvent onCancel = (OnReceiveEvent) process.getEventHandlers().getExtensibilityElements().get(0);
		assertEquals("cancel", ((GlobalSignal) onCancel.getEventSource()).getName());
		assertEquals("reason", signalVariable(onCancel));

		Sequence main = (Sequence) process.getActivity();
		// xpdlId is an attribute the model doesn't know, so it is read both from the raw DOM
		// element and through BxPvmGenerator.getExtendedAttribute, and the two values must agree.
		UnknownExtensibilityAttribute xpdlId = (UnknownExtensibilityAttribute) main.getExtensibilityElements().get(0);
		assertEquals("s1", xpdlId.getElement().getAttributeNS(BxBpelHelpers.EXTENSION_NAMESPACE_URI, "xpdlId"));
		assertEquals("s1", BxPvmGenerator.getExtendedAttribute(main, "xpdlId", BxBpelHelpers.EXTENSION_NAMESPACE_URI));

		ReceiveEvent wait = (ReceiveEvent) main.getActivities().get(0);
		assertEquals("wait", wait.getName());
		assertEquals(30L, wait.getEventTimeout());
		// The duration text keeps its quotes because it is the raw text of the expression.
		assertEquals("'PT1M'", ((TimerEvent) wait.getEventSource()).getDuration().getText());

		// This takes the first tag of the Tags element that is the first extension of the second
		// activity.
		Tag tag = (Tag) ((Tags) main.getActivities().get(1).getExtensibilityElements().get(0)).getTag().get(0);
		assertEquals("customer", tag.getTagName());
		assertEquals("$note", tag.getTagExpression().getBody());

		ExtActivity log = (ExtActivity) main.getActivities().get(2);
		// The type string of the extension activity decides which config class the next line casts
		// to.
		assertEquals("bx:script", log.getType());
		assertEquals("log(note);", ((Script) log.getConfig()).getExpression());

		// The fourth and fifth activities are also extension activities, whose configs are a
		// global signal and a notify on shared resource "orders".
		ExtActivity signal = (ExtActivity) main.getActivities().get(3);
		assertEquals("orders", ((GlobalSignal) signal.getConfig()).getAppName());
		assertEquals("reason", signalVariable(signal));
		assertEquals("orders", ((Notify) ((ExtActivity) main.getActivities().get(4)).getConfig()).getSharedResourceName());
	}

	/** The first signal variable of the GlobalSignalMappings among the extension elements, as BxPvmGenerator looks them up. */
	private static String signalVariable(ExtensibleElement element) {
		// The elements are scanned in order and the first GlobalSignalMappings found is used; the
		// name comes from the first child of its signal variables.
		for (Object extension : element.getExtensibilityElements()) {
			if (extension instanceof GlobalSignalMappings) {
				return ((GlobalSignalMappings) extension).getSignalVariables().getChildren().get(0).getName();
			}
		}
		// Null is returned when no mappings are present, so an assert expecting "reason" fails.
		return null;
	}
}
