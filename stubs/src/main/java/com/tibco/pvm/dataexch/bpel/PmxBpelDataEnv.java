// Stand-in for the host PVM's BPEL data exchange (com.tibco.pvm.dataexch.bpel): the data environment of a module or process: schemas, prefixes, conversions, validation.
package com.tibco.pvm.dataexch.bpel;

import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.util.PmOpaqueAccessor;
import com.tibco.pvm.dataexch.bpel.correlation.PmxBpelCorrelationSetEvaluator;
import com.tibco.pvm.dataexch.bpel.property.PmxBpelPropertyRegistry;
import com.tibco.pvm.dataexch.xml.PmxDataEnv;
import com.tibco.pvm.dataexch.xml.PmxDataMessageTypes;
import com.tibco.pvm.dataexch.xml.util.PmxNamespaceContext;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import javax.xml.namespace.QName;

public interface PmxBpelDataEnv extends PmxDataEnv {
    boolean isAtomicType(XmlDataType type);

    boolean isAtomicType(QName type);

    boolean needsAtomConversion();

    Object convertToJavaType(QName type, Object value);

    Object convert(Object value, XmlDataType type, PmxDataMessageTypes to);

    Object deserialize(XmlDataType type, Object value);

    <N> N validate(N value, XmlDataType type);

    <N> N validatePart(N value, QName type, boolean element, PmxDataMessageTypes from, PmxDataMessageTypes to);

    Map<String, String> getAttributeMap(Object node);

    /** The GenXDM processing context of a node, null where the node is no GenXDM node. */
    Object getProcessingContext(Object node);

    PmxBpelCorrelationSetEvaluator getCorrelationEvaluator(PmProcessDefinition definition, List<QName> properties);

    PmxNamespaceContext createNamespaceContext(Map<String, String> prefixToNamespace);

    void registerPrefixes(Map<String, String> prefixToNamespace);

    void registerSchema(String namespace, InputStream schema, String location);

    void registerInlineSchema(Object cache, String namespace, InputStream schema);

    void loadSchemas();

    Object getCache();

    void registerXPathFunctions(List<?> functions);

    void registerSharedXPathFunctions(Object functions);

    void setXSLTSchemaResolver(Object resolver);

    void setPropertyRegistryAccessor(PmOpaqueAccessor<PmxBpelPropertyRegistry> accessor);

    void lock();
}
