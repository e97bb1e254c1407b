package com.tibco.bx.plugin;

import com.tibco.bx.api.BxExtModuleContext;
import com.tibco.bx.core.behaviors.BxAttributes;

import org.osgi.framework.Bundle;

/**
 * Context for a process template instance rather than a single activity run; passed to
 * ProcessTemplateInstanceAware init and destroy.
 */
public interface ActivityTemplateInstanceContext {

    String getActivityName();

    String getModelId();

    String getProcessName();

    String getProcessModelId();

    String getModuleName();

    String getModuleModelId();

    String getModuleVersion();

    String getDescription();

    Object getSystemResource(String name);

    ActivityLogger getActivityLogger(Class plugin);

    Integer getProcessTemplateRevisionId();

    String getProcessTemplateInstanceId();

    String getUniqueActivityId();

    Object getDefaultTypedContext();

    /**
     * getDefaultTypedContext returns the default; this variant picks a typed context by model
     * object.
     */
    Object getTypedContext(Object model);

    <N> N getDocumentElement(final N refs);

    /**
     * Allows fetching a schema type for a given input to an activity,
     * chosen from one of the entries in {@link SchemaTypeInput}.
     *
     * The schema type can then be used to deserialise the {@link org.eclipse.emf.ecore.EObject}
     * into an XSD type that is jaxb bindable for example and can be used in conjunction with
     * external resources like URL, GCM, etc
     *
     * @param input The kind of activity variable whose schema type is requested.
     * @return The schema object, of type {@link org.eclipse.xsd.XSDTypeDefinition} or
     *         {@link org.eclipse.xsd.XSDElementDeclaration}.
     */
    Object getActivitySchemaElement(SchemaTypeInput input);

    Bundle getBundle();

    Bundle getApplicationBundle();

    BxExtModuleContext getModuleContext();

    BxExtModuleContext getApplicationModuleContext();

    String getTxGroupType();

    /**
     * Input and output schema validation are switched on or off separately.
     */
    void setInputValidation(boolean enable);

    void setOutputValidation(boolean enable);

    boolean isWithinLoop();

    boolean isExtensionActivity(String qualifiedActivityName);

    /**
     * Each constant maps to the BxAttributes name of the variable whose schema is fetched.
     */
    public enum SchemaTypeInput {
        INPUT_VARIABLE(BxAttributes.INPUT_VARIABLE_NAME),
        OUTPUT_VARIABLE(BxAttributes.OUTPUT_VARIABLE_NAME),
        FAULT_VARIABLE(BxAttributes.FAULT_VARIABLE_NAME);

        private final BxAttributes attr;

        SchemaTypeInput(BxAttributes attr) {
            this.attr = attr;
        }

        public BxAttributes getAttr() {
            return attr;
        }
    }
}
