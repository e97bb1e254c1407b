// Stand-in for the Eclipse BPEL model's BPELWriter: writes the model as BPEL 2.0 XML, calling the registered extension serializers.
package org.eclipse.bpel.model.resource;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Copy;
import org.eclipse.bpel.model.CorrelationPattern;
import org.eclipse.bpel.model.Correlations;
import org.eclipse.bpel.model.Documentation;
import org.eclipse.bpel.model.Expression;
import org.eclipse.bpel.model.ExtensibleElement;
import org.eclipse.bpel.model.ExtensionActivity;
import org.eclipse.bpel.model.FaultHandler;
import org.eclipse.bpel.model.From;
import org.eclipse.bpel.model.Process;
import org.eclipse.bpel.model.Query;
import org.eclipse.bpel.model.To;
import org.eclipse.bpel.model.UnknownExtensibilityAttribute;
import org.eclipse.bpel.model.Variable;
import org.eclipse.bpel.model.Variables;
import org.eclipse.bpel.model.extensions.BPELActivitySerializer;
import org.eclipse.bpel.model.extensions.BPELExtensionRegistry;
import org.eclipse.bpel.model.extensions.BPELExtensionSerializer;
import org.eclipse.bpel.model.messageproperties.Property;
import org.eclipse.bpel.model.util.BPELUtils;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.wst.wsdl.WSDLElement;
import org.eclipse.xsd.XSDNamedComponent;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** Writes each feature as the attribute or child element of its name, the way the BPEL reader reads them. */
public class BPELWriter {
	protected BPELExtensionRegistry extensionRegistry = BPELExtensionRegistry.getInstance();

	protected Document document;

	protected Process process;

	private String bpelNamespace = org.eclipse.bpel.model.BPELPackage.eNS_URI;

	private String bpelPrefix = "bpel";

	/** Namespace declarations the document needs, by prefix. */
	private final Map<String, String> declarations = new LinkedHashMap<String, String>();

	public BPELWriter() {
		super();
	}

	/** Writes the process of the resource to the stream. */
	public void write(BPELResource resource, OutputStream outputStream, Map<?, ?> options) throws IOException {
		process = resource.getProcess();
		bpelNamespace = resource.getNamespaceURI();
		Map<String, String> processNamespaces = BPELUtils.getNamespaceMap(process);
		declarations.putAll(processNamespaces);
		List<String> prefixes = BPELUtils.getNamespaceMap(process).getReverse(bpelNamespace);
		bpelPrefix = prefixes.isEmpty() ? "bpel" : prefixes.get(0);
		declarations.put(bpelPrefix, bpelNamespace);
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = object2XML(process, "process");
			document.appendChild(root);
			for (Map.Entry<String, String> d : declarations.entrySet()) {
				String attribute = d.getKey().length() == 0 ? "xmlns" : "xmlns:" + d.getKey();
				if (!root.hasAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, d.getKey().length() == 0 ? "xmlns" : d.getKey())) {
					root.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, attribute, d.getValue());
				}
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.transform(new DOMSource(document), new StreamResult(outputStream));
		} catch (Exception e) {
			throw e instanceof IOException ? (IOException) e : new IOException("Cannot write the process: " + e.getMessage(), e);
		}
	}

	protected Element correlations2XML(Correlations correlations) {
		// This stub only hands the correlations to the generic object writer, as copy2XML and
		// variables2XML do for their objects, while the Eclipse BPEL writer builds these elements
		// and their attributes itself.
		return object2XML(correlations, "correlations");
	}

	/** Writes the catch and catchAll elements of the fault handler into the element. */
	protected void faultHandler2XML(Element element, FaultHandler faultHandler) {
		for (Object c : faultHandler.getCatch()) {
			element.appendChild(object2XML((EObject) c, "catch"));
		}
		if (faultHandler.getCatchAll() != null) {
			element.appendChild(object2XML(faultHandler.getCatchAll(), "catchAll"));
		}
	}

	protected Element copy2XML(Copy copy) {
		return object2XML(copy, "copy");
	}

	protected Element variables2XML(Variables variables) {
		return object2XML(variables, "variables");
	}

	protected Element expression2XML(Expression expression, String elementName) {
		return object2XML(expression, elementName);
	}

	/** The element of an extension element, written by the serializer registered for its element type. */
	protected Element extensibilityElement2XML(ExtensibilityElement extension) {
		EClass eClass = extension instanceof EObject ? ((EObject) extension).eClass() : null;
		QName type = extension.getElementType();
		if (type == null && eClass != null) {
			type = new QName(eClass.getEPackage().getNsURI(), eClass.getName());
		}
		ExtensionSerializer serializer = serializer(type);
		if (serializer == null && extension.getElementType() == null && eClass != null) {
			type = new QName(type.getNamespaceURI(), decapitalize(eClass.getName()));
			serializer = serializer(type);
		}
		if (serializer instanceof BPELExtensionSerializer) {
			if (eClass != null) {
				declare(eClass.getEPackage());
			}
			DocumentFragment fragment = document().createDocumentFragment();
			try {
				((BPELExtensionSerializer) serializer).marshall(ExtensibleElement.class, type, extension, fragment, process,
						extensionRegistry, this);
			} catch (WSDLException e) {
				throw new WrappedException(e);
			}
			for (Node n = fragment.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					return (Element) n;
				}
			}
			return null;
		}
		Element element = extension instanceof WSDLElement ? ((WSDLElement) extension).getElement() : null;
		return element == null ? null : (Element) document().importNode(element, true);
	}

	/** Writes the extension attributes and extension elements of the model object into the element. */
	protected void extensibleElement2XML(ExtensibleElement extensible, Element element) {
		for (Object extension : extensible.getEExtensibilityElements()) {
			if (extension instanceof UnknownExtensibilityAttribute) {
				NamedNodeMap attributes = ((UnknownExtensibilityAttribute) extension).getElement().getAttributes();
				for (int i = 0; i < attributes.getLength(); i++) {
					Attr a = (Attr) attributes.item(i);
					if (a.getName().equals("xmlns") || a.getName().startsWith("xmlns:")) {
						continue;
					} else if (a.getNamespaceURI() == null) {
						element.setAttribute(a.getName(), a.getValue());
					} else {
						element.setAttributeNS(a.getNamespaceURI(), a.getName(), a.getValue());
						if (a.getPrefix() != null && !declarations.containsKey(a.getPrefix())) {
							declarations.put(a.getPrefix(), a.getNamespaceURI());
						}
					}
				}
			} else {
				Element x = extensibilityElement2XML((ExtensibilityElement) extension);
				if (x != null) {
					element.appendChild(x);
				}
			}
		}
	}

	// ---- model objects

	private Document document() {
		if (document == null) {
			try {
				document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			} catch (Exception e) {
				throw new WrappedException(e);
			}
		}
		return document;
	}

	protected Element createBPELElement(String localName) {
		return document().createElementNS(bpelNamespace, bpelPrefix.length() == 0 ? localName : bpelPrefix + ":" + localName);
	}

	protected Element activity2XML(Activity activity) {
		return activity instanceof ExtensionActivity ? extensionActivity2XML((ExtensionActivity) activity)
				: object2XML(activity, decapitalize(activity.eClass().getName()));
	}

	/** The extensionActivity element, its content written by the serializer registered for the activity. */
	protected Element extensionActivity2XML(ExtensionActivity activity) {
		Element wrapper = createBPELElement("extensionActivity");
		Element original = null;
		for (Node n = activity.getElement() == null ? null : activity.getElement().getFirstChild(); n != null
				&& original == null; n = n.getNextSibling()) {
			original = n instanceof Element ? (Element) n : null;
		}
		QName type = original != null ? new QName(original.getNamespaceURI(), original.getLocalName())
				: new QName(activity.eClass().getEPackage().getNsURI(), decapitalize(activity.eClass().getName()));
		BPELActivitySerializer serializer = extensionRegistry.getActivitySerializer(type);
		if (serializer == null) {
			if (original != null) {
				wrapper.appendChild(document().importNode(original, true));
			}
			return wrapper;
		}
		declare(activity.eClass().getEPackage());
		serializer.marshall(type, activity, wrapper, process, this);
		Element child = null;
		for (Node n = wrapper.getFirstChild(); n != null && child == null; n = n.getNextSibling()) {
			child = n instanceof Element ? (Element) n : null;
		}
		if (child != null) {
			if (activity.getName() != null) {
				child.setAttributeNS(null, "name", activity.getName());
			}
			if (activity.eIsSet(activity.eClass().getEStructuralFeature("suppressJoinFailure"))) {
				child.setAttributeNS(null, "suppressJoinFailure", activity.getSuppressJoinFailure() ? "yes" : "no");
			}
			if (activity.getSources() != null) {
				child.insertBefore(object2XML(activity.getSources(), "sources"), child.getFirstChild());
			}
			if (activity.getTargets() != null) {
				child.insertBefore(object2XML(activity.getTargets(), "targets"), child.getFirstChild());
			}
		}
		return wrapper;
	}

	/** The element of a model object: its features as attributes and child elements. */
	protected Element object2XML(EObject object, String elementName) {
		// This stub builds every model object the same generic way, from whatever features are set
		// on it, found by reflection, while the Eclipse BPEL writer builds each kind of BPEL
		// element in a method of its own.
		Element element = createBPELElement(elementName);
		for (Map.Entry<String, String> d : BPELUtils.getNamespaceMap(object).entrySet()) {
			element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, d.getKey().length() == 0 ? "xmlns" : "xmlns:" + d.getKey(), d.getValue());
		}
		if (object instanceof ExtensibleElement) {
			Documentation documentation = ((ExtensibleElement) object).getDocumentation();
			if (documentation != null) {
				element.appendChild(object2XML(documentation, "documentation"));
			}
			extensibleElement2XML((ExtensibleElement) object, element);
		}
		for (EStructuralFeature feature : object.eClass().getEAllStructuralFeatures()) {
			int id = object.eClass().getFeatureID(feature);
			if (id > 3 && object.eIsSet(feature) && !isDerived(object, feature)) {
				feature2XML(object, feature, object.eGet(feature), element);
			}
		}
		if (object instanceof Expression && ((Expression) object).getBody() != null) {
			element.appendChild(document().createTextNode(((Expression) object).getBody().toString()));
		} else if ((object instanceof Documentation || object instanceof Query) && object.eGet(object.eClass().getEStructuralFeature("value")) != null) {
			element.appendChild(document().createTextNode((String) object.eGet(object.eClass().getEStructuralFeature("value"))));
		}
		return element;
	}

	private boolean isDerived(EObject object, EStructuralFeature feature) {
		String name = feature.getName();
		return name.equals("body") || name.equals("value")
				|| (name.equals("sources") || name.equals("targets")) && feature.isMany()
				|| name.equals("activity") && !((EReference) feature).isContainment();
	}

	private void feature2XML(EObject object, EStructuralFeature feature, Object value, Element element) {
		String name = feature.getName();
		if (feature instanceof EReference && ((EReference) feature).isContainment()) {
			if (value instanceof Variable && !feature.isMany()) {
				// a variable declared by the element (catch, onEvent, forEach)
				element.setAttributeNS(null, name, ((Variable) value).getName());
			} else if (value instanceof FaultHandler && name.equals("faultHandler")) {
				faultHandler2XML(element, (FaultHandler) value);
			} else if (value instanceof Expression && name.equals("expression") && (object instanceof From || object instanceof To)) {
				Expression expression = (Expression) value;
				if (expression.getExpressionLanguage() != null) {
					element.setAttributeNS(null, "expressionLanguage", expression.getExpressionLanguage());
				}
				element.appendChild(document().createTextNode(String.valueOf(expression.getBody())));
			} else if (feature.isMany()) {
				for (Object item : (List<?>) value) {
					element.appendChild(item instanceof Activity ? activity2XML((Activity) item)
							: object2XML((EObject) item, elementName(((EObject) item).eClass())));
				}
			} else {
				element.appendChild(value instanceof Activity ? activity2XML((Activity) value) : object2XML((EObject) value, name));
			}
			return;
		}
		if (name.equals("literal")) {
			element.appendChild(literal2XML((String) value));
			return;
		}
		String attribute = name.equals("XSDElement") ? "element" : name.equals("link") ? "linkName" : name;
		String text;
		if (value instanceof Boolean) {
			text = ((Boolean) value) ? "yes" : "no";
		} else if (value instanceof QName) {
			text = qname((QName) value);
		} else if (value instanceof Message) {
			text = qname(((Message) value).getQName());
		} else if (value instanceof javax.wsdl.PortType) {
			text = qname(((javax.wsdl.PortType) value).getQName());
		} else if (value instanceof Operation) {
			text = ((Operation) value).getName();
		} else if (value instanceof javax.wsdl.Part) {
			text = ((javax.wsdl.Part) value).getName();
		} else if (value instanceof CorrelationPattern) {
			text = ((CorrelationPattern) value).getLiteral();
		} else if (value instanceof XSDNamedComponent) {
			text = qname(new QName(((XSDNamedComponent) value).getTargetNamespace(), ((XSDNamedComponent) value).getName()));
		} else if (value instanceof List) {
			StringBuilder names = new StringBuilder();
			for (Object item : (List<?>) value) {
				names.append(names.length() == 0 ? "" : " ").append(reference(item));
			}
			text = names.toString();
		} else {
			text = reference(value);
		}
		if (name.equals("lang")) {
			element.setAttributeNS(XMLConstants.XML_NS_URI, "xml:lang", text);
		} else {
			element.setAttributeNS(null, attribute, text);
		}
	}

	/** How a referenced object is named in an attribute. */
	private String reference(Object value) {
		if (value instanceof Property) {
			return qname(((Property) value).getQName());
		}
		if (value instanceof EObject) {
			EStructuralFeature nameFeature = ((EObject) value).eClass().getEStructuralFeature("name");
			return nameFeature == null ? null : (String) ((EObject) value).eGet(nameFeature);
		}
		return String.valueOf(value);
	}

	/** The literal element holding the XML text of a literal. */
	private Element literal2XML(String literal) {
		Element element = createBPELElement("literal");
		StringBuilder wrapped = new StringBuilder("<literal");
		for (Map.Entry<String, String> d : declarations.entrySet()) {
			wrapped.append(d.getKey().length() == 0 ? " xmlns" : " xmlns:" + d.getKey()).append("=\"").append(d.getValue()).append('"');
		}
		wrapped.append('>').append(literal).append("</literal>");
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element parsed = factory.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(wrapped.toString())))
					.getDocumentElement();
			for (Node n = parsed.getFirstChild(); n != null; n = n.getNextSibling()) {
				element.appendChild(document().importNode(n, true));
			}
		} catch (Exception e) {
			element.appendChild(document().createTextNode(literal));
		}
		return element;
	}

	/** A prefixed name, declaring its prefix in the document if needed. */
	private String qname(QName qname) {
		String ns = qname.getNamespaceURI();
		if (ns == null || ns.length() == 0) {
			return qname.getLocalPart();
		}
		String prefix = qname.getPrefix();
		if (prefix == null || prefix.length() == 0 || !ns.equals(declarations.getOrDefault(prefix, ns))) {
			prefix = null;
			for (Map.Entry<String, String> d : declarations.entrySet()) {
				prefix = prefix == null && d.getKey().length() > 0 && d.getValue().equals(ns) ? d.getKey() : prefix;
			}
			for (int i = 0; prefix == null; i++) {
				prefix = declarations.containsKey("ns" + i) ? null : "ns" + i;
			}
		}
		declarations.put(prefix, ns);
		return prefix + ":" + qname.getLocalPart();
	}

	/** Declares the prefix of a model package whose objects a serializer may write with prefixed names. */
	private void declare(EPackage ePackage) {
		if (!declarations.containsKey(ePackage.getNsPrefix()) && !new ArrayList<String>(declarations.values()).contains(ePackage.getNsURI())) {
			declarations.put(ePackage.getNsPrefix(), ePackage.getNsURI());
		}
	}

	private ExtensionSerializer serializer(QName type) {
		try {
			return extensionRegistry.querySerializer(ExtensibleElement.class, type);
		} catch (WSDLException e) {
			return null;
		}
	}

	protected static String elementName(EClass eClass) {
		String name = eClass.getName();
		return "ElseIf".equals(name) ? "elseif" : decapitalize(name);
	}

	private static String decapitalize(String name) {
		return Character.toLowerCase(name.charAt(0)) + name.substring(1);
	}
}
