/*
 * Holds an EMF configuration with its lists of policy references and governed object types. The
 * fields are final, but the lists are stored and returned as the same objects passed in, so
 * changes made to them show through the getters.
 */
package com.tibco.bx.plugin;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

public class ConfigurationDetails {

    private final EObject config;

    private final List<String> policyRefs;

    private final List<String> governedObjectTypes;

    public ConfigurationDetails(final EObject config, final List<String> policyRefs, final List<String> governedObjectTypes) {
        this.config = config;
        this.policyRefs = policyRefs;
        this.governedObjectTypes = governedObjectTypes;
    }

    public EObject getConfig() {
        return this.config;
    }

    public List<String> getPolicyRefs() {
        return this.policyRefs;
    }

    public List<String> getGovernedObjectTypes() {
        return this.governedObjectTypes;
    }

}
