package com.tibco.bx.bpel.converter;

import com.tibco.bx.BxLogger;
import com.tibco.bx.bpel.BxPropertyAliasDefinition;
import com.tibco.bx.bpel.BxRegistryFactory;
import com.tibco.bx.bpelExtension.extensions.Initiate;
import com.tibco.bx.bpelExtension.extensions.OnReceiveEvent;
import com.tibco.bx.bpelExtension.extensions.ProcessTemplateConfiguration;
import com.tibco.bx.bpelExtension.extensions.ProcessTemplateConfigurations;
import com.tibco.bx.bpelExtension.extensions.PropertyConfiguration;
import com.tibco.bx.bpelExtension.extensions.ReferenceConfiguration;
import com.tibco.bx.bpelExtension.extensions.ReferenceWire;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxCorrelationSpec;
import com.tibco.bx.core.service.BxProcessConfiguration;
import com.tibco.bx.core.service.BxReferenceConfig;
import com.tibco.bx.util.BxAttrHelper;
import com.tibco.expr.core.Expression;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.datatype.JavaDataTypes;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.expr.core.datatype.XmlDataTypes;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.attr.PmAttributeFactory;
import com.tibco.pvm.api.util.attr.PmCompoundAttr;
import com.tibco.pvm.bpel.msg.PmBpelMsgService;
import com.tibco.pvm.bpel.msg.PmBpelMsgServiceManager;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.correlation.PmxBpelCorrelationSetEvaluator;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignSpec;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignSpecs;
import com.tibco.pvm.dataexch.xml.util.PmxTypeDesignator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.namespace.QName;
import org.eclipse.bpel.model.Correlation;
import org.eclipse.bpel.model.CorrelationPattern;
import org.eclipse.bpel.model.CorrelationSet;
import org.eclipse.bpel.model.CorrelationSets;
import org.eclipse.bpel.model.Correlations;
import org.eclipse.bpel.model.EventHandler;
import org.eclipse.bpel.model.From;
import org.eclipse.bpel.model.OnAlarm;
import org.eclipse.bpel.model.OnEvent;
import org.eclipse.bpel.model.PartnerLink;
import org.eclipse.bpel.model.PartnerLinks;
import org.eclipse.bpel.model.To;
import org.eclipse.bpel.model.messageproperties.Property;
import org.eclipse.emf.common.util.EList;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * Generate PVM Processes from a BPEL process
 *
 */
public class BxPvmGenerator {

    DataType serializableType = JavaDataTypes.SERIALIZABLE;
    PmContext context;
    PmxBpelDataEnv dataEnv;
    PmModule module;
    BxPropertyAliasDefinition[] propertyAliases;
    PmProcessDefinition process;
    private Map<String, Map<String, BxReferenceConfig>> partnerLinks = new HashMap<String, Map<String, BxReferenceConfig>>();
    private HashMap<String, BxProcessConfiguration> processConfigurations;
    private BxSystemImpl system;
    private BxLogger log;
    private BxRegistryFactory registryFactory;
    private List<EventHandlerInitialization> eventHandlersPendingInitializers = new ArrayList<EventHandlerInitialization>();

    private DataType buildVarAttribute(PmTask hostTask, DataType varType,
            String varId, boolean arrayVariable,
            boolean isProcessLevelVar, String inOut) {
        if (arrayVariable == true) {
            PmCompoundAttr arrayAttribute = PmAttributeFactory
                    .newCompoundAttrDef(varId,
                    XmlDataTypes.LIST,
                    varType,
                    null,
                    null,
                    null);
            hostTask.defineAttribute(context, arrayAttribute);

            if (inOut != null) {
                hostTask.setAttributeTraits(context, varId, inOut
                        .equals("out") ? (short) 2
                        : (short) 8);
            }
        } else {
            if (isProcessLevelVar) {
                hostTask.getProcess(context).defineAttribute(context, varId,
                        varType, null, (short) -32768);
                if (inOut != null) {
                    hostTask.getProcess(context)
                            .setAttributeTraits(context,
                                    varId,
                                    inOut.equals("out") ? (short) 2
                                            : (short) 8);
                }
            } else {
                if (!system.isBW()
                        && hostTask
                                .getId()
                                .getURI(context)
                                .equals(hostTask.getProcess(context)
                                        .getRootTask(context).getId()
                                        .getURI(context))
                        && (varType == null || !BxAttrHelper
                                .isCDSType(varType)) && !varId.startsWith("_BX_")
                        && (!(varType instanceof XmlDataType) || dataEnv
                                .isAtomicType((XmlDataType) varType))) {
                    hostTask.getProcess(context).defineAttribute(context, varId,
                            varType, null, (short) -32768);
                    if (inOut != null) {
                        hostTask.setAttributeTraits(context, varId,
                                inOut.equals("out") ? (short) 2
                                        : (short) 8);
                    }
                } else {
                    hostTask.defineAttribute(context, varId, varType,
                            null, null);
                    if (inOut != null) {
                        hostTask.setAttributeTraits(context, varId, inOut
                                .equals("out") ? (short) 2
                                : (short) 8);
                    }
                }
            }
        }
        return varType;
    }

    /**
     * Get a global element from XSmodel and map to PVM type
     *
     * @param xsdElementDeclaration
     *            the global element
     * @return XmlDataType representing the global element
     */
    private DataType getDataType(XSDElementDeclaration xsdElementDeclaration) {
        String namespace = xsdElementDeclaration.getTargetNamespace();
        String localName = xsdElementDeclaration.getName();
        return getDataType(new QName(namespace, localName), true);
    }

    /**
     * Get a top-level complex or simple type definition from XSmodel and map to
     * PVM type
     *
     * @param typeDefinition
     *            the type definition
     * @return XmlDataType representing the type definition
     */
    private DataType getDataType(XSDTypeDefinition typeDefinition) {
        if (typeDefinition == null) {
            return null;
        }
        String namespace = typeDefinition.getTargetNamespace();
        String localName = typeDefinition.getName();
        return getDataType(new QName(namespace, localName), false);
    }

    /**
     * Get the PVM type corresponding to a schema element or type.
     *
     * @param qname
     *            the qualified name of the element or type
     * @param isElement
     *            true, if qname identifies an element; otherwise type
     * @return the corresponding PVM type
     */
    private XmlDataType getDataType(QName qname, boolean isElement) {
        return BxXmlDataTypeHelper.getXmlDataType(context, qname, isElement,
                module);
    }

    /**
     * Map a BPEL From element to BX assignSpec
     * 
     * @param from
     *            the BPEL from element
     * @param forEachIterate
     *            true, if the expression is an iterate assignment
     * @return assignSpec
     */
    private static PmxBpelAssignSpec doFrom(From from, boolean forEachIterate) {
        PmxBpelAssignSpec assignSpec = null;
        if (from.isSetEndpointReference()) {
            // not supported
        } else if (from.isSetLiteral()) {
            String literalValue = from.getLiteral();
            int pos = literalValue.indexOf("<![CDATA[");
            if (pos != -1) {
                literalValue = literalValue.substring(pos + 9);
                pos = literalValue.lastIndexOf("]]>");
                literalValue = literalValue.substring(0, pos);
            } else if (literalValue.endsWith("null")) {
            	literalValue = literalValue.substring(0, literalValue.length()-4);
            }
            assignSpec = PmxBpelAssignSpecs.createLiteralSpec(literalValue);
        } else if (from.isSetOpaque()) {
        } else if (from.getVariable() != null) {
            String variableName = from.getVariable().getName();
            if (from.getProperty() != null) {
                assignSpec = PmxBpelAssignSpecs.createPropertySpec(
                        variableName, from.getProperty().getQName());
            } else {
                String sourcePartName;
                String variableQuery;
                String queryLanguage;
                sourcePartName = null;
                variableQuery = null;
                queryLanguage = null;
                if (from.getPart() != null) {
                    sourcePartName = from.getPart().getName();
                }
                if (from.getQuery() != null) {
                    variableQuery = from.getQuery().getValue();
                    queryLanguage = from.getQuery().getQueryLanguage();
                }
                assignSpec = PmxBpelAssignSpecs.createVariableSpec(
                        variableName, sourcePartName, variableQuery,
                        queryLanguage);
            }
        } else {
        	org.eclipse.bpel.model.Expression xp = from.getExpression();
            if (forEachIterate) {
            	assignSpec = PmxBpelAssignSpecs
                        .createExpressionSpec("bx:IterateAssign-"+(String)xp.getBody(),
                                xp.getExpressionLanguage());
            } else {
	        	assignSpec = PmxBpelAssignSpecs
	                    .createExpressionSpec((String)xp.getBody(),
	                            xp.getExpressionLanguage());
            }
        }
        return assignSpec;
    }

    /**
     * Map a BPEL To element to BX assignSpec
     * 
     * @param to
     *            the BPEL to element
     * @return assignSpec
     */
    private static PmxBpelAssignSpec doTo(To to) {
        PmxBpelAssignSpec assignSpec = null;
        if (to.getPartnerLink() != null) {
            PmxBpelAssignSpecs.createPartnerLinkSpec(to
                    .getPartnerLink().getName(), null);
        } else if (to.getVariable() != null) {
            String variableName = to.getVariable().getName();
            if (to.getProperty() != null) {
                assignSpec = PmxBpelAssignSpecs.createPropertySpec(
                        variableName, to.getProperty().getQName());
            } else {
                String destPartName;
                String variableQuery;
                String queryLanguage;
                destPartName = null;
                variableQuery = null;
                queryLanguage = null;
                if (to.getPart() != null) {
                    destPartName = to.getPart().getName();
                }
                if (to.getQuery() != null) {
                    variableQuery = to.getQuery().getValue();
                    queryLanguage = to.getQuery().getQueryLanguage();
                }
                assignSpec = PmxBpelAssignSpecs.createVariableSpec(
                        variableName, destPartName, variableQuery,
                        queryLanguage);
            }
        } else {
        	org.eclipse.bpel.model.Expression xp =  to.getExpression();
            if (xp != null)
            assignSpec =
            PmxBpelAssignSpecs.createExpressionSpec(
            			(String)xp.getBody(),
                        xp.getExpressionLanguage());
        }
        return assignSpec;
    }

    /**
     * BPEL CorrelationSets map to PVM attributes of the host task
     * 
     * @param hostTask
     *            the host PVM task
     * @param correlationSets
     *            the set of BPEL correlationSets associated with the host PVM
     *            task
     */
    @SuppressWarnings("unchecked")
    private void doCorrelationSets(PmTask hostTask,
            CorrelationSets correlationSets) {
        EList<CorrelationSet> list = correlationSets.getChildren();
        for (CorrelationSet bcs : list) {
            String csName = bcs.getName();
            try {
                String cs = "$bx_cr:" + csName;
                hostTask.defineAttribute(context, cs, serializableType, null,
                        null);
                EList<Property> propertySet = bcs.getProperties();
                StringBuffer buf = null;
                String lineSep = System.getProperty("line.separator");
                if (log.isDebugEnabled()) {
                    buf = new StringBuffer();
                    buf.append("correlation " + csName);
                }
                for (Property prop : propertySet) {
                    String id = prop.getID();
                    String propName = prop.getName();
                    QName propQName = prop.getQName();
                    PmxTypeDesignator td = registryFactory.getPropertyRegistry()
                            .getPropertyDefinition(propQName)
                            .getTypeDesignator();
                    boolean isAtomicType = true;
                    try {
                        isAtomicType = dataEnv.isAtomicType(td.getName());
                    } catch (Exception e) {
                    } // may not be atomic
                    if (td.isElement() || !isAtomicType) {
                        throw new RuntimeException(
                                "Properties used in a <correlationSet> MUST be defined "
                                        + "using XML Schema simple types");
                    }
                    if (buf != null) { // debug log
                        buf.append(lineSep);
                        buf.append("   id =" + id + ", propName=" + propName
                                + ", propQName=" + propQName + ", propType="
                                + td.getName());
                    }
                }
                if (buf != null) { // debug log
                    log.debug(context, process, buf.toString(), null);
                }
            } catch (Exception e) {
                throw new RuntimeException(
                        "Exception processing CorrelationSet " + csName, e);
            }
        }
    }

    /**
     * BPEL Correlations map to PVM CorrelationSets
     * 
     * @param hostTask
     *            the host PVM task
     * @param correlations
     *            the set of BPEL correlationSets associated with the host PVM
     *            task
     * @param defaultPattern
     *            the correlation pattern to use if not specified elsewhere
     * @param task
     *            the task to search for correlation sets from, if not the host task
     */
    private void doCorrelations(PmTask hostTask, Correlations correlations,
            int defaultPattern, PmTask task) {
    	
    	EventHandlerInitialization eventHandlerInit = null;
    	PmTask searchTask = hostTask;
    	if (task!=null)
    		searchTask = task;
    	if (system.isBW() && hostTask.getTag(context)==2) {
    		eventHandlerInit = new EventHandlerInitialization(hostTask);
    		eventHandlersPendingInitializers.add(eventHandlerInit);
    	}
        EList<Correlation> list = correlations.getChildren();
        List<BxCorrelationSpec> BxCorrelationSpecList = new ArrayList<BxCorrelationSpec>();
        boolean createInstance = BxAttributes.CREATE_INSTANCE.getBooleanValue(context, hostTask);
        for (Correlation c : list) {
            String name = c.getSet().getName();
            String scopeId = null;
            PmTask crtask = lookup(searchTask, "$bx_cr:"+name);
            if (crtask!=null) {
            	scopeId = crtask.getId().getURI(context);
            }

            String initiate = c.getInitiate();
            if (eventHandlerInit != null && "no".equals(initiate)) {
            	eventHandlerInit.addCorrelation(scopeId, name);
            } else if (!createInstance && "yes".equals(initiate)) {
            	for (EventHandlerInitialization initer : this.eventHandlersPendingInitializers) {
            		initer.processPossibleInitializer(hostTask, scopeId, name);
            	}
            }
            Initiate icep = getExtensibilityElement(c, Initiate.class);
            if (icep != null) {
                String lang = icep.getQuery().getExpressionLanguage();
                String exp = icep.getQuery().getBody().toString();
                Expression eval = createEvaluator(lang, exp, hostTask, false, false);
                String varDef = "$bx_init:" + name;
                hostTask.defineAttribute(context, varDef, serializableType, eval,
                        Short.valueOf((short) 2));
            }
            if (initiate.equals("join")) {
                if (BxAttributes.CREATE_INSTANCE.getBooleanValue(context, hostTask)
                   && !BxAttributes.IS_JOIN_START.isDefined(context, process)) {
                    BxAttributes.IS_JOIN_START.define(context, process, true);
                    PmBpelMsgService service = PmBpelMsgServiceManager.getMessageService(context);
                    // increment join lock count for each scope joined
                    service.addJoinLock(context, (PmProcessDefinition)hostTask.getProcess(context));
                }
            }

            CorrelationPattern pattern = c.getPattern();

            short patternVal;
            if (pattern != null) {
                patternVal = (short) c.getPattern().getValue();
            } else {
                patternVal = (short) defaultPattern;
            }

            EList<Property> properties = c.getSet().getProperties();
            List<QName> propertyQNames = getPropertyNames(properties);
            PmProcessDefinition procDef = (PmProcessDefinition)hostTask.getProcess(context);
            if (patternVal == 0
                || patternVal == 2) {
                PmxBpelCorrelationSetEvaluator eval = dataEnv
                        .getCorrelationEvaluator(procDef, propertyQNames);
                BxCorrelationSpec ccs = new BxCorrelationSpec(name, initiate, patternVal,
                        eval, scopeId);
                BxCorrelationSpecList.add(ccs);
            }
            if (patternVal == 1
                || patternVal == 2) {
                PmxBpelCorrelationSetEvaluator eval = dataEnv
                        .getCorrelationEvaluator(procDef, propertyQNames);
                BxCorrelationSpec ccs = new BxCorrelationSpec(name, initiate, patternVal,
                        eval, scopeId);
                BxCorrelationSpecList.add(ccs);
            }
        }
        BxCorrelationSpec[] correlations_ = BxCorrelationSpecList
                .toArray(new BxCorrelationSpec[BxCorrelationSpecList.size()]);
        BxAttributes.CORRELATIONS.define(context, hostTask, correlations_);
    }

    /**
     * Extract properties that are part of a correlationSet EList
     * 
     * @param properties
     *            BPEL correlationSet EList
     * @return List of correlationSet property names
     */
    private static List<QName> getPropertyNames(EList<Property> properties) {
        List<QName> result = new ArrayList<QName>(properties.size());
        for (Property property : properties) {
            result.add(property.getQName());
        }
        return result;
    }

    /**
     * Build partner-link objects from BPEL partner links
     * 
     * @param hostTask PVM task associated with this partner link
     * @param pLinks the partner links
     */
    private void doPartnerLinks(PmTask hostTask, PartnerLinks pLinks) {
        String hostId = hostTask.getId().getURI(context);
        for (PartnerLink partnerLink : pLinks.getChildren()) {
            String name = partnerLink.getName();
            try {
                BxReferenceConfig ref = null;
                for (Object ele : partnerLink.getEExtensibilityElements()) {
                    if (ele instanceof ReferenceWire) {
                        ReferenceWire refWire = (ReferenceWire) ele;
                        String configName = refWire.getProcessConfigurationName();
                        if (configName != null && configName.length() > 0) {
                            if (processConfigurations == null || !processConfigurations.containsKey(configName)) {
                                throw new RuntimeException("process configuration ["+configName+"] was not specified!");
                            }
                            ref  = new BxReferenceConfig(name, refWire.getServiceName(), processConfigurations.get(configName), null, refWire.isDynamic(), refWire.isInline());
                        } else {
                            ref = new BxReferenceConfig(name, refWire.getServiceName(), null, refWire.getProcessName(), refWire.isDynamic(), refWire.isInline());
                        }
                        break;
                    }
                }
                if (partnerLinks.containsKey(hostId) == false ) {
                    partnerLinks.put(hostId, new HashMap<String, BxReferenceConfig>());
                }
                partnerLinks.get(hostId).put(name, ref);
            } catch (Exception e) {
                throw new RuntimeException(
                        "Exception processing PartnerLink " + name, e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void addProcessConfigs(
            org.eclipse.bpel.model.Process emfProc) {
        ProcessTemplateConfigurations configs = (ProcessTemplateConfigurations) getExtensibilityElement(
                        emfProc, ProcessTemplateConfigurations.class);
        if (configs == null) {
            return;
        }
        EList<ProcessTemplateConfiguration> list = configs
                .getProcessConfigurations();
		if (processConfigurations == null) {
			processConfigurations = new HashMap<String, BxProcessConfiguration>(
					list.size());
		}
        for (ProcessTemplateConfiguration config : list) {
            BxProcessConfiguration conf = new BxProcessConfiguration(config.getName(),
                    config.getProcessName(), null, null, null, null);
            processConfigurations.put(config.getName(), conf);
        }
        populateProcessConfigs(list);
    }

    @SuppressWarnings("unchecked")
	private void populateProcessConfigs(EList<ProcessTemplateConfiguration> list) {
        for (ProcessTemplateConfiguration config : list) {
            BxProcessConfiguration conf = processConfigurations.get(config.getName());
            // initialize the properties for the configuration
            EList<PropertyConfiguration> props = config
                    .getPropertyConfigurations();
            Map<String, Object> properties = null;
            Map<String, String> propertyAliases = null;
            if (props != null) {
                for (PropertyConfiguration prop : props) {
                    if (prop.getSourcePropertyName() != null
                            && prop.getSourcePropertyName().length() > 0) {
                        if (propertyAliases == null) {
                            propertyAliases = new HashMap<String, String>();
                        }
                        propertyAliases.put(prop.getName(),
                                prop.getSourcePropertyName());
                    } else {
                        if (properties == null) {
                            properties = new HashMap<String, Object>();
                        }
                        XmlDataType dt =
                            BxXmlDataTypeHelper.getXmlDataType(
                                    context, prop.getType(), false, null);
                        if (XmlDataTypes.BOOLEAN.getId() != dt.getId()
                            && XmlDataTypes.STRING.getId() != dt.getId()
                            && XmlDataTypes.INTEGER.getId() != dt.getId()
                            && XmlDataTypes.INT.getId() != dt.getId()
                        ) {
                            throw new RuntimeException(
                                    "Unsupported property type: " + prop.getType().toString());
                        }
                        Object val = dataEnv.deserialize(dt, prop.getValue());
                        properties.put(prop.getName(), val);
                    }
                }
            }
            conf.setProperties(properties);
            conf.setPropertieAliases(propertyAliases);
            
            // initialize the references for the configuration
            EList<ReferenceConfiguration> refs = config
                    .getReferenceConfigurations();
            Set<BxReferenceConfig> references = null;
            Map<String, String> referenceAliases = null;
            if (refs != null) {
                for (ReferenceConfiguration ref : refs) {
                    if (ref.getSourceReferenceName() != null
                            && ref.getSourceReferenceName().length() > 0) {
                        if (referenceAliases == null) {
                            referenceAliases = new HashMap<String, String>();
                        }
                        referenceAliases.put(ref.getName(),
                                ref.getSourceReferenceName());
                    } else if (ref.getValue()!=null) {
                        if (references == null) {
                            references = new HashSet<BxReferenceConfig>();
                        }
                        if (ref.getValue().getProcessConfigurationName() != null) {
                            references
                                    .add(new BxReferenceConfig(ref.getName(), ref
                                            .getValue().getServiceName(),processConfigurations. get(ref
                                                            .getValue().getProcessConfigurationName()),
                                    		null,
                                            ref.getValue().isDynamic(), ref
                                            .getValue().isInline()));
                        } else {
                            references
                                    .add(new BxReferenceConfig(ref.getName(), ref
                                            .getValue().getServiceName(),null,
                                    		ref.getValue().getProcessName(),
                                            ref.getValue().isDynamic(), ref
                                           .getValue().isInline()));
                        }
                    }
                }
            }
            conf.setReferences(references);
            conf.setReferenceAliases(referenceAliases);
        }
    }
    /**
     * Build object graph for OnAlarm, OnEvent and OnReceiveEvent
     * 
     * @param task
     *            PVM task to which the events apply
     * @param emf
     *            the emf EventHandler instance
     */
    @SuppressWarnings("unchecked")
    private void doEventHandlers(PmTask task, EventHandler emf, String linkId) {
    	Set<String> peerLinks = new HashSet<String>();
        EList elist = emf.getAlarm();
        for (Object obj : elist) {
            try {
            	doOnAlarm(task, (OnAlarm) obj, linkId, peerLinks);
            } catch (Exception e) {
                throw new RuntimeException("Exception processing OnAlarm " + linkId, e);
            }
        }

        peerLinks.clear();
        elist = emf.getEvents();
        for (Object obj : elist) {
            try {
            	doOnEvent(task, (OnEvent) obj, linkId, peerLinks);
            } catch (Exception e) {
                throw new RuntimeException("Exception processing OnEvent " + linkId, e);
            }
        }

        // Process OnReceiveEvent extensibility elements
        elist = emf.getEExtensibilityElements();
        for (Object obj : elist) {
            if (obj instanceof OnReceiveEvent) {
                try {
                    doOnReceiveEvent(task, (OnReceiveEvent)obj, false, linkId, peerLinks);
                } catch (Exception e) {
                    throw new RuntimeException("Exception processing OnReceiveEvent " + linkId + ", name " + ((OnReceiveEvent)obj).getName(), e);
                }
            }
        }
    }
}
