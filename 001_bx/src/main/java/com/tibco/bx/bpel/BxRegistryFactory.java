/*
 * Registers the XML schemas, WSDL messages, BPEL properties and property aliases that a BPEL
 * process depends on, and serves inline schemas back to the schema loader on request. addProcess
 * is the single entry point: it walks the process imports, then merges the schemas and definitions
 * from the process Types element with dynamically fetched ones, and registers each into a data
 * environment before calling loadSchemas. With a module context, each call starts from fresh
 * registries, caches and inline-schema maps, and located schemas go into caches by
 * process-relative location. Without one, schemas are serialized and registered directly, and the
 * registries keep growing across calls. The registeredNamespaces map deduplicates the namespace
 * and location pairs already processed.
 */
package com.tibco.bx.bpel;

import com.ibm.wsdl.util.xml.DOMUtils;
import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxExtModuleContext;
import com.tibco.bx.api.BxWSDLResolver;
import com.tibco.bx.bpelExtension.extensions.NamespaceItem;
import com.tibco.bx.bpelExtension.extensions.NamespaceRegistry;
import com.tibco.bx.bpelExtension.extensions.Types;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.datatype.JavaDataTypes;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.util.PmxNamespaceContext;
import com.tibco.pvm.dataexch.xml.util.PmxSchemaResolver;
import com.tibco.pvm.dataexch.xml.util.PmxTypeDesignator;
import com.tibco.pvm.dataexch.xml.util.PmxTypeDesignatorImpl;
import com.tibco.pvm.infra.api.util.IpmObjectExt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.xml.namespace.QName;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.bpel.model.Import;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.wst.wsdl.Definition;
import org.eclipse.wst.wsdl.ExtensibilityElement;
import org.eclipse.wst.wsdl.util.WSDLResourceImpl;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDImport;
import org.eclipse.xsd.XSDInclude;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSchemaContent;
import org.eclipse.xsd.XSDTerm;
import org.eclipse.xsd.util.XSDResourceImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Also acts as the PmxSchemaResolver for inline schemas: resolveNamespaceAndSchemaLocation turns a
 * location-less import of a pending inline namespace into a fragment-only URI, and
 * resolveInputStream maps that fragment back to the serialized bytes stored in inlineSchemas.
 */
@SuppressWarnings("restriction")
public class BxRegistryFactory implements PmxSchemaResolver {

    private BxLogger log;

    /**
     * Namespace to identify BPEL Variable Property elements
     */
    public static String bpelVarpropNamespace = "http://docs.oasis-open.org/wsbpel/2.0/varprop";  //$NON-NLS-1$

    /**
     * Local name for BPEL Property Alias element
     */
    public static String bpelPropertyAlias = "propertyAlias";   //$NON-NLS-1$

    /**
     * Local name for BPEL property element
     */
    public static String bpelProperty = "property";   //$NON-NLS-1$
    /**
     * Name of BPEL Property Alias element propertyName attribute
     */
    public static String bpelPropertyName = "propertyName";     //$NON-NLS-1$
    /**
     * Name of BPEL Property Alias element messageType attribute
     */
    public static String bpelMessageType = "messageType";   //$NON-NLS-1$
    /**
     * Name of BPEL Property element type attribute
     */
    public static String bpelType = "type"; //$NON-NLS-1$
    /**
     * Name of BPEL Property element name attribute
     */
    public static String bpelName = "name"; //$NON-NLS-1$
    /**
     * Name of BPEL Property element element attribute
     */
    public static String bpelElement = "element";   //$NON-NLS-1$

    /**
     * Name of BPEL Property Alias element part attribute
     */
    public static String bpelPart = "part";     //$NON-NLS-1$
    /**
     * Local name for BPEL Property Alias query element
     */
    public static String bpelQuery = "query";   //$NON-NLS-1$

    /**
     * Name of BPEL Property Alias query element queryLanguage attribute
     */
    public static String bpelQueryLanguageURI = "queryLanguage";    //$NON-NLS-1$

    /**
     * Child element names looked for under the ProcessContext element of the engine-types schema;
     * their presence decides which process attributes addProcess defines.
     */
    private static String applicationName = "ApplicationName";  //$NON-NLS-1$
    private static String engineName = "EngineName";    //$NON-NLS-1$
    private static String trackingInfo = "TrackingInfo";    //$NON-NLS-1$

    /**
     * Target namespace of the schema searched among the merged process schemas for the
     * ProcessContext element declaration.
     */
    private static final String ENGINE_TYPES_NAMESPACE = "http://www.tibco.com/pe/EngineTypes";    //$NON-NLS-1$
    private static final String PROCESS_CONTEXT_ELEMENT = "ProcessContext"; //$NON-NLS-1$

    private static String TIBEX_PREFIX = "tibex";  //$NON-NLS-1$
    private static String SCHEMA_TYPE_LOCAL_NAME = "schemaType";    //$NON-NLS-1$
    /**
     * The prefixed name is read literally through getAttribute, so the schemaType marker is only
     * found when the schema root element uses exactly this prefix.
     */
    private static String SCHEMA_TYPE_ATTRIBUTE_NAME = TIBEX_PREFIX + ":" + SCHEMA_TYPE_LOCAL_NAME; //$NON-NLS-1$
    private static String SCHEMA_TYPE_DYNAMIC_LOADING_OPTIONAL = "DynamicLoadingOptional"; //$NON-NLS-1$

    /**
     * Replaced at the start of every addProcess call, either by a new per-process environment or
     * by the shared module environment, and all schema registration goes through it.
     */
    private PmxBpelDataEnv dataEnv;
    /**
     * Schema cache for inline schemas, cloned from the process cache after imports are handled;
     * only created with a module context, and reset to null by cleanupInlineSchemas before each
     * WSDL definition is processed.
     */
    private Object inlineCache;
    private PmContext context;

    // behavior registries
    private BxPropertyRegistry propertyRegistry = new BxPropertyRegistry();
    private BxMessageRegistry messageRegistry = new BxMessageRegistry();

    /**
     * Maps a target namespace to the set of locations already processed for it; WSDL locations
     * carry an extra suffix so that a WSDL and a schema at the same path don't collide.
     */
    private Map<String, Set<String>> registeredNamespaces = new HashMap<>();

    private BxExtModuleContext moduleContext;
    private URI processURI;

    /**
     * Keyed by WSDL target namespace, with a list because several WSDL imports may share one
     * namespace; addProcess clears it only when a module context is present.
     */
    private Map<String, List<BxWSDLResolver>> resolvers = new HashMap<>();

    /**
     * Namespace to serialized schema bytes for inline schemas; null until addProcess runs with a
     * module context, so every reader checks for null first.
     */
    private Map<String, InputStream> inlineSchemas;
    /**
     * Namespaces of inline schemas already handed to the loader or registered into the inline
     * cache, used to stop a second registration of the same inline schema.
     */
    private Set<String> registeredInlineSchemas;
    /**
     * Created lazily on first serialization and reused afterwards, with UTF-8 output encoding set
     * once at creation.
     */
    private Transformer transformer;

    /**
     * A null module context selects the direct-registration mode used throughout the class; a
     * non-null one selects the cache-based mode.
     */
    public BxRegistryFactory(PmContext context, BxLogger log, BxExtModuleContext moduleContext) {
        this.context = context;
        this.log = log;
        this.moduleContext = moduleContext;
    }

    /**
     * Returns the live map, so callers see the resolvers added by later addProcess calls and any
     * clearing done by one.
     */
    public Map<String, List<BxWSDLResolver>> getWSDLResolvers() {
        return resolvers;
    }

    @Override
    public java.net.URI resolveNamespaceAndSchemaLocation(java.net.URI baseURI, String namespace, String schemaLocation) {
        // Answers only an import that has no schemaLocation and whose namespace has an inline
        // schema that has not been registered yet; every other import gets null, leaving
        // resolution to the caller.
        if (schemaLocation == null && inlineSchemas != null && inlineSchemas.containsKey(namespace) && !registeredInlineSchemas.contains(namespace))
        {
            try {
                // Only the fragment is set, so for a namespace urn:a the result is the URI #urn:a,
                // which resolveInputStream reads back with getFragment; a namespace that can't
                // form a URI becomes an IllegalArgumentException carrying that namespace.
                return new java.net.URI(null, null, null, namespace);
            } catch (URISyntaxException e) {
                throw new IllegalArgumentException(namespace);
            }
        }
        return null;
    }

    @Override
    public InputStream resolveInputStream(java.net.URI schemaURI) {
        if (inlineSchemas != null && inlineSchemas.containsKey(schemaURI.getFragment()))
        {
            // Marking the namespace here makes resolveNamespaceAndSchemaLocation return null for
            // it afterwards, and makes registerSchema and isDuplicate treat it as already
            // registered.
            registeredInlineSchemas.add(schemaURI.getFragment());
            // Returns the stored stream object itself, so the loader reads from the same
            // ByteArrayInputStream that was put into inlineSchemas.
            return inlineSchemas.get(schemaURI.getFragment());
        }
        return null;
    }

    /**
     * Builds all registries for one process and registers its schemas; alreadyDeployed skips
     * property-alias resolution and the namespace-context attribute, but schema and message
     * registration still run.
     */
    public void addProcess(org.eclipse.bpel.model.Process proc, Map<String, String> prefixToNamespaceMap, PmProcessDefinition process, boolean alreadyDeployed) {
        dataEnv = null;
        // processURI must be set before any location is made process-relative, since
        // makeProcessRelativeLocation deresolves against it.
        processURI = proc.eResource().getURI();


        if (moduleContext != null)
        {
            // A per-process data environment with its own schema cache; all per-process state is
            // reset here so that nothing from an earlier process leaks into this one.
            dataEnv = PmxBpelDataEnvManager.newProcessDataEnv(context, processURI.toString(), process, moduleContext.createSchemaCache(processURI.toString()));
            inlineSchemas = new HashMap<>();
            registeredInlineSchemas = new HashSet<>();
            registeredNamespaces.clear();
            propertyRegistry = new BxPropertyRegistry();
            messageRegistry = new BxMessageRegistry();
            resolvers.clear();
        }
        else
        {
            // Without a module context the module-wide data environment is shared, and
            // registeredNamespaces, the registries and the resolvers are not reset.
            dataEnv = PmxBpelDataEnvManager.getModuleDataEnv(context, process.getModule(context));
        }

        // first pass to gather data from the process imports
        EList<Import> list = proc.getImports();
        for (Import imp : list) {
            String importType = imp.getImportType();
            if ("http://www.w3.org/2001/XMLSchema".equals(importType)) {
                // Process-level schema imports pass no sibling schema list, so a location-less
                // import is either cached by namespace or ignored, never resolved locally.
                processSchemaImport(imp.eResource(), imp.getLocation(), imp.getNamespace(), null, null);
            }

            if ("http://schemas.xmlsoap.org/wsdl/".equals(importType)) {
                // Resolvers exist only in module-context mode; otherwise the WSDL is loaded
                // through the EMF resource set in the else branch.
                BxWSDLResolver resolver = (moduleContext != null ? moduleContext.getWSDLResolver(processURI.toString(), imp.getNamespace(), imp.getLocation()) : null);
                if (resolver != null)
                {
                    if (resolver.getSchemaCache() != null)
                    {
                        if (log.isDebugEnabled()) log.debug("Adding schema to cache for WSDL "+imp.getNamespace()+", location "+imp.getLocation());
                        // A resolver that carries its own precompiled schema cache has it merged
                        // into the process cache before its messages and properties are read.
                        moduleContext.addSchemaToCache(dataEnv.getCache(), resolver.getSchemaCache());
                    }

                    if (resolvers.get(resolver.getTargetNamespace()) == null)
                    {
                        resolvers.put(resolver.getTargetNamespace(), new ArrayList<BxWSDLResolver>());
                    }
                    resolvers.get(resolver.getTargetNamespace()).add(resolver);
                    // Appending the resolver before processing keeps every resolver in the map
                    // even when processWsdlImport then skips it as a duplicate.
                    processWsdlImport(resolver, imp.getLocation());
                }
                else
                {
                    Definition definition = findAndLoadWSDL(imp);
                    processWsdlImport(definition);
                }
            }
        }

        // Created after the import loop so that the cloned cache already holds the schemas added
        // from imports, which inline schemas may reference.
        inlineCache = (moduleContext != null ? createInlinedSchemaCache() : null);
        List<XSDSchema> schemas = null;
        List<Definition> definitions = null;

        // If several Types elements exist, the last one wins, because each one overwrites schemas
        // and definitions.
        for (Object obj : proc.getExtensibilityElements()) {
            if (obj instanceof Types) {
                Types types = (Types)obj;
                schemas = types.getSchemas();
                definitions = types.getDefinitions();
            }
            if (obj instanceof NamespaceRegistry) {
                NamespaceRegistry namespaces = (NamespaceRegistry)obj;
                List<NamespaceItem> items = namespaces.getNamespaceItems();
                if (items != null && items.size()>0){
                    // register the namespace prefixes with the data environment
                    Map<String, String> namespacePrefixMap = new HashMap<>(items.size());
                    for (NamespaceItem item : items)
                    {
                        namespacePrefixMap.put(item.getPrefix(), item.getNamespace());
                    }

                    if (namespacePrefixMap.size() > 0)
                    {
                        // The map is keyed by prefix, so a prefix listed twice keeps the namespace
                        // of its last item.
                        dataEnv.registerPrefixes(namespacePrefixMap);
                    }
                }
            }
        }

        // dynamically loaded schemas and definitions override those defined in types
        if (schemas == null) {
            schemas = new ArrayList<>();
        }
        if (definitions == null) {
            definitions = new ArrayList<>();
        }
        String processURIStr = (processURI!=null ? processURI.toString() : null);
        List<XSDSchema> dynamicLoadingSchemas = new ArrayList<>();
        List<XSDSchema> optionalDynamicLoadingSchemas = new ArrayList<>();
        List<Definition> dynamicLoadingDefinitions = new ArrayList<>();

        // Dynamically fetched types are kept apart from the Types element content so that they can
        // replace entries with the same target namespace below.
        Types bxTypes = new BxRegistryHelper().fetchTypes(context, proc);
        if (bxTypes != null) {
            if (bxTypes.getSchemas() != null && !bxTypes.getSchemas().isEmpty()) {
                dynamicLoadingSchemas.addAll(bxTypes.getSchemas());
            }
            if (bxTypes.getDefinitions() != null && !bxTypes.getDefinitions().isEmpty()) {
                dynamicLoadingDefinitions.addAll(bxTypes.getDefinitions());
            }
        }

        for (XSDSchema dynamicLoadingSchema : dynamicLoadingSchemas) {
            if (processURIStr!=null) {
                // Giving the dynamic schema the process URI as its location ties it to the process
                // when registerSchema makes locations process-relative.
                dynamicLoadingSchema.setSchemaLocation(processURIStr);
            }
            // The marker is compared without regard to case; optional schemas are held back and
            // only fill gaps after all required schemas are merged.
            boolean isOptional = hasSchemaTypeExtensionAttribute(dynamicLoadingSchema, SCHEMA_TYPE_DYNAMIC_LOADING_OPTIONAL, false);
            if (isOptional)
            {
                optionalDynamicLoadingSchemas.add(dynamicLoadingSchema);
                continue;
            }
            String tns = dynamicLoadingSchema.getTargetNamespace();
            XSDSchema existingSchema = null;
            for (XSDSchema currSchema : schemas) {
                String currTns = currSchema.getTargetNamespace();
                // Two null target namespaces count as equal, so a dynamic no-namespace schema
                // replaces an existing no-namespace one.
                if ( (tns == null && currTns == null)
                || (tns != null && tns.equals(currTns)) ) {
                    existingSchema = currSchema;
                    break;
                }
            }
            if (existingSchema != null)
            {
                // Replacing at the same index keeps registration order; for example, schemas
                // [A(ns1), B(ns2)] with a dynamic C(ns2) become [A, C].
                int index = schemas.indexOf(existingSchema);
                schemas.remove(existingSchema);
                schemas.add(index, dynamicLoadingSchema);
            }
            else
            {
                schemas.add(dynamicLoadingSchema);
            }
        }

        for (XSDSchema optionalDynamicLoadingSchema : optionalDynamicLoadingSchemas) {
            String tns = optionalDynamicLoadingSchema.getTargetNamespace();
            XSDSchema existingSchema = null;
            for (XSDSchema currSchema : schemas) {
                String currTns = currSchema.getTargetNamespace();
                if ( (tns == null && currTns == null)
                || (tns != null && tns.equals(currTns)) ) {
                    existingSchema = currSchema;
                    break;
                }
            }
            // Optional schemas never replace anything: a dynamic optional schema with namespace
            // ns2 is dropped when any schema with ns2 is already present.
            if (existingSchema == null)
            {
                schemas.add(optionalDynamicLoadingSchema);
            }
        }

        // Definitions follow the same replace-in-place rule as required schemas, and their
        // location is also set to the process URI.
        for (Definition dynamicLoadingDefinition : dynamicLoadingDefinitions) {
            if (processURIStr!=null) {
                dynamicLoadingDefinition.setLocation(processURIStr);
            }
            String tns = dynamicLoadingDefinition.getTargetNamespace();
            Definition existingDefinition = null;
            for (Definition currDefinition : definitions) {
                String currTns = currDefinition.getTargetNamespace();
                if ( (tns == null && currTns == null)
                || (tns != null && tns.equals(currTns)) ) {
                    existingDefinition = currDefinition;
                    break;
                }
            }
            if (existingDefinition != null)
            {
                int index = definitions.indexOf(existingDefinition);
                definitions.remove(existingDefinition);
                definitions.add(index, dynamicLoadingDefinition);
            }
            else
            {
                definitions.add(dynamicLoadingDefinition);
            }
        }

        for (XSDSchema schema : schemas) {
            // The full schema list is passed as internalSchemas, so location-less imports between
            // these schemas resolve against their siblings and are handled as inline schemas.
            registerSchema(schema, schema.getTargetNamespace(), null, schema.getSchemaLocation(), schemas);

            // For a target namespace containing the custom SOAP faults namespace string, each
            // complex type becomes a one-part message named after the type, and an existing
            // message of that name is kept.
            if (schema.getTargetNamespace() != null && schema.getTargetNamespace().contains("http://tns.tibco.com/bw/soapcustomfaults"))
            {
                List<XSDSchemaContent> schemaContent = schema.getContents();
                for (XSDSchemaContent schemapart : schemaContent)
                {
                    if (schemapart instanceof XSDComplexTypeDefinition)
                    {
                        QName msgName = new QName(((XSDComplexTypeDefinition)schemapart).getTargetNamespace(),((XSDComplexTypeDefinition)schemapart).getName(),"tns");
                        List<BxMessagePartDefinition> partDefs = new ArrayList<>();
                        // The part's designator is flagged as an element and uses the complex
                        // type's own QName.
                        PmxTypeDesignator type = new PmxTypeDesignatorImpl(msgName, true);
                        partDefs.add(new BxMessagePartDefinition(msgName.getLocalPart(), type));
                        BxMessageDefinition msgDef = new BxMessageDefinition(msgName, partDefs);
                        if(messageRegistry.getMessageDefinition(msgName) == null)
                        {
                            messageRegistry.addMessage(msgDef);
                        }
                    }
                }
            }
        }

        for (Definition definition : definitions) {
            // Clearing the inline state before each definition stops inline schemas of one WSDL
            // from satisfying imports in another; it also nulls inlineCache, so later inline
            // registrations fall back to dataEnv.registerSchema.
            cleanupInlineSchemas();
            processWsdlImport(definition);
        }

        if (schemas != null)
        {
            XSDSchema engineTypesSchema = findLocalSchema(ENGINE_TYPES_NAMESPACE, schemas);
            if (engineTypesSchema != null)
            {
                List<XSDElementDeclaration> edList = engineTypesSchema.getElementDeclarations();
                XSDElementDeclaration pcxEle = null;
                // Only the first element declaration named ProcessContext is used; if there is
                // none, pcxEle stays null and is still passed to childElementExists.
                for (XSDElementDeclaration ed : edList)
                {
                    if (ed.getName().equals(PROCESS_CONTEXT_ELEMENT))
                    {
                        pcxEle = ed;
                        break;
                    }
                }
                // The V2 schemas flag is set to true only when ProcessContext has both
                // ApplicationName and EngineName children and the attribute is not already defined
                // on the process.
                if (childElementExists(pcxEle, applicationName) && childElementExists(pcxEle, engineName) &&
                        !BxAttributes.V2_SCHEMAS.isDefined(context, process))
                    process.defineAttribute(context, BxAttributes.V2_SCHEMAS.getName(), JavaDataTypes.BOOLEAN, true, (short) 2);

                if (childElementExists(pcxEle, trackingInfo) &&
                        !BxAttributes.TRACKING_INFO.isDefined(context, process))
                    BxAttributes.TRACKING_INFO.define(context, process, null);
            }
        }

        if (!alreadyDeployed)
        {
            // Alias resolution runs only after every WSDL, resolver and custom-fault schema has
            // added its property and alias definitions.
            propertyRegistry.setPropertyAliases();

            // bpel namespace context
            if (prefixToNamespaceMap != null && !prefixToNamespaceMap.isEmpty())
            {
                DataType type = JavaDataTypes.SERIALIZABLE;
                // The data environment gets the first chance to build the namespace context; a
                // null result falls back to BxNamespaceContext stored with the system's
                // serializable type instead of the generic one.
                PmxNamespaceContext nsContext = dataEnv.createNamespaceContext(prefixToNamespaceMap);
                if (nsContext == null)
                {
                    type = BxSystemHelper.getSystem(context).getBxSerializableType();
                    nsContext = new BxNamespaceContext(prefixToNamespaceMap);
                }
                ((IpmObjectExt)process).defineSysAttribute(context, "__NS_CONTEXT", type, nsContext, (short) 2);
            }
        }

        // Must run last: every registerSchema and registerInlineSchema call above only queues
        // schemas in the data environment before this load.
        dataEnv.loadSchemas();
    }

    /**
     * Only acts in module-context mode, where the inline collections exist; otherwise they may be
     * null and are left alone.
     */
    private void cleanupInlineSchemas()
    {
        if (moduleContext != null)
        {
            registeredInlineSchemas.clear();
            inlineSchemas.clear();
            inlineCache = null;
        }
    }

    private Object createInlinedSchemaCache()
    {
        // The second argument requests a cache for inline schemas, and cloning the process cache
        // into it lets inline schemas see everything already registered for the process.
        Object retval = moduleContext.createSchemaCache(processURI.toString(), true);
        moduleContext.addClonedSchemaToCache(retval, dataEnv.getCache());
        return retval;
    }

    public BxPropertyRegistry getPropertyRegistry() {
        return propertyRegistry;
    }

    public BxMessageRegistry getMessageRegistry() {
        return messageRegistry;
    }


    /**
     * Handles one schema import. internalSchemas is non-null only when the importing schema
     * belongs to a list of sibling inline schemas, and that decides both inline-cache use and
     * failure handling.
     */
    private void processSchemaImport(Resource resource, String location, String importNamespace, List<XSDSchema> internalSchemas, Map<String, String> prefixToNamespaces) {
        XSDSchema schema = null;
        Map<String, String> mappingToUse = null;

        // A missing location means the schema must come from the sibling list or, in
        // module-context mode, from the cache by namespace alone.
        if (location == null)
        {
            // inline
            if ("http://www.w3.org/2001/XMLSchema".equals(importNamespace))
            {
                // built-in XML schemas
                return;
            }

            // resolve from itself
            schema = findLocalSchema(importNamespace, internalSchemas);
            // When no sibling declares the namespace: with a module context it is added to a cache
            // by namespace, with siblings but no module context it is an error, and otherwise it
            // is silently skipped.
            if (schema == null)
            {
                if (moduleContext != null)
                {
                    addSchemaToCache( internalSchemas!=null, importNamespace, null);
                    return;
                }
                else if (internalSchemas != null)
                {
                    throw new RuntimeException("Schema not found "+importNamespace);
                }
                else
                {
                    return;
                }
            }
            else
            {
                // if it came from inline, skip it from registration since already handled
                if (inlineSchemas != null && inlineSchemas.containsKey(importNamespace))
                    return;
            }

            // inline schemas use the namespace mapping of the parent
            mappingToUse = prefixToNamespaces;
        }
        else
        {
            if (moduleContext != null)
            {
                // In module-context mode located imports are never parsed here; the cache loads
                // them by namespace and a location relative to the process.
                String processRelativeLocation = makeProcessRelativeLocation(resource, location);
                addSchemaToCache( internalSchemas!=null, importNamespace, processRelativeLocation);
                return;
            }

            // resolve from relative location
            schema = findAndLoadSchema(resource, location);
            // A null schema from the loaded resource is skipped without an error.
            if (schema == null) {
                return; // XSD schema not found
            }
        }

        registerSchema(schema, schema.getTargetNamespace(), mappingToUse, schema.getSchemaLocation(), internalSchemas);
    }

    /**
     * inline chooses between the inline cache and the process cache. An entry that is already
     * registered only gets a debug message, and a failed add raises a RuntimeException naming the
     * namespace and location.
     */
    private void addSchemaToCache(boolean inline, String namespace, String processRelativeLocation)
    {
        if (moduleContext.isSchemaRegistered(inline ? inlineCache : dataEnv.getCache(), namespace, processRelativeLocation))
        {
            if (log.isDebugEnabled())
            {
                if (inline)
                    log.debug("Schema is already in inline cache: "+namespace+", location "+processRelativeLocation);
                else
                    log.debug("Schema is already in cache: "+namespace+", location "+processRelativeLocation);
            }
        }
        else
        {
            if (!moduleContext.addSchemaToCache(inline ? inlineCache : dataEnv.getCache(), namespace, processRelativeLocation))
                throw new RuntimeException("Schema "+namespace+", location "+processRelativeLocation+" not found");

            if (log.isDebugEnabled())
            {
                if (inline)
                    log.debug("Adding schema to inline cache: "+namespace+", location "+processRelativeLocation);
                else
                    log.debug("Adding schema to cache: "+namespace+", location "+processRelativeLocation);
            }
        }
    }

    /**
     * inline is forwarded unchanged to the cache; without a module context the included schema is
     * registered directly with no prefix map and no sibling list.
     */
    private void processSchemaInclude(Resource resource, XSDSchema schema, String location, boolean inline) {
        if (moduleContext != null)
        {
            String processRelativeLocation = makeProcessRelativeLocation(resource, location);
            addSchemaToCache(inline, schema.getTargetNamespace(), processRelativeLocation);
        }
        else
        {
            registerSchema(schema, schema.getTargetNamespace(), null, location, null);
        }
    }

    /**
     * Serializes a schema element to UTF-8 bytes. With a prefix map, an identity transform first
     * copies the element into a new DOM so the model's own element is not modified when the
     * namespace declarations are added.
     */
    private ByteArrayOutputStream getOutputStream(XSDSchema schema, Map<String, String> prefixToNamespaces) {
        ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        try
        {
            if(transformer == null) {
                try {
                    transformer = TransformerFactory.newInstance().newTransformer();
                } catch (TransformerConfigurationException e) {
                    throw new RuntimeException(e);
                } catch (TransformerFactoryConfigurationError e) {
                    throw new RuntimeException(e);
                }
                transformer.setOutputProperty("encoding", "UTF-8");
            }

            // The context class loader is switched to the transformer's loader for the transforms
            // and restored in finally, even when serialization fails.
            ClassLoader cl = transformer.getClass().getClassLoader();
            if (cl != null) {
                Thread.currentThread().setContextClassLoader(cl);
            }

            Element importedNode;
            if (prefixToNamespaces != null) {
                DOMSource source= new DOMSource(schema.getElement());
                DOMResult result = new DOMResult();
                transformer.transform(source, result);
                // A DOMResult may hold a Document or a bare node, so both shapes are reduced to
                // the schema root element.
                if (result.getNode() instanceof Document) {
                    importedNode = ((Document)result.getNode()).getDocumentElement();
                } else {
                    importedNode = (Element)result.getNode();
                }
                // Only missing declarations are added. For example, with {tns: urn:x, empty key:
                // urn:d}, a root without xmlns:tns gets xmlns:tns="urn:x", while an existing
                // default xmlns is left as it is.
                for (String key: prefixToNamespaces.keySet()) {
                    String ns = importedNode.getAttribute("xmlns:"+key);
                    if (ns == null || ns.length() < 1) {
                        // A null or empty key stands for the default namespace and is written as a
                        // plain xmlns attribute.
                        if (key != null && key.length() >= 1)
                        {
                            importedNode.setAttribute("xmlns:"+key, prefixToNamespaces.get(key));
                        }
                        else
                        {
                            ns = importedNode.getAttribute("xmlns");
                            if (ns == null || ns.length() < 1)
                            {
                                importedNode.setAttribute("xmlns", prefixToNamespaces.get(key));
                            }
                        }
                    }
                }
            } else {
                importedNode = schema.getElement();
            }

            Source xmlSource = new DOMSource(importedNode);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            Result outputTarget = new StreamResult(os);
            transformer.transform(xmlSource, outputTarget);
            return os;
        }
        catch (Exception e)
        {
            // Runtime exceptions pass through unchanged, and checked transform exceptions are
            // wrapped, so callers only ever see unchecked exceptions.
            if (e instanceof RuntimeException)
                throw (RuntimeException)e;
            throw new RuntimeException(e);
        }
        finally
        {
            Thread.currentThread().setContextClassLoader(contextClassLoader);
        }
    }

    /**
     * Registers one schema: it serializes the schema, recurses into its imports and includes, then
     * registers it as inline, into the inline cache, or by location. Inline means internalSchemas
     * is non-null and the process-relative location is null.
     */
    private void registerSchema(XSDSchema schema, String namespace, Map<String, String> prefixToNamespaces, String location, List<XSDSchema> internalSchemas) {
        // Normalizes the location; an empty relative path becomes null, and a null location is
        // what marks a schema as inline below.
        location = makeProcessRelativeLocation(null, location);

        // A schema with a target namespace always counts as content; a no-namespace schema counts
        // only if it holds anything other than imports and includes.
        boolean hasContent = (namespace != null);
        if (!hasContent)
        {
            for (XSDSchemaContent obj : schema.getContents()) {
                if (!(obj instanceof XSDImport) && !(obj instanceof XSDInclude))
                {
                    hasContent = true;
                    break;
                }
            }
        }
        // isDuplicate also records the pair, so only the first registerSchema call for a namespace
        // and location goes further; contentless schemas are never recorded.
        if (hasContent && isDuplicate(namespace, location, false))
        {
            return;
        }

        ByteArrayOutputStream os = (hasContent ? getOutputStream(schema, prefixToNamespaces) : null);
        ByteArrayInputStream is = (os==null ? null : new ByteArrayInputStream(os.toByteArray()));

        // The inline bytes are stored before walking imports so that nested processSchemaImport
        // calls and the resolver can already find this namespace.
        if (is != null && internalSchemas != null && location == null)
        {
            if (inlineSchemas != null)
                inlineSchemas.put(namespace, is);
        }

        EList<XSDSchemaContent> list = schema.getContents();
        for (XSDSchemaContent obj : list) {

            if (obj instanceof XSDImport) {
                XSDImport xsdImport = (XSDImport)obj;
                // Imports inherit the same sibling list and prefix map, so an inline schema's
                // location-less imports resolve among the same siblings.
                processSchemaImport(schema.eResource(), xsdImport.getSchemaLocation(), xsdImport.getNamespace(), internalSchemas, prefixToNamespaces);
            } else if (obj instanceof XSDInclude) {
                XSDInclude schemaInclude = (XSDInclude)obj;
                XSDSchema resolvedSchema = schemaInclude.getResolvedSchema();
                //If resolvedSchema is null, we might be dealing with a WSDL that has inline schemas.
                //Try to fetch the schemas from the WSDL
                if ( resolvedSchema == null
                && (schemaInclude.getSchemaLocation() != null)
                && schemaInclude.getSchemaLocation().endsWith(".wsdl")) {
                    findAndLoadWsdlInlineSchemas(schemaInclude);
                } else if (resolvedSchema != null
                && resolvedSchema.getSchemaLocation() != null
                && (resolvedSchema.getContents() != null && !resolvedSchema.getContents().isEmpty())) {
                    // schemas without content (e.g. from the schemas extension element) are skipped
                    processSchemaInclude(schema.eResource(), resolvedSchema, resolvedSchema.getSchemaLocation(), internalSchemas!=null);
                }
            }
        }

        // A contentless schema has only its imports and includes processed; it is never registered
        // itself.
        if (is == null)
        {
            if (log.isDebugEnabled()) log.debug("Detected a schema without content - skipping processing, namespace: "+namespace+", location: "+location);
            return;
        }

        // Nested processing or the resolver may have registered this inline namespace in the
        // meantime, in which case registering it again is skipped.
        if (internalSchemas != null && location == null && registeredInlineSchemas != null
        && registeredInlineSchemas.contains(namespace)) {
            if (log.isDebugEnabled()) log.debug("inline schema already registered through import or include: namespace="+namespace);
            return;
        }

        if (internalSchemas != null && location == null)
        {
            if (inlineSchemas != null)
                inlineSchemas.put(namespace, is);
        }

        if (log.isDebugEnabled()){
            String contents = null;
            if (os != null)
            {
                // The debug dump decodes the bytes as UTF-8, matching the transformer's output
                // encoding.
                try {contents = os.toString("UTF-8");} catch(UnsupportedEncodingException e){}
            }
            log.debug("register schema: namespace="+namespace+", location="+location+", schema="+contents);
        }

        // Inline schemas go into the inline cache only while it exists; after cleanupInlineSchemas
        // has nulled it, they are registered by namespace with a null location.
        if (internalSchemas != null && location == null && inlineCache != null)
        {
            dataEnv.registerInlineSchema(inlineCache, namespace, is);
            registeredInlineSchemas.add(namespace);
        }
        else
        {
            dataEnv.registerSchema(namespace, is, location);
        }
    }

    /**
     * Loads a WSDL named by an xsd:include and registers each of its inline schemas with the
     * WSDL's prefix declarations. Any exception, including a resource that is not a WSDL, is
     * caught and ignored, so the include is then left unprocessed.
     */
    private void findAndLoadWsdlInlineSchemas(XSDInclude include)
    {
        try {
            Resource baseResource = include.eResource();
            String location = include.getSchemaLocation();
            if (!baseResource.getURI().isRelative()) {
              // A relative location is resolved against the including resource only when that
              // resource has an absolute URI; both paths are URI-decoded first.
              location = URI.createURI(URI.decode(location)).resolve(baseResource.getURI()).toString();
            }

            URI locationURI = URI.createURI(URI.decode(location));
            ResourceSet resourceSet = baseResource.getResourceSet();
            Resource resource = resourceSet.getResource(locationURI, true);  //If a resource already exists, this resource is returned.
            Definition wsdl = ((WSDLResourceImpl)resource).getDefinition();
            if (wsdl != null)
            {
                BxNamespaceContext namespaceContext = new BxNamespaceContext(wsdl.getNamespaces());
                org.eclipse.wst.wsdl.Types types = wsdl.getETypes();
                if (types != null)
                {
                    List<XSDSchema> list = types.getSchemas();
                    for (XSDSchema schema : list) {
                        processWsdlInlineSchema(schema, namespaceContext.prefixToNamespace, list);
                    }
                }
            }
        } catch (Exception e){
        }
    }

    /**
     * Registers a WSDL inline schema into the inline cache, depth-first: siblings it imports are
     * registered before it, and imports not found among the siblings are added to the inline cache
     * by namespace and location.
     */
    private void processWsdlInlineSchema(XSDSchema schema, Map<String, String> prefixToNamespace, List<XSDSchema> internalSchemas)
    {
        for (XSDSchemaContent obj : schema.getContents()) {
            if (obj instanceof XSDImport) {
                XSDImport xsdImport = (XSDImport)obj;

                XSDSchema importSchema = findLocalSchema(xsdImport.getNamespace(), internalSchemas);
                if (importSchema != null)
                {
                    processWsdlInlineSchema(importSchema, prefixToNamespace, internalSchemas);
                }
                else
                {
                    // Calls the module context directly, so this path relies on a module context
                    // being present.
                    moduleContext.addSchemaToCache(inlineCache, xsdImport.getNamespace(), xsdImport.getSchemaLocation());
                }
            }
        }

        ByteArrayOutputStream os = getOutputStream(schema, prefixToNamespace);
        ByteArrayInputStream is = (os==null ? null : new ByteArrayInputStream(os.toByteArray()));
        // The schema is registered only when isDuplicate reports its namespace and location as
        // new, and then it is recorded in both inline collections.
        if (is != null && !isDuplicate(schema.getTargetNamespace(), schema.getSchemaLocation(), false))
        {
            inlineSchemas.put(schema.getTargetNamespace(), is);

            dataEnv.registerInlineSchema(inlineCache, schema.getTargetNamespace(), is);
            registeredInlineSchemas.add(schema.getTargetNamespace());
        }
    }

    /**
     * Returns the first schema whose target namespace equals the given one, or null for a null
     * list or no match.
     */
    private static XSDSchema findLocalSchema(String namespace, List<XSDSchema> schemaList) {
        if (schemaList != null) {
            for (XSDSchema schema : schemaList) {
                if (namespace.equals(schema.getTargetNamespace())) {
                    return schema;
                }
            }
        }
        return null;
    }

    private static XSDSchema findAndLoadSchema(Resource baseResource, String location) {

        // A relative location is resolved against the base resource only when that resource's URI
        // is absolute.
        if (!baseResource.getURI().isRelative()) {
          location = URI.createURI(URI.decode(location)).resolve(baseResource.getURI()).toString();
        }

        URI locationURI = URI.createURI(URI.decode(location));
        ResourceSet resourceSet = baseResource.getResourceSet();
        Resource resource = null;
        // With loadOnDemand true, the resource set returns an already loaded resource or loads it;
        // the cast assumes an XSD resource.
        resource = resourceSet.getResource(locationURI, true);  //If a resource already exists, this resource is returned.
        return ((XSDResourceImpl) resource).getSchema();
    }

    /**
     * Reads one loaded WSDL: varprop property and alias extensions, schema imports, inline types
     * and messages, in that order, and then adds the built-in fault messages. A null definition
     * does nothing.
     */
    private void processWsdlImport(Definition definition)
    {
        BxNamespaceContext namespaceContext = null;
        if (definition != null)
        {
            // The WSDL flag makes isDuplicate add a suffix to the location, so a WSDL already
            // handled from the same location and namespace is skipped entirely.
            if (isDuplicate(definition.getTargetNamespace(), makeProcessRelativeLocation(null, definition.getLocation()), true))
            {
                return;
            }
            namespaceContext = new BxNamespaceContext(definition.getNamespaces());

            EList<ExtensibilityElement> elist = definition.getEExtensibilityElements();
            for (ExtensibilityElement obj : elist) {
                Element element = obj.getElement();
                if (bpelVarpropNamespace.equals(element.getNamespaceURI())) {
                    if (bpelPropertyAlias.equals(element.getLocalName())) {
                        String query = null;
                        String queryLanguageURI = null;
                        // The property name and alias QNames are resolved against namespace
                        // declarations in scope at the alias element, not only at the WSDL root.
                        QName propertyName = getQName(element, element.getAttribute(bpelPropertyName));
                        BxPropertyAliasDefinition newAlias = new BxPropertyAliasDefinition(propertyName);
                        // Figure out if the alias defines a message, type or element
                        String messageType = element.getAttribute(bpelMessageType);
                        if(messageType != null && messageType.length() > 0)
                        {
                            newAlias.setMessageAlias(getQName(element, messageType), element.getAttribute(bpelPart));
                        }
                        else if(element.getAttribute(bpelType) != null && element.getAttribute(bpelType).length() > 0)
                        {
                            newAlias.setTypeAlias(getQName(element, element.getAttribute(bpelType)));
                        }
                        else if(element.getAttribute(bpelElement) != null && element.getAttribute(bpelElement).length() > 0)
                        {
                            newAlias.setElementAlias(getQName(element, element.getAttribute(bpelElement)));
                        }
                        else
                        {
                            // no message, type, or element alias defined, invalid alias (shouldn't happen)
                            continue;
                        }
                        // Check for a Query
                        // Just take the first one - we don't support multiple ones
                        Node node = element.getFirstChild();
                        while (node != null)
                        {
                            if (bpelVarpropNamespace.equals(node.getNamespaceURI())) {
                                if (bpelQuery.equals(node.getLocalName()))
                                {
                                    if (node.getFirstChild() != null)
                                    {
                                        query = node.getFirstChild().getNodeValue();
                                    }
                                    if (node.getAttributes() != null)
                                    {
                                        Node languageNode = node.getAttributes().getNamedItem(bpelQueryLanguageURI);
                                        if (languageNode != null)
                                        {
                                            queryLanguageURI = languageNode.getNodeValue();
                                        }
                                    }
                                    break;
                                }
                            }
                            node = node.getNextSibling();
                        }
                        newAlias.setQueryString(query);
                        newAlias.setQueryLanguageURI(queryLanguageURI);
                        newAlias.setNamespaceContext(namespaceContext);
                        propertyRegistry.addPropertyAliasDefinition(newAlias);
                    }
                    else if (bpelProperty.equals(element.getLocalName()))
                    {
                        String name = element.getAttribute(bpelName);
                        // A property with neither type nor element is still added, with a null
                        // designator.
                        PmxTypeDesignator typeDesignator = null;
                        if(element.getAttribute(bpelType) != null && !element.getAttribute(bpelType).isEmpty())
                        {
                            QName type = getQName(element, element.getAttribute(bpelType));
                            typeDesignator = new PmxTypeDesignatorImpl(type, false);
                        }
                        else if(element.getAttribute(bpelElement) != null && !element.getAttribute(bpelElement).isEmpty())
                        {
                            QName elementName = getQName(element, element.getAttribute(bpelElement));
                            typeDesignator = new PmxTypeDesignatorImpl(elementName, true);
                        }
                        // Properties are named in the WSDL's target namespace regardless of any
                        // prefix on the name attribute.
                        QName propQName = new QName(definition.getTargetNamespace(), name);
                        propertyRegistry.addPropertyDefinition(propQName, typeDesignator);
                    }
                }
            }

            EList<org.eclipse.wst.wsdl.Import> importList = definition.getEImports();
            for (org.eclipse.wst.wsdl.Import importedSchema : importList) {
                // Imports of other WSDLs are not followed here; only schema imports are processed,
                // as external ones carrying this WSDL's prefix map.
                if (importedSchema.getLocationURI() != null &&
                        importedSchema.getLocationURI().endsWith(".wsdl"))
                        continue;
                processSchemaImport(importedSchema.eResource(), importedSchema.getLocationURI(), importedSchema.getNamespaceURI(), null, namespaceContext.prefixToNamespace);
            }

            org.eclipse.wst.wsdl.Types types = definition.getETypes();
            if (types != null)
            {
                List<XSDSchema> list = types.getSchemas();
                for (XSDSchema schema : list) {
                    // Inline types receive the WSDL location and their sibling list, which
                    // registerSchema uses for the inline decision and for local import resolution.
                    registerSchema(schema, schema.getTargetNamespace(), namespaceContext.prefixToNamespace, definition.getLocation(), list);
                }
            }

            Map<QName, Message> msgs = definition.getMessages();
            for(Message msg : msgs.values())
            {
                QName msgName = msg.getQName();
                // Passing null returns all parts in declaration order; each part is typed by its
                // element when it has one, otherwise by its type.
                List<Part> parts = msg.getOrderedParts(null);
                List<BxMessagePartDefinition> partDefs = new ArrayList<>();
                for(Part part : parts)
                {
                    PmxTypeDesignator type;
                    if (part.getElementName() != null)
                    {
                        type = new PmxTypeDesignatorImpl(part.getElementName(), true);
                    }
                    else
                    {
                        type = new PmxTypeDesignatorImpl(part.getTypeName(), false);
                    }
                    partDefs.add(new BxMessagePartDefinition(part.getName(), type));
                }
                BxMessageDefinition msgDef = new BxMessageDefinition(msgName, partDefs);
                messageRegistry.addMessage(msgDef);
            }

            //Add default fault elements to the messageRegistry
            addInvokeDefaultFaultElement();
            addHttpFaultElement();
        }
    }

    /**
     * The message has one part named after the element's local name, and its designator marks the
     * QName as an element.
     */
    private void addInvokeDefaultFaultElement()
    {
        QName msgName = new QName("http://schemas.tibco.com/bw/plugins/basic/6.0/invokefaults", "DefaultFaultElement","tns");
        List<BxMessagePartDefinition> partDefs = new ArrayList<>();
        PmxTypeDesignator type =  new PmxTypeDesignatorImpl(msgName, true);
        partDefs.add(new BxMessagePartDefinition(msgName.getLocalPart(), type));
        BxMessageDefinition msgDef = new BxMessageDefinition(msgName, partDefs);
        if(messageRegistry.getMessageDefinition(msgName) == null)
        {
            messageRegistry.addMessage(msgDef);
        }
    }

    /**
     * Adds three HTTP exception messages, each with one element-typed part named after its local
     * name, skipping any that already exist.
     */
    private void addHttpFaultElement()
    {
        QName msgclientName = new QName("http://schemas.tibco.com/bw/plugins/http/5.0/httpExceptions","HttpClientException");
        List<BxMessagePartDefinition> partDefs = new ArrayList<>();
        PmxTypeDesignator type =  new PmxTypeDesignatorImpl(msgclientName, true);
        partDefs.add(new BxMessagePartDefinition(msgclientName.getLocalPart(), type));
        BxMessageDefinition msgDef = new BxMessageDefinition(msgclientName, partDefs);
        if(messageRegistry.getMessageDefinition(msgclientName) == null)
        {
            messageRegistry.addMessage(msgDef);
        }
        QName msgcommName = new QName("http://schemas.tibco.com/bw/plugins/http/5.0/httpExceptions","HttpCommunicationException");
        List<BxMessagePartDefinition> partcommDefs = new ArrayList<>();
        PmxTypeDesignator commtype =  new PmxTypeDesignatorImpl(msgcommName, true);
        partcommDefs.add(new BxMessagePartDefinition(msgcommName.getLocalPart(), commtype));
        BxMessageDefinition commmsgDef = new BxMessageDefinition(msgcommName, partcommDefs);
        if(messageRegistry.getMessageDefinition(msgcommName) == null)
        {
            messageRegistry.addMessage(commmsgDef);
        }
        QName msgServerName = new QName("http://schemas.tibco.com/bw/plugins/http/5.0/httpExceptions","HttpServerException");
        List<BxMessagePartDefinition> partserverDefs = new ArrayList<>();
        PmxTypeDesignator servertype =  new PmxTypeDesignatorImpl(msgServerName, true);
        partserverDefs.add(new BxMessagePartDefinition(msgServerName.getLocalPart(), servertype));
        BxMessageDefinition servermsgDef = new BxMessageDefinition(msgServerName, partserverDefs);
        if(messageRegistry.getMessageDefinition(msgServerName) == null)
        {
            messageRegistry.addMessage(servermsgDef);
        }
    }

    /**
     * Does the same registration as the DOM-based overload but takes pre-parsed properties,
     * aliases and messages from the resolver; the deduplication uses the import location rather
     * than the WSDL's own location.
     */
    private void processWsdlImport(BxWSDLResolver resolver, String location)
    {
        if (isDuplicate(resolver.getTargetNamespace(), makeProcessRelativeLocation(null, location), true))
        {
            return;
        }
        BxNamespaceContext namespaceContext = new BxNamespaceContext(resolver.getNamespaces());

        Collection<BxWSDLResolver.PropertyInfo> properties = resolver.getProperties();
        if (properties != null && !properties.isEmpty()) {
            for (BxWSDLResolver.PropertyInfo property : properties) {
                PmxTypeDesignator typeDesignator = new PmxTypeDesignatorImpl(property.getType(), property.isElement());
                QName propQName = new QName(resolver.getTargetNamespace(), property.getName());
                propertyRegistry.addPropertyDefinition(propQName, typeDesignator);
            }
        }

        Collection<BxWSDLResolver.PropertyAliasInfo> propertyAliases = resolver.getPropertyAliases();
        if (propertyAliases != null && !propertyAliases.isEmpty()) {
            for (BxWSDLResolver.PropertyAliasInfo propertyAlias : propertyAliases) {

                BxPropertyAliasDefinition newAlias = new BxPropertyAliasDefinition(propertyAlias.getPropertyName());

                // The enum replaces the attribute checks of the DOM version, and any other kind of
                // alias is dropped.
                if (propertyAlias.getType().equals(BxWSDLResolver.PropertyAliasInfo.PropertyAliasType.MESSAGE))
                {
                    newAlias.setMessageAlias(propertyAlias.getQName(), propertyAlias.getPartName());
                }
                else if (propertyAlias.getType().equals(BxWSDLResolver.PropertyAliasInfo.PropertyAliasType.TYPE))
                {
                    newAlias.setTypeAlias(propertyAlias.getQName());
                }
                else if (propertyAlias.getType().equals(BxWSDLResolver.PropertyAliasInfo.PropertyAliasType.ELEMENT))
                {
                    newAlias.setElementAlias(propertyAlias.getQName());
                }
                else
                {
                    // no message, type, or element alias defined, invalid alias (shouldn't happen)
                    continue;
                }

                newAlias.setQueryString(propertyAlias.getQuery());
                newAlias.setQueryLanguageURI(propertyAlias.getQueryLanguage());

                newAlias.setNamespaceContext(namespaceContext);
                propertyRegistry.addPropertyAliasDefinition(newAlias);
            }
        }

        // Each message's parts keep the resolver's list order, and every part carries its own
        // element-or-type flag.
        Map<QName, List<BxWSDLResolver.PartInfo>> msgs = resolver.getMessages();
        for(Map.Entry<QName, List<BxWSDLResolver.PartInfo>> msg : msgs.entrySet())
        {
            QName msgName = msg.getKey();
            List<BxWSDLResolver.PartInfo> parts = msg.getValue();
            List<BxMessagePartDefinition> partDefs = new ArrayList<>();
            for(BxWSDLResolver.PartInfo part : parts)
            {
                PmxTypeDesignator type = new PmxTypeDesignatorImpl(part.getType(), part.isElement());
                partDefs.add(new BxMessagePartDefinition(part.getPartName(), type));
            }
            BxMessageDefinition msgDef = new BxMessageDefinition(msgName, partDefs);
            messageRegistry.addMessage(msgDef);
        }
        //Add default fault elements to the messageRegistry
        addInvokeDefaultFaultElement();
        addHttpFaultElement();
    }

    /**
     * Loads the WSDL for a process import through the process resource set, resolving the import
     * location against the process resource when that resource's URI is absolute.
     */
    private static Definition findAndLoadWSDL(Import imp) {
        Resource baseResource = imp.eResource();
        String location = imp.getLocation();
        if (!baseResource.getURI().isRelative()) {
          location = URI.createURI(URI.decode(location)).resolve(baseResource.getURI()).toString();
        }

        URI locationURI = URI.createURI(URI.decode(location));
        ResourceSet resourceSet = baseResource.getResourceSet();
        Resource resource = resourceSet.getResource(locationURI, true);  //If a resource already exists, this resource is returned.
        return ((WSDLResourceImpl) resource).getDefinition();
    }

    /**
     * Returns a location relative to the process URI. A relative location is first resolved
     * against the given resource, and an absolute result is then deresolved against processURI.
     * For example, with the process at file:/a/b/p.bpel, file:/a/b/x.xsd becomes x.xsd. An empty
     * result becomes null.
     */
    private String makeProcessRelativeLocation(Resource resource, String location) {
        if (location != null)
        {
            URI locationURI = URI.createURI(URI.decode(location));
            if (resource != null && locationURI.isRelative()) {
                locationURI = locationURI.resolve(resource.getURI());
            }
            if (!locationURI.isRelative()) {
                location = locationURI.deresolve(processURI).path();
            }
        }
        if (location != null && location.isEmpty())
            location = null;
        return location;
    }

    /**
     * Returns true when the namespace and location pair was seen before, and records new pairs.
     * For example, (urn:a, x.xsd) gives false and then true on a second call, while (urn:a, y.xsd)
     * still gives false.
     */
    private boolean isDuplicate(String namespace, String location, boolean isWSDL)
    {
        if (isWSDL)
            location = location+"#WSDL#";

        // For a null location in module-context mode, the check only looks in
        // registeredInlineSchemas and records nothing.
        if(location == null && registeredInlineSchemas != null)
        {
            return registeredInlineSchemas.contains(namespace);
        }
        else
        {
            if (registeredNamespaces.containsKey(namespace))
            {
                if (registeredNamespaces.get(namespace).contains(location)) {
                    if (log.isDebugEnabled()) log.debug("Detected duplicate import - skipping processing, namespace: "+namespace+", location: "+location);
                    return true;
                } else {
                    registeredNamespaces.get(namespace).add(location);
                }
            }
            else
            {
                Set<String> set = new HashSet<>();
                set.add(location);
                registeredNamespaces.put(namespace, set);
            }

            return false;
        }
    }

    /**
     * Splits at the first colon, so tns:Foo gives prefix tns and local part Foo; with no colon,
     * the prefix is null and the whole value is the local part, resolved against the default
     * namespace in scope.
     */
    private static QName getQName(Element element, String prefixedValue) {
        int index = prefixedValue.indexOf(':');
        String prefix = (index == -1) ? null : prefixedValue.substring(0, index);
        String localPart = prefixedValue.substring(index + 1);
        String namespaceURI = DOMUtils.getNamespaceURIFromPrefix(element, prefix);
        return new QName(namespaceURI, localPart);
    }

    /**
     * Looks only at the element declarations directly inside the top-level model group of the
     * element's complex type, anonymous or named. Nested groups, attributes and simple types all
     * give false.
     */
    private boolean childElementExists(XSDElementDeclaration xsdElement, String childElementName) {
        XSDComplexTypeDefinition complexType = null;
        if(xsdElement.getAnonymousTypeDefinition() instanceof XSDComplexTypeDefinition)
            complexType = (XSDComplexTypeDefinition)xsdElement.getAnonymousTypeDefinition();
        else if(xsdElement.getTypeDefinition() instanceof XSDComplexTypeDefinition)
            complexType = (XSDComplexTypeDefinition)xsdElement.getTypeDefinition();

        XSDModelGroup modelGroup = null;
        if (complexType != null && complexType.getComplexType() !=null) {
            XSDTerm term = complexType.getComplexType().getTerm();
            if(term instanceof XSDModelGroup) {
                modelGroup = (XSDModelGroup)term;
            }
        }

        if (modelGroup != null) {
            List<XSDParticle> particles = modelGroup.getContents();
            if (particles != null) {
                for (XSDParticle particle : particles) {
                    if (particle.getTerm() instanceof XSDElementDeclaration) {
                        XSDElementDeclaration currChildElement = (XSDElementDeclaration)particle.getTerm();
                        if (childElementName != null && childElementName.equals(currChildElement.getName()))
                            return true;
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    return false;
    }

    /**
     * getAttribute returns an empty string when the attribute is absent, so a schema without the
     * marker never matches a non-empty value; addProcess always calls this with case-insensitive
     * matching.
     */
    private static boolean hasSchemaTypeExtensionAttribute(XSDSchema xsdSchema, String schemaTypeValue, boolean isCaseSensitive) {
        if (xsdSchema != null && schemaTypeValue != null) {
            Element domElement = xsdSchema.getElement();
            if (domElement != null) {
                String attributeValue = domElement.getAttribute(BxRegistryFactory.SCHEMA_TYPE_ATTRIBUTE_NAME);
                if (isCaseSensitive) {
                    if (schemaTypeValue.equals(attributeValue)) {
                        return true;
                    }
                } else {
                    if (schemaTypeValue.equalsIgnoreCase(attributeValue)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
