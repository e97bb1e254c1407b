/*
 * Tests reading and writing of tibex BPEL extensions. A class-wide setup registers deserializers
 * and serializers in the BPELExtensionRegistry singleton and in one static BxExtensionRegistry,
 * which the activity extension (de)serializer consults for config elements; every test depends on
 * that setup running first. The first test loads order.bpel through a resource set whose .bpel
 * factory is BxBPELResourceFactoryImpl, checks the extension objects, saves them to a new file and
 * checks the reload. The others serialize one extension object into a DOM, reparse the text
 * namespace-aware and read it back with the deserializer registered for the written element's
 * name.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tibco.bx.bpelExtension.BxExtensionSerializer;
import com.tibco.bx.bpelExtension.BxExtensionRegistry;
import com.tibco.bx.bpelExtension.extensions.ActivityExtension;
import com.tibco.bx.bpelExtension.extensions.AdhocEvent;
import com.tibco.bx.bpelExtension.extensions.Expression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.GlobalSignal;
import com.tibco.bx.bpelExtension.extensions.NamespaceItem;
import com.tibco.bx.bpelExtension.extensions.NamespaceRegistry;
import com.tibco.bx.bpelExtension.extensions.ProcessInfo;
import com.tibco.bx.bpelExtension.extensions.Script;
import com.tibco.bx.bpelExtension.extensions.Tags;
import com.tibco.bx.bpelExtension.extensions.Tag;
import com.tibco.bx.bpelExtension.extensions.TimerEvent;
import com.tibco.bx.bpelExtension.extensions.impl.ScriptImpl;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.bpel.model.ExtensibleElement;
import org.eclipse.bpel.model.Process;
import org.eclipse.bpel.model.Sequence;
import org.eclipse.bpel.model.UnknownExtensibilityAttribute;
import org.eclipse.bpel.model.extensions.BPELExtensionRegistry;
import org.eclipse.bpel.model.resource.BPELResource;
import org.eclipse.bpel.model.resource.BPELResourceSetImpl;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.wst.wsdl.internal.util.WSDLResourceFactoryImpl;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class BxBPELRoundTripTest {
	/**
	 * Namespace of every registered element name; an element read back must carry it to find its
	 * deserializer.
	 */
	private static final String TIBEX = "http://www.tibco.com/bpel/2007/extensions";

	private static final BxExtensionRegistry bxRegistry = new BxExtensionRegistry();

	/** Registers the (de)serializers of the extensions used, as BxBpelHelpers.getBPELResource does. */
	@BeforeClass
	public static void register() {
		// A singleton, so these registrations last for the JVM and are seen by any other test that
		// uses it.
		BPELExtensionRegistry ereg = BPELExtensionRegistry.getInstance();
		// Keyed by the element QName; the BX registry is handed over for the activity's config
		// children.
		ereg.registerActivityDeserializer(new QName(TIBEX, ModelUtil.ACTIVITY_EXTENSION_LOCALNAME), new ActivityExtensionDeserializer(bxRegistry));
		// Registered for ExtensibleElement.class, so the element is read on any extensible
		// element, the process included.
		ereg.registerDeserializer(ExtensibleElement.class, new QName(TIBEX, ModelUtil.PROCESS_INFO_ATTRIBUTE), new ProcessInfoDeserializer());
		ereg.registerDeserializer(ExtensibleElement.class, new QName(TIBEX, ModelUtil.TAGS), new TagsDeserializer());
		bxRegistry.registerDeserializer(new QName(TIBEX, ModelUtil.SCRIPT_ACTIVITY), new ScriptDeserializer());
		bxRegistry.registerDeserializer(new QName(TIBEX, ModelUtil.TIMER_EVENT_TYPE), new TimerEventDeserializer());
		bxRegistry.registerDeserializer(new QName(TIBEX, ModelUtil.ADHOC_EVENT_TYPE), new AdhocEventDeserializer());
		// writing back needs the serializers, which the program itself never registers
		ereg.registerActivitySerializer(new QName(TIBEX, ModelUtil.ACTIVITY_EXTENSION_LOCALNAME), new ActivityExtensionSerializer(bxRegistry));
		ereg.registerSerializer(ExtensibleElement.class, new QName(TIBEX, ModelUtil.PROCESS_INFO_ATTRIBUTE), new ProcessInfoSerializer());
		ereg.registerSerializer(ExtensibleElement.class, new QName(TIBEX, ModelUtil.TAGS), new TagsSerializer());
		// Keyed by the implementation class rather than by a QName, as the deserializers are.
		bxRegistry.registerSerializer(ScriptImpl.class, new ScriptSerializer());
	}

	private static BPELResource load(URI uri) {
		// A new resource set per call, so reloading a saved file does not return a resource cached
		// by an earlier load.
		ResourceSet rSet = new BPELResourceSetImpl();
		// .bpel files get BxBPELResourceFactoryImpl; the .wsdl and .xsd factories let resources of
		// those kinds load in the same set.
		rSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("bpel", new BxBPELResourceFactoryImpl());
		rSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("wsdl", new WSDLResourceFactoryImpl());
		rSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("xsd", new XSDResourceFactoryImpl());
		return (BPELResource) rSet.getResource(uri, true);
	}

	private static void assertExtensions(Process process) {
		// Expects the ProcessInfo as the process's first extensibility element; no description was
		// given, so it reads as null.
		ProcessInfo info = (ProcessInfo) process.getExtensibilityElements().get(0);
		assertEquals("1.0", info.getProductVersion());
		assertTrue(info.isCallable());
		assertNull(info.getDescription());
		Sequence main = (Sequence) process.getActivity();
		// The third activity of the main sequence carries a Tags element first; its first tag is
		// checked.
		Tag tag = (Tag) ((Tags) main.getActivities().get(2).getExtensibilityElements().get(0)).getTag().get(0);
		assertEquals("customer", tag.getTagName());
		assertEquals("$note", tag.getTagExpression().getBody());
		ActivityExtension log = (ActivityExtension) main.getActivities().get(3);
		assertEquals("log", log.getName());
		assertEquals("note", log.getInputVariable());
		assertEquals("log(note);", ((Script) log.getConfig().get(0)).getExpression());
		// Nothing here is registered for tibex:xpdlId, so it stays an
		// UnknownExtensibilityAttribute holding the raw element, read by qualified name.
		Element xpdlId = ((UnknownExtensibilityAttribute) log.getExtensibilityElements().get(0)).getElement();
		assertEquals("a1", xpdlId.getAttribute("tibex:xpdlId"));
		// a config without BX (de)serializers goes through an EMF XML resource with BxBasicExtendedMetaData
		GlobalSignal signal = (GlobalSignal) ((ActivityExtension) main.getActivities().get(4)).getConfig().get(0);
		assertEquals("cancel", signal.getName());
		assertEquals("orders", signal.getAppName());
	}

	@Test
	public void extensionsLoadAndSurviveSaving() throws Exception {
		BPELResource resource = load(URI.createURI(getClass().getResource("/order.bpel").toString()));
		assertExtensions(resource.getProcess());

		// The copy is written into the folder that holds order.wsdl, the test resources' folder.
		File saved = new File(new File(getClass().getResource("/order.wsdl").toURI()).getParentFile(), "saved.bpel");
		Resource copy = resource.getResourceSet().createResource(URI.createFileURI(saved.getAbsolutePath()));
		// Adding to another resource's contents moves the objects out of the loaded resource,
		// since EMF keeps each object in one resource.
		copy.getContents().addAll(resource.getContents());
		// The .bpel URI was created in the set made by load, so BxBPELResourceFactoryImpl supplies
		// the resource that saves.
		copy.save(null);
		// Read back through a new resource set, so the assertions run on what was written.
		assertExtensions(load(URI.createFileURI(saved.getAbsolutePath())).getProcess());
	}

	/** A deadline is written as an until element, a repeat as repeatEvery: the deserializer registered for the written element reads them back. */
	@Test
	public void timerEventDeadlineAndRepeatComeBack() throws Exception {
		TimerEvent timer = ExtensionsFactory.eINSTANCE.createTimerEvent();
		Expression deadline = ExtensionsFactory.eINSTANCE.createExpression();
		// The deadline is left without a language, and none is expected back.
		deadline.setText("'2030-01-01T00:00:00'");
		timer.setDeadline(deadline);
		Expression repeat = ExtensionsFactory.eINSTANCE.createExpression();
		repeat.setText("'PT1H'");
		// The repeat carries a language, which must survive the round trip.
		repeat.setLanguage("urn:oasis:names:tc:wsbpel:2.0:sublang:xpath1.0");
		timer.setRepeatEveryDuration(repeat);

		TimerEvent read = (TimerEvent) writeAndRead(new TimerEventSerializer(), timer);

		// No duration was set, so none may appear after reading.
		assertNull(read.getDuration());
		assertEquals("'2030-01-01T00:00:00'", read.getDeadline().getText());
		assertNull(read.getDeadline().getLanguage());
		assertEquals("'PT1H'", read.getRepeatEveryDuration().getText());
		assertEquals(repeat.getLanguage(), read.getRepeatEveryDuration().getLanguage());
	}

	/** Writes the object with the serializer and reads the element back with the deserializer registered for its name. */
	private static Object writeAndRead(BxExtensionSerializer serializer, Object object) throws Exception {
		// Not namespace-aware; the serializer appends its element under this eventSource root.
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		document.appendChild(document.createElement("eventSource"));
		serializer.serialize(object, document.getDocumentElement());
		StringWriter xml = new StringWriter();
		// Written out as text and parsed again namespace-aware, so every element gets a namespace
		// URI and local name, which nodes from createElement lack.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xml));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element written = (Element) factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml.toString())))
				.getDocumentElement().getFirstChild();
		// The element's QName picks the deserializer, so the test also checks that the serializer
		// wrote a registered name.
		return bxRegistry.getDeserializer(new QName(written.getNamespaceURI(), written.getLocalName())).deserialize(written);
	}

	/** Each privilege is written as its own element in the privileges element, and comes back as its own entry. */
	@Test
	public void adhocEventPrivilegesComeBackOneByOne() throws Exception {
		AdhocEvent event = ExtensionsFactory.eINSTANCE.createAdhocEvent();
		event.getPrivileges().add("manager");
		event.getPrivileges().add("clerk");
		AdhocEvent read = (AdhocEvent) writeAndRead(new AdhocEventSerializer(), event);
		// Compared as a list, so order and count must both match.
		assertEquals(Arrays.asList("manager", "clerk"), read.getPrivileges());
	}

	/** A namespace item is written in the extension namespace, as its registry element is. */
	@Test
	public void namespaceItemIsWrittenInTheExtensionNamespace() throws Exception {
		NamespaceRegistry registry = ExtensionsFactory.eINSTANCE.createNamespaceRegistry();
		NamespaceItem item = ExtensionsFactory.eINSTANCE.createNamespaceItem();
		item.setNamespace("urn:orders");
		item.setPrefix("ord");
		registry.getNamespaceItems().add(item);
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		document.appendChild(document.createElement("process"));
		// A process loaded from order.bpel is passed as context; the remaining arguments are null.
		new NamespaceRegistrySerializer().marshall(ExtensibleElement.class, null, registry, document.getDocumentElement(),
				load(URI.createURI(getClass().getResource("/order.bpel").toString())).getProcess(), null, null);
		// The registry element is the first child of the process element, and the item is its
		// first child.
		Element written = (Element) document.getDocumentElement().getFirstChild().getFirstChild();
		assertEquals(TIBEX, written.getNamespaceURI());
		assertEquals("namespaceItem", written.getLocalName());
		assertEquals("ord", written.getAttribute("prefix"));
	}
}
