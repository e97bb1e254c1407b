// Stand-in for the host PVM's BPEL data exchange (com.tibco.pvm.dataexch.bpel): a data environment whose one message model is DOM, handed on to the JDK's XML parsers, transformers and validators; atomic values are held as Java values.
package com.tibco.pvm.dataexch.bpel;

import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.util.PmOpaqueAccessor;
import com.tibco.pvm.dataexch.bpel.correlation.PmxBpelCorrelationSetEvaluator;
import com.tibco.pvm.dataexch.bpel.property.PmxBpelPropertyRegistry;
import com.tibco.pvm.dataexch.xml.PmxDataMessageTypes;
import com.tibco.pvm.dataexch.xml.PmxSerializer;
import com.tibco.pvm.dataexch.xml.util.PmxNamespaceContext;
import com.tibco.pvm.dataexch.xml.util.PmxSchemaResolver;
import com.tibco.pvm.dataexch.xml.util.exceptions.PmxException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.XMLConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class DomDataEnv implements PmxBpelDataEnv, NamespaceContext {
    private final PmxSchemaResolver resolver;
    private final Object cache;
    private final Map<String, String> prefixes = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final Map<String, byte[]> schemas = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    private final List<Object> xpathFunctions = new ArrayList<Object>();
    private javax.xml.validation.Schema schema;
    private Object sharedXPathFunctions;
    private Object xsltSchemaResolver;
    private PmOpaqueAccessor<PmxBpelPropertyRegistry> propertyRegistryAccessor;
    private boolean locked;

    DomDataEnv(PmxSchemaResolver resolver, Object cache) {
        this.resolver = resolver;
        this.cache = cache;
    }

    public static Document newDocument() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Document parse(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new PmxException(106002, new Object[] { xml }, e);
        }
    }

    static String serialize(Node node, boolean pretty) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.setOutputProperty(OutputKeys.INDENT, pretty ? "yes" : "no");
            StringWriter out = new StringWriter();
            t.transform(new DOMSource(node), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new PmxException(106002, new Object[] { node }, e);
        }
    }

    /** The Java value of an XML schema built-in type's value (a node gives its text). */
    static Object toJava(QName type, Object value) {
        if (value instanceof Node) {
            value = ((Node) value).getTextContent();
        }
        if (!(value instanceof String) || type == null || !XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(type.getNamespaceURI())) {
            return value;
        }
        String s = ((String) value).trim();
        try {
            switch (type.getLocalPart()) {
            case "boolean": return Boolean.valueOf(s);
            case "int": case "short": case "byte": case "unsignedShort": case "unsignedByte": return Integer.valueOf(s);
            case "long": case "unsignedInt": return Long.valueOf(s);
            case "integer": case "nonNegativeInteger": case "positiveInteger": case "nonPositiveInteger": case "negativeInteger": case "unsignedLong": return new BigInteger(s);
            case "decimal": return new BigDecimal(s);
            case "float": return Float.valueOf(s);
            case "double": return Double.valueOf(s);
            case "date": case "time": case "dateTime": case "gYear": case "gYearMonth": case "gMonth": case "gMonthDay": case "gDay":
                return DatatypeFactory.newInstance().newXMLGregorianCalendar(s);
            case "duration": return DatatypeFactory.newInstance().newDuration(s);
            default: return value;
            }
        } catch (Exception e) {
            throw new PmxException(106001, new Object[] { type, value }, e);
        }
    }

    public PmxDataMessageTypes getDefaultMessageType() {
        return PmxDataMessageTypes.DOM;
    }

    @SuppressWarnings("unchecked")
    public <N> PmxSerializer<N> getDefaultSerializer() {
        return (PmxSerializer<N>) DomSerializer.INSTANCE;
    }

    public <N> PmxSerializer<N> getSerializer(N node) {
        return isNode(node) != null ? this.<N>getDefaultSerializer() : null;
    }

    public <N> PmxSerializer<N> getSerializerByType(PmxDataMessageTypes type) {
        return type == PmxDataMessageTypes.DOM ? this.<N>getDefaultSerializer() : null;
    }

    public PmxDataMessageTypes isNode(Object value) {
        return value instanceof Node ? PmxDataMessageTypes.DOM : null;
    }

    public String serializeNode(Object node, boolean pretty) {
        return serialize((Node) node, pretty);
    }

    public Object getType(QName name, boolean element) {
        byte[] source = schemas.get(name.getNamespaceURI());
        return source == null ? null : new String(source, StandardCharsets.UTF_8);
    }

    public Object getTypedContextByType(PmxDataMessageTypes type) {
        return type == PmxDataMessageTypes.DOM ? newDocument() : null;
    }

    public boolean isAtomicType(XmlDataType type) {
        return isAtomic(type);
    }

    public boolean isAtomicType(QName type) {
        return isBuiltIn(type);
    }

    private static boolean isAtomic(DataType type) {
        return type instanceof XmlDataType && !((XmlDataType) type).isElement() && !type.isCompound() && isBuiltIn(((XmlDataType) type).getName());
    }

    private static boolean isBuiltIn(QName type) {
        return XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(type.getNamespaceURI()) && !"anyType".equals(type.getLocalPart());
    }

    /** The value as a variable of the type holds it: for an atomic type its Java value (a node gives its text, a whole double its digits), else the value itself. */
    public static Object fit(DataType type, Object value) {
        if (value == null || !isAtomic(type)) {
            return value;
        }
        Object v = value instanceof Node ? ((Node) value).getTextContent() : value;
        if (v instanceof Double && !((Double) v).isInfinite() && (Double) v == Math.rint((Double) v)) {
            v = String.valueOf(((Double) v).longValue());
        }
        return toJava(((XmlDataType) type).getName(), v instanceof String ? v : String.valueOf(v));
    }

    public boolean needsAtomConversion() {
        return false;
    }

    public Object convertToJavaType(QName type, Object value) {
        return toJava(type, value);
    }

    public Object convert(Object value, XmlDataType type, PmxDataMessageTypes to) {
        if (to != null && to != PmxDataMessageTypes.DOM && to != PmxDataMessageTypes.Any && isNode(value) != null) {
            throw new UnsupportedOperationException("no " + to + " message model in the DOM data environment");
        }
        return value;
    }

    public Object deserialize(XmlDataType type, Object value) {
        if (value == null || isAtomicType(type)) {
            return toJava(type.getName(), value);
        }
        return value instanceof String ? parse((String) value).getDocumentElement() : value;
    }

    public <N> N validate(N value, XmlDataType type) {
        javax.xml.validation.Schema compiled = schema;
        if (compiled != null && value instanceof Node) {
            try {
                compiled.newValidator().validate(new DOMSource((Node) value));
            } catch (Exception e) {
                throw new PmxException(106001, new Object[] { type }, e);
            }
        }
        return value;
    }

    public <N> N validatePart(N value, QName type, boolean element, PmxDataMessageTypes from, PmxDataMessageTypes to) {
        validate(value, null);
        convert(value, null, to);
        return value;
    }

    public Map<String, String> getAttributeMap(Object node) {
        if (!(node instanceof Element)) {
            return null;
        }
        Map<String, String> result = new HashMap<String, String>();
        NamedNodeMap attributes = ((Element) node).getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            result.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        return result;
    }

    public Object getProcessingContext(Object node) {
        return null;
    }

    public PmxBpelCorrelationSetEvaluator getCorrelationEvaluator(PmProcessDefinition definition, List<QName> properties) {
        return new PropertyEvaluator(properties);
    }

    public PmxNamespaceContext createNamespaceContext(Map<String, String> prefixToNamespace) {
        registerPrefixes(prefixToNamespace);
        return new PmxNamespaceContext() {
        };
    }

    public void registerPrefixes(Map<String, String> prefixToNamespace) {
        prefixes.putAll(prefixToNamespace);
    }

    public void registerSchema(String namespace, InputStream source, String location) {
        try {
            schemas.put(namespace, source.readAllBytes());
        } catch (IOException e) {
            throw new PmxException(106002, new Object[] { location }, e);
        }
    }

    public void registerInlineSchema(Object inlineCache, String namespace, InputStream source) {
        registerSchema(namespace, source, null);
    }

    /** Compiles the registered schemas for validation; their imports are found through the schema resolver. */
    public void loadSchemas() {
        if (schemas.isEmpty()) {
            return;
        }
        List<Source> sources = new ArrayList<Source>();
        for (byte[] source : schemas.values()) {
            sources.add(new StreamSource(new ByteArrayInputStream(source)));
        }
        SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        if (resolver != null) {
            factory.setResourceResolver((type, ns, publicId, systemId, baseURI) -> {
                try {
                    java.net.URI uri = resolver.resolveNamespaceAndSchemaLocation(baseURI == null ? null : new java.net.URI(baseURI), ns, systemId);
                    InputStream in = uri == null ? null : resolver.resolveInputStream(uri);
                    if (in == null) {
                        return null;
                    }
                    org.w3c.dom.ls.LSInput input = ((org.w3c.dom.ls.DOMImplementationLS) newDocument().getImplementation()).createLSInput();
                    input.setByteStream(in);
                    return input;
                } catch (java.net.URISyntaxException e) {
                    return null;
                }
            });
        }
        try {
            schema = factory.newSchema(sources.toArray(new Source[0]));
        } catch (Exception e) {
            throw new PmxException(106002, new Object[] { schemas.keySet() }, e);
        }
    }

    public Object getCache() {
        return cache;
    }

    public void registerXPathFunctions(List<?> functions) {
        if (functions != null) {
            xpathFunctions.addAll(functions);
        }
    }

    public void registerSharedXPathFunctions(Object functions) {
        sharedXPathFunctions = functions;
    }

    public void setXSLTSchemaResolver(Object schemaResolver) {
        xsltSchemaResolver = schemaResolver;
    }

    public void setPropertyRegistryAccessor(PmOpaqueAccessor<PmxBpelPropertyRegistry> accessor) {
        propertyRegistryAccessor = accessor;
    }

    public void lock() {
        locked = true;
    }

    // NamespaceContext over the registered prefixes, for the XPath expressions of this environment
    public String getNamespaceURI(String prefix) {
        String ns = prefixes.get(prefix);
        return ns != null ? ns : XMLConstants.XML_NS_PREFIX.equals(prefix) ? XMLConstants.XML_NS_URI : XMLConstants.NULL_NS_URI;
    }

    public String getPrefix(String namespace) {
        Iterator<String> it = getPrefixes(namespace);
        return it.hasNext() ? it.next() : null;
    }

    public Iterator<String> getPrefixes(String namespace) {
        List<String> result = new ArrayList<String>();
        synchronized (prefixes) {
            for (Map.Entry<String, String> e : prefixes.entrySet()) {
                if (e.getValue().equals(namespace)) {
                    result.add(e.getKey());
                }
            }
        }
        return result.iterator();
    }

    public String toString() {
        return "DOM data environment " + prefixes + (locked ? " (locked)" : "");
    }
}
