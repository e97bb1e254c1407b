// Stand-in for the Eclipse BPEL model's BPELReader: reads BPEL 2.0 XML into the model, calling the registered extension deserializers.
package org.eclipse.bpel.model.resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionDeserializer;
import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.parsers.DOMParser;
import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.BPELFactory;
import org.eclipse.bpel.model.Catch;
import org.eclipse.bpel.model.CatchAll;
import org.eclipse.bpel.model.Copy;
import org.eclipse.bpel.model.CorrelationPattern;
import org.eclipse.bpel.model.Correlations;
import org.eclipse.bpel.model.Documentation;
import org.eclipse.bpel.model.Expression;
import org.eclipse.bpel.model.ExtensibleElement;
import org.eclipse.bpel.model.From;
import org.eclipse.bpel.model.FromPart;
import org.eclipse.bpel.model.Invoke;
import org.eclipse.bpel.model.PartnerLink;
import org.eclipse.bpel.model.Process;
import org.eclipse.bpel.model.Query;
import org.eclipse.bpel.model.Reply;
import org.eclipse.bpel.model.To;
import org.eclipse.bpel.model.Variable;
import org.eclipse.bpel.model.Variables;
import org.eclipse.bpel.model.extensions.BPELActivityDeserializer;
import org.eclipse.bpel.model.extensions.BPELExtensionDeserializer;
import org.eclipse.bpel.model.extensions.BPELExtensionRegistry;
import org.eclipse.bpel.model.extensions.BPELUnknownExtensionDeserializer;
import org.eclipse.bpel.model.impl.BPELFactoryImpl;
import org.eclipse.bpel.model.messageproperties.Property;
import org.eclipse.bpel.model.proxy.VariableProxy;
import org.eclipse.bpel.model.util.BPELUtils;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.wst.wsdl.PortType;
import org.eclipse.wst.wsdl.WSDLElement;
import org.eclipse.wst.wsdl.internal.impl.DefinitionImpl;
import org.eclipse.wst.wsdl.internal.impl.PartImpl;
import org.eclipse.wst.wsdl.internal.impl.PortTypeImpl;
import org.eclipse.wst.wsdl.util.WSDLResourceImpl;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.impl.XSDSchemaImpl;
import org.eclipse.xsd.util.XSDResourceImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.ibm.wsdl.MessageImpl;
import com.ibm.wsdl.OperationImpl;

/**
 * Attributes and child elements map onto the features of the same name (the model follows the BPEL 2.0
 * schema); references by name and to WSDL and XSD definitions are resolved once the whole process is read,
 * by the tasks kept in {@link Process#getPostLoadRunnables()}.
 */
public class BPELReader {
	protected static final String XSD_NS = XMLConstants.W3C_XML_SCHEMA_NS_URI;

	protected static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";

	private static final Set<String> ACTIVITIES = new HashSet<String>(Arrays.asList("assign", "compensate",
			"compensateScope", "empty", "exit", "extensionActivity", "flow", "forEach", "if", "invoke", "pick",
			"receive", "repeatUntil", "reply", "rethrow", "scope", "sequence", "throw", "validate", "wait", "while"));

	private final DOMParser parser;

	protected BPELExtensionRegistry extensionRegistry = BPELExtensionRegistry.getInstance();

	private BPELResource resource;

	private Process process;

	private String bpelNamespace;

	private List<javax.wsdl.Definition> definitions;

	private List<XSDSchema> schemas;

	private final Map<QName, Property> properties = new HashMap<QName, Property>();

	public BPELReader() {
		this(new DOMParser());
	}

	public BPELReader(DOMParser parser) {
		this.parser = parser;
	}

	public BPELResource getResource() {
		return resource;
	}

	/** Reads the process of the stream into the (empty) resource. */
	public void read(BPELResource resource, InputStream inputStream, Map<?, ?> options) throws IOException {
		this.resource = resource;
		Element root;
		try {
			parser.setFeature("http://xml.org/sax/features/namespaces", true);
			InputSource source = new InputSource(inputStream);
			source.setSystemId(resource.getURI().toString());
			parser.parse(source);
			root = parser.getDocument().getDocumentElement();
		} catch (Exception e) {
			throw new IOException("Cannot parse " + resource.getURI() + ": " + e.getMessage(), e);
		}
		if (!"process".equals(root.getLocalName())) {
			throw new IOException(resource.getURI() + " holds no BPEL process but " + root.getNodeName());
		}
		bpelNamespace = root.getNamespaceURI();
		if (resource instanceof BPELResourceImpl) {
			((BPELResourceImpl) resource).setNamespaceURI(bpelNamespace);
		}
		// The process is created and filled generically from the root element, whereas the Eclipse
		// BPEL reader builds it in its own xml2Process method.
		process = (Process) create("Process");
		resource.getContents().add(process);
		fill(process, root);
		pass2();
	}

	/** Runs the tasks left for when the whole process is read: the resolution of references. */
	protected void pass2() {
		List<Runnable> runnables = process.getPostLoadRunnables();
		for (int i = 0; i < runnables.size(); i++) {
			runnables.get(i).run();
		}
		runnables.clear();
	}

	public Element getBPELChildElementByLocalName(Element parent, String localName) {
		List<Element> list = getBPELChildElementsByLocalName(parent, localName);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<Element> getBPELChildElementsByLocalName(Element parent, String localName) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (isBPEL(n) && localName.equals(n.getLocalName())) {
				list.add((Element) n);
			}
		}
		return list;
	}

	protected Correlations xml2Correlations(Element element) {
		return (Correlations) xml2(element, "Correlations");
	}

	protected Catch xml2Catch(Element element) {
		return (Catch) xml2(element, "Catch");
	}

	protected CatchAll xml2CatchAll(Element element) {
		return (CatchAll) xml2(element, "CatchAll");
	}

	protected Copy xml2Copy(Element element) {
		return (Copy) xml2(element, "Copy");
	}

	protected Expression xml2Expression(Element element) {
		return (Expression) xml2(element, "Expression");
	}

	/**
	 * Reads the extension attributes and extension elements of the element into the model object. Of an
	 * extension element's own children only those a deserializer is registered for are read here.
	 */
	protected void xml2ExtensibleElement(ExtensibleElement extensible, Element element) {
		extensionAttributes(extensible, element);
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			extensionChild(extensible, n);
		}
	}

	private void extensionAttributes(ExtensibleElement extensible, Element element) {
		if (!isBPEL(element)) {
			return;
		}
		Map<String, Element> holders = new LinkedHashMap<String, Element>();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr a = (Attr) attributes.item(i);
			String ns = a.getNamespaceURI();
			if (ns == null || ns.equals(bpelNamespace) || ns.equals(XMLConstants.XMLNS_ATTRIBUTE_NS_URI)
					|| ns.equals(XMLConstants.XML_NS_URI)) {
				continue;
			}
			Element holder = holders.get(ns);
			if (holder == null) {
				holder = element.getOwnerDocument().createElementNS(ns,
						a.getPrefix() + ":" + BPELUnknownExtensionDeserializer.EXTENSIBILITY_ATTRIBUTES);
				holder.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + a.getPrefix(), ns);
				holders.put(ns, holder);
			}
			holder.setAttributeNS(ns, a.getName(), a.getValue());
		}
		for (Element holder : holders.values()) {
			extensibilityElement(extensible, holder);
		}
	}

	private void extensionChild(ExtensibleElement extensible, Node n) {
		if (n instanceof Element && !isBPEL(n)
				&& (isBPEL(n.getParentNode()) || !(deserializer((Element) n) instanceof BPELUnknownExtensionDeserializer))) {
			extensibilityElement(extensible, (Element) n);
		}
	}

	/** Sets the reference to the variable named by the attribute of the element. */
	protected void setVariable(Element element, final EObject eObject, String attribute, final EReference reference) {
		final String name = element.getAttribute(attribute);
		if (name.length() > 0) {
			later(new Runnable() {
				public void run() {
					eObject.eSet(reference, findVariable(eObject, name));
				}
			});
		}
	}

	// ---- elements

	private EObject create(String className) {
		return ((BPELFactoryImpl) BPELFactory.eINSTANCE).create(className);
	}

	private EObject xml2(Element element, String className) {
		EObject object = create(className);
		fill(object, element);
		return object;
	}

	public Variables xml2Variables(Element element) {
		return (Variables) xml2(element, "Variables");
	}

	public Activity xml2Activity(Element element) {
		String name = element.getLocalName();
		if ("extensionActivity".equals(name)) {
			return xml2ExtensionActivity(element);
		}
		// Any standard activity is built the same way here: the element name is capitalised into a
		// model class name and the object is filled generically. The Eclipse BPEL reader instead
		// calls one xml2 method for each kind of activity, such as xml2Sequence.
		Activity activity = (Activity) create(Character.toUpperCase(name.charAt(0)) + name.substring(1));
		fill(activity, element);
		return activity;
	}

	/** The activity of the registered deserializer for the extension element; it keeps the extensionActivity element. */
	protected Activity xml2ExtensionActivity(Element element) {
		Element child = null;
		for (Node n = element.getFirstChild(); n != null && child == null; n = n.getNextSibling()) {
			child = n instanceof Element ? (Element) n : null;
		}
		Activity activity = null;
		if (child != null) {
			QName qname = new QName(child.getNamespaceURI(), child.getLocalName());
			BPELActivityDeserializer deserializer = extensionRegistry.getActivityDeserializer(qname);
			if (deserializer != null) {
				activity = deserializer.unmarshall(qname, child, process, getAllNamespacesForElement(child),
						extensionRegistry, resource.getURI(), this);
			}
		}
		if (activity == null) {
			activity = (Activity) create("ExtensionActivity");
		}
		if (child != null) {
			if (child.hasAttribute("name")) {
				activity.setName(child.getAttribute("name"));
			}
			if (child.hasAttribute("suppressJoinFailure")) {
				attribute(activity, child, "suppressJoinFailure", child.getAttribute("suppressJoinFailure"));
			}
			for (Element e : getBPELChildElementsByLocalName(child, "targets")) {
				child(activity, e);
			}
			for (Element e : getBPELChildElementsByLocalName(child, "sources")) {
				child(activity, e);
			}
		}
		activity.setElement(element);
		return activity;
	}

	/** Reads the element's attributes, child elements and text into the model object. */
	protected void fill(EObject object, Element element) {
		if (object instanceof WSDLElement) {
			((WSDLElement) object).setElement(element);
		}
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr a = (Attr) attributes.item(i);
			String ns = a.getNamespaceURI();
			if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(ns)) {
				BPELUtils.getNamespaceMap(object).put(BPELUtils.getNSPrefixMapKey(a.getLocalName()), a.getValue());
			} else if (ns == null || ns.equals(bpelNamespace) || ns.equals(XMLConstants.XML_NS_URI)) {
				attribute(object, element, a.getLocalName(), a.getValue());
			}
		}
		if (object instanceof ExtensibleElement) {
			extensionAttributes((ExtensibleElement) object, element);
		}
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (isBPEL(n)) {
				child(object, (Element) n);
			} else if (object instanceof ExtensibleElement) {
				extensionChild((ExtensibleElement) object, n);
			}
		}
		if (object instanceof Expression || object instanceof Documentation || object instanceof Query) {
			object.eSet(feature(object, object instanceof Expression ? "body" : "value"), text(element));
		} else if ((object instanceof From || object instanceof To) && !element.hasAttribute("variable")
				&& !element.hasAttribute("partnerLink") && getBPELChildElementByLocalName(element, "literal") == null
				&& (element.hasAttribute("expressionLanguage") || text(element).trim().length() > 0)) {
			Expression expression = (Expression) create("Expression");
			expression.setBody(text(element));
			if (element.hasAttribute("expressionLanguage")) {
				expression.setExpressionLanguage(element.getAttribute("expressionLanguage"));
			}
			object.eSet(feature(object, "expression"), expression);
		}
	}

	/** Reads a child element of the BPEL namespace into the feature it belongs to. */
	protected void child(EObject object, Element element) {
		String name = element.getLocalName();
		EClass eClass = object.eClass();
		if ("literal".equals(name) && object instanceof From) {
			object.eSet(feature(object, "literal"), literal(element));
			return;
		}
		EStructuralFeature handlers = eClass.getEStructuralFeature("faultHandler");
		if (("catch".equals(name) || "catchAll".equals(name)) && handlers != null) {
			EObject faultHandler = (EObject) object.eGet(handlers);
			if (faultHandler == null) {
				faultHandler = create("FaultHandler");
				object.eSet(handlers, faultHandler);
			}
			child(faultHandler, element);
			return;
		}
		EStructuralFeature feature = eClass.getEStructuralFeature(name);
		EObject value = null;
		if (ACTIVITIES.contains(name)) {
			feature = eClass.getEStructuralFeature("activity") != null ? eClass.getEStructuralFeature("activity")
					: eClass.getEStructuralFeature("activities");
			value = feature == null ? null : xml2Activity(element);
		} else if (!(feature instanceof EReference && ((EReference) feature).isContainment() && !feature.isMany())) {
			feature = null;
			for (EReference r : eClass.getEAllContainments()) {
				if (r.isMany() && name.equals(elementName(r.getEReferenceType()))) {
					feature = r;
				}
			}
		}
		if (feature == null) {
			return;
		}
		if (value == null) {
			value = create(((EReference) feature).getEReferenceType().getName());
			fill(value, element);
		}
		if (feature.isMany()) {
			((EList<EObject>) object.eGet(feature)).add(value);
		} else {
			object.eSet(feature, value);
		}
	}

	/** The name of the BPEL element that holds an object of the class in a list. */
	protected static String elementName(EClass eClass) {
		String name = eClass.getName();
		return "ElseIf".equals(name) ? "elseif" : Character.toLowerCase(name.charAt(0)) + name.substring(1);
	}

	/** Reads an attribute of the BPEL namespace (or none) into the feature of its name. */
	protected void attribute(final EObject object, final Element element, String name, final String value) {
		String featureName = "element".equals(name) ? "XSDElement" : "linkName".equals(name) ? "link" : name;
		final EStructuralFeature feature = object.eClass().getEStructuralFeature(featureName);
		if (feature == null) {
			return;
		}
		if (feature instanceof EAttribute) {
			Class<?> type = feature.getEType().getInstanceClass();
			if (type == Boolean.class) {
				object.eSet(feature, "yes".equals(value));
			} else if (type == QName.class) {
				object.eSet(feature, qname(element, value));
			} else if (type == String.class) {
				object.eSet(feature, value);
			} else {
				later(new Runnable() {
					public void run() {
						resolveWSDL(object, element, feature, value);
					}
				});
			}
		} else if (((EReference) feature).isContainment()) {
			// a variable declared by the element (catch, onEvent, forEach)
			Variable variable = (Variable) create("Variable");
			variable.eSet(feature(variable, "name"), value);
			object.eSet(feature, variable);
		} else {
			later(new Runnable() {
				public void run() {
					resolve(object, element, (EReference) feature, value);
				}
			});
		}
	}

	/** Reads an extension element (or held extension attributes) through the registered deserializer. */
	protected void extensibilityElement(ExtensibleElement parent, Element element) {
		QName qname = new QName(element.getNamespaceURI(), element.getLocalName());
		ExtensionDeserializer deserializer = deserializer(element);
		ExtensibilityElement extension;
		try {
			if (deserializer instanceof BPELExtensionDeserializer) {
				extension = ((BPELExtensionDeserializer) deserializer).unmarshall(ExtensibleElement.class, qname, element,
						process, getAllNamespacesForElement(element), extensionRegistry, resource.getURI(), this);
			} else {
				extension = deserializer == null ? null
						: deserializer.unmarshall(ExtensibleElement.class, qname, element, null, extensionRegistry);
			}
		} catch (WSDLException e) {
			throw new WrappedException(e);
		}
		if (extension instanceof org.eclipse.wst.wsdl.ExtensibilityElement) {
			org.eclipse.wst.wsdl.ExtensibilityElement wsdlExtension = (org.eclipse.wst.wsdl.ExtensibilityElement) extension;
			if (wsdlExtension.getElementType() == null) {
				wsdlExtension.setElementType(qname);
			}
			if (wsdlExtension.getElement() == null) {
				wsdlExtension.setElement(element);
			}
			parent.getEExtensibilityElements().add(wsdlExtension);
		}
	}

	private ExtensionDeserializer deserializer(Element element) {
		try {
			return extensionRegistry.queryDeserializer(ExtensibleElement.class,
					new QName(element.getNamespaceURI(), element.getLocalName()));
		} catch (WSDLException e) {
			return null;
		}
	}

	/** The prefixes and namespaces declared on the element and its ancestors (the nearest declaration wins). */
	protected Map<String, String> getAllNamespacesForElement(Element element) {
		Map<String, String> map = new HashMap<String, String>();
		for (Node n = element; n instanceof Element; n = n.getParentNode()) {
			NamedNodeMap attributes = n.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Attr a = (Attr) attributes.item(i);
				String key = BPELUtils.getNSPrefixMapKey(a.getLocalName());
				if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(a.getNamespaceURI()) && !map.containsKey(key)) {
					map.put(key, a.getValue());
				}
			}
		}
		return map;
	}

	// ---- references

	private void later(Runnable runnable) {
		process.getPostLoadRunnables().add(runnable);
	}

	private void resolve(EObject object, Element element, EReference reference, String value) {
		String type = reference.getEReferenceType().getName();
		if ("Variable".equals(type) && reference.isMany()) {
			for (String name : value.trim().split("\\s+")) {
				((EList<EObject>) object.eGet(reference)).add(findVariable(object, name));
			}
		} else if ("Variable".equals(type)) {
			object.eSet(reference, findVariable(object, value));
		} else if ("Property".equals(type)) {
			for (String name : value.trim().split("\\s+")) {
				Property property = property(qname(element, name));
				if (reference.isMany()) {
					((EList<EObject>) object.eGet(reference)).add(property);
				} else {
					object.eSet(reference, property);
				}
			}
		} else if ("Link".equals(type)) {
			EObject link = findNamed(object, "links", value, "Link");
			object.eSet(reference, link);
			((EList<EObject>) link.eGet(feature(link, object.eClass().getName().equals("Source") ? "sources" : "targets"))).add(object);
			object.eSet(feature(object, "activity"), object.eContainer().eContainer());
		} else if ("Activity".equals(type)) {
			for (Iterator<EObject> i = process.eAllContents(); i.hasNext();) {
				EObject o = i.next();
				if (o instanceof Activity && value.equals(((Activity) o).getName())) {
					object.eSet(reference, o);
					break;
				}
			}
		} else if ("XSDTypeDefinition".equals(type) || "XSDElementDeclaration".equals(type)) {
			EObject xsd = xsd(qname(element, value), "XSDElementDeclaration".equals(type));
			object.eSet(reference, xsd);
			EObject declared = "XSDElementDeclaration".equals(type) ? declaredVariable(object) : null;
			if (declared != null) {
				declared.eSet(feature(declared, "XSDElement"), xsd);
			}
		} else {
			String holder = Character.toLowerCase(type.charAt(0)) + type.substring(1) + "s";
			object.eSet(reference, findNamed(object, holder, value, type));
		}
	}

	/** The WSDL message, port type, operation or part, or the correlation pattern, named by an attribute. */
	private void resolveWSDL(EObject object, Element element, EStructuralFeature feature, String value) {
		String name = feature.getName();
		Object result;
		if ("pattern".equals(name)) {
			result = CorrelationPattern.get(value);
		} else if ("messageType".equals(name) || "faultMessageType".equals(name)) {
			result = message(qname(element, value));
			EObject declared = declaredVariable(object);
			if (declared != null) {
				declared.eSet(feature(declared, "messageType"), result);
			}
		} else if ("portType".equals(name)) {
			result = portType(qname(element, value));
		} else if ("operation".equals(name)) {
			PortType portType = element.hasAttribute("portType") ? portType(qname(element, element.getAttribute("portType")))
					: rolePortType((PartnerLink) findNamed(object, "partnerLinks", element.getAttribute("partnerLink"), "PartnerLink"),
							!(object instanceof Invoke));
			if (portType != null) {
				object.eSet(feature(object, "portType"), portType);
			}
			result = portType == null || portType.isUndefined() ? null : portType.getOperation(value, null, null);
			if (result == null) {
				Operation operation = new OperationImpl();
				operation.setName(value);
				operation.setUndefined(true);
				result = operation;
			}
		} else {
			result = part(object, element, value);
		}
		object.eSet(feature, result);
	}

	private EObject declaredVariable(EObject object) {
		for (String name : new String[] { "faultVariable", "variable" }) {
			EStructuralFeature f = object.eClass().getEStructuralFeature(name);
			if (f instanceof EReference && ((EReference) f).isContainment()) {
				return (EObject) object.eGet(f);
			}
		}
		return null;
	}

	/** The variable of that name in scope at the object, or a proxy for it. */
	protected Variable findVariable(EObject from, String name) {
		for (EObject o = from; o != null; o = o.eContainer()) {
			for (EReference r : o.eClass().getEAllContainments()) {
				Object value = r.isMany() ? null : o.eGet(r);
				if (value instanceof Variable && name.equals(((Variable) value).getName())) {
					return (Variable) value;
				}
				if ("variables".equals(r.getName()) && value != null) {
					for (Variable v : ((Variables) value).getChildren()) {
						if (name.equals(v.getName())) {
							return v;
						}
					}
				}
			}
		}
		return new VariableProxy(resource.getURI(), name);
	}

	/** The named child of the nearest holder feature (e.g. "partnerLinks") in scope, or an object standing for it. */
	private EObject findNamed(EObject from, String holderFeature, String name, String className) {
		for (EObject o = from; o != null; o = o.eContainer()) {
			EStructuralFeature f = o.eClass().getEStructuralFeature(holderFeature);
			EObject holder = f instanceof EReference && ((EReference) f).isContainment() ? (EObject) o.eGet(f) : null;
			if (holder != null) {
				for (EObject child : (EList<EObject>) holder.eGet(feature(holder, "children"))) {
					if (name.equals(child.eGet(feature(child, "name")))) {
						return child;
					}
				}
			}
		}
		EObject unresolved = create(className);
		unresolved.eSet(feature(unresolved, "name"), name);
		return unresolved;
	}

	private Property property(QName qname) {
		Property property = properties.get(qname);
		if (property == null) {
			property = (Property) create("Property");
			property.eSet(feature(property, "name"), qname.getLocalPart());
			property.eSet(feature(property, "qName"), qname);
			properties.put(qname, property);
		}
		return property;
	}

	// ---- WSDL and XSD definitions of the imports

	private List<javax.wsdl.Definition> definitions() {
		if (definitions == null) {
			definitions = new ArrayList<javax.wsdl.Definition>();
			schemas = new ArrayList<XSDSchema>();
			for (org.eclipse.bpel.model.Import imp : process.getImports()) {
				Resource r = load(imp.getLocation(), imp.getImportType());
				if (r instanceof WSDLResourceImpl && ((WSDLResourceImpl) r).getDefinition() != null) {
					DefinitionImpl definition = (DefinitionImpl) ((WSDLResourceImpl) r).getDefinition();
					addDefinition(definition.getJavaDefinition());
					if (definition.getETypes() != null) {
						schemas.addAll(definition.getETypes().getSchemas());
					}
				} else if (r instanceof XSDResourceImpl && ((XSDResourceImpl) r).getSchema() != null) {
					schemas.add(((XSDResourceImpl) r).getSchema());
				}
			}
		}
		return definitions;
	}

	private void addDefinition(javax.wsdl.Definition definition) {
		if (definition != null && !definitions.contains(definition)) {
			definitions.add(definition);
			for (Object imports : definition.getImports().values()) {
				for (Object imp : (List<?>) imports) {
					addDefinition(((javax.wsdl.Import) imp).getDefinition());
				}
			}
		}
	}

	private Resource load(String location, String importType) {
		if (location == null || location.length() == 0) {
			return null;
		}
		URI uri = URI.createURI(location);
		if (uri.isRelative() && !resource.getURI().isRelative()) {
			uri = uri.resolve(resource.getURI());
		}
		ResourceSet resourceSet = resource.getResourceSet();
		try {
			if (resourceSet != null) {
				return resourceSet.getResource(uri, true);
			}
			Resource r = WSDL_NS.equals(importType) ? new WSDLResourceImpl(uri) : new XSDResourceImpl(uri);
			r.load(null);
			return r;
		} catch (Exception e) {
			resource.getWarnings().add(new ImportDiagnostic(location, e));
			return null;
		}
	}

	private Message message(QName qname) {
		for (javax.wsdl.Definition d : definitions()) {
			Message message = d.getMessage(qname);
			if (message != null && !message.isUndefined()) {
				return message;
			}
		}
		Message message = new MessageImpl();
		message.setQName(qname);
		message.setUndefined(true);
		return message;
	}

	private PortType portType(QName qname) {
		for (javax.wsdl.Definition d : definitions()) {
			javax.wsdl.PortType portType = d.getPortType(qname);
			if (portType instanceof PortType && !portType.isUndefined()) {
				return (PortType) portType;
			}
		}
		PortType portType = new PortTypeImpl();
		portType.setQName(qname);
		portType.setUndefined(true);
		return portType;
	}

	/** The port type of the partner link's own role (or partner role) in its partner link type. */
	private PortType rolePortType(PartnerLink partnerLink, boolean myRole) {
		QName type = partnerLink == null ? null : (QName) partnerLink.eGet(feature(partnerLink, "partnerLinkType"));
		String role = type == null ? null : (String) partnerLink.eGet(feature(partnerLink, myRole ? "myRole" : "partnerRole"));
		for (javax.wsdl.Definition d : role == null ? new ArrayList<javax.wsdl.Definition>() : definitions()) {
			for (Object x : d.getExtensibilityElements()) {
				Element e = x instanceof javax.wsdl.extensions.UnknownExtensibilityElement
						? ((javax.wsdl.extensions.UnknownExtensibilityElement) x).getElement() : null;
				if (e != null && "partnerLinkType".equals(e.getLocalName()) && type.getLocalPart().equals(e.getAttribute("name"))
						&& type.getNamespaceURI().equals(d.getTargetNamespace())) {
					for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
						if (n instanceof Element && "role".equals(n.getLocalName()) && role.equals(((Element) n).getAttribute("name"))) {
							return portType(qname((Element) n, ((Element) n).getAttribute("portType")));
						}
					}
				}
			}
		}
		return null;
	}

	/** The named part of the message the element's variable (or its activity's operation) carries. */
	private org.eclipse.wst.wsdl.Part part(EObject object, Element element, String name) {
		Message message = null;
		if (object instanceof From || object instanceof To) {
			Variable variable = findVariable(object, element.getAttribute("variable"));
			message = (Message) variable.eGet(feature(variable, "messageType"));
		} else {
			EObject activity = object.eContainer() == null ? null : object.eContainer().eContainer();
			Operation operation = activity == null || activity.eClass().getEStructuralFeature("operation") == null ? null
					: (Operation) activity.eGet(feature(activity, "operation"));
			boolean output = activity instanceof Reply || (activity instanceof Invoke && object instanceof FromPart);
			if (operation != null && !operation.isUndefined()) {
				message = output ? (operation.getOutput() == null ? null : operation.getOutput().getMessage())
						: (operation.getInput() == null ? null : operation.getInput().getMessage());
			}
		}
		javax.wsdl.Part part = message == null ? null : message.getPart(name);
		if (part instanceof org.eclipse.wst.wsdl.Part) {
			return (org.eclipse.wst.wsdl.Part) part;
		}
		PartImpl unresolved = new PartImpl();
		unresolved.setName(name);
		return unresolved;
	}

	/** The type or element of that name in the imported schemas (built-in types included), or one standing for it. */
	private XSDNamedComponent xsd(QName qname, boolean element) {
		String ns = qname.getNamespaceURI();
		List<XSDSchema> candidates = new ArrayList<XSDSchema>();
		if (XSD_NS.equals(ns)) {
			candidates.add(XSDSchemaImpl.getSchemaForSchema(XSD_NS));
		}
		definitions();
		candidates.addAll(schemas);
		for (XSDSchema schema : candidates) {
			if (ns.equals(schema.getTargetNamespace() == null ? "" : schema.getTargetNamespace())) {
				XSDNamedComponent c = element ? schema.resolveElementDeclaration(ns, qname.getLocalPart())
						: schema.resolveTypeDefinition(ns, qname.getLocalPart());
				if (c.getContainer() != null) {
					return c;
				}
			}
		}
		XSDSchema none = XSDFactory.eINSTANCE.createXSDSchema();
		return element ? (XSDElementDeclaration) none.resolveElementDeclaration(ns, qname.getLocalPart())
				: (XSDTypeDefinition) none.resolveTypeDefinition(ns, qname.getLocalPart());
	}

	// ---- DOM helpers

	protected boolean isBPEL(Node node) {
		return node instanceof Element && bpelNamespace != null && bpelNamespace.equals(node.getNamespaceURI());
	}

	private static EStructuralFeature feature(EObject object, String name) {
		return object.eClass().getEStructuralFeature(name);
	}

	/** The QName of a prefixed value, its prefix looked up from the element. */
	protected static QName qname(Element element, String value) {
		int colon = value.indexOf(':');
		String prefix = colon < 0 ? null : value.substring(0, colon);
		String ns = element.lookupNamespaceURI(prefix);
		return new QName(ns == null ? "" : ns, value.substring(colon + 1), prefix == null ? "" : prefix);
	}

	private static String text(Element element) {
		StringBuilder text = new StringBuilder();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(n.getNodeValue());
			}
		}
		return text.toString();
	}

	/** The content of a literal element as XML text. */
	private static String literal(Element element) {
		StringWriter out = new StringWriter();
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof CDATASection) {
					out.write("<![CDATA[" + n.getNodeValue() + "]]>");
				} else {
					t.transform(new DOMSource(n), new StreamResult(out));
				}
			}
		} catch (Exception e) {
			throw new WrappedException(e);
		}
		return out.toString();
	}

	/** A warning about an import that could not be loaded. */
	static class ImportDiagnostic implements Resource.Diagnostic {
		private final String location;

		private final Exception exception;

		ImportDiagnostic(String location, Exception exception) {
			this.location = location;
			this.exception = exception;
		}

		public String getMessage() {
			return "Cannot load import " + location + ": " + exception.getMessage();
		}

		public String getLocation() {
			return location;
		}

		public int getLine() {
			return 0;
		}

		public int getColumn() {
			return 0;
		}
	}
}
