// Stand-in for the host's ActiveMatrix SCA model (com.tibco.amf.sca.model.componenttype): only what BX uses.
package com.tibco.amf.sca.model.componenttype.impl;

import com.tibco.amf.sca.model.componenttype.ComponentTypePackage;
import com.tibco.amf.sca.model.componenttype.Reference;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/** Keeps its features in EMF's dynamic settings. */
public class ReferenceImpl extends EObjectImpl implements Reference {
    protected ReferenceImpl(EClass eClass) {
        eSetClass(eClass);
    }

    public String getName() {
        return (String) eGet(eClass().getEStructuralFeatures().get(ComponentTypePackage.REFERENCE__NAME));
    }

    public EObject getInterface() {
        return (EObject) eGet(eClass().getEStructuralFeatures().get(ComponentTypePackage.REFERENCE__INTERFACE));
    }
}
