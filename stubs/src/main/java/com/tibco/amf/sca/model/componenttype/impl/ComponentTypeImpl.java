// Stand-in for the host's ActiveMatrix SCA model (com.tibco.amf.sca.model.componenttype): only what BX uses.
package com.tibco.amf.sca.model.componenttype.impl;

import com.tibco.amf.sca.model.componenttype.ComponentType;
import com.tibco.amf.sca.model.componenttype.ComponentTypePackage;
import com.tibco.amf.sca.model.componenttype.Reference;
import com.tibco.amf.sca.model.componenttype.Service;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/** Keeps its features in EMF's dynamic settings. */
public class ComponentTypeImpl extends EObjectImpl implements ComponentType {
    protected ComponentTypeImpl(EClass eClass) {
        eSetClass(eClass);
    }

    @SuppressWarnings("unchecked")
    public EList<Service> getServices() {
        return (EList<Service>) eGet(eClass().getEStructuralFeatures().get(ComponentTypePackage.COMPONENT_TYPE__SERVICES));
    }

    @SuppressWarnings("unchecked")
    public EList<Reference> getReferences() {
        return (EList<Reference>) eGet(eClass().getEStructuralFeatures().get(ComponentTypePackage.COMPONENT_TYPE__REFERENCES));
    }
}
