// Stand-in for the host's ActiveMatrix SCA model (com.tibco.amf.sca.model.componenttype): only what BX uses.
package com.tibco.amf.sca.model.componenttype;

import org.eclipse.emf.ecore.EObject;

public interface Service extends EObject {
    String getName();

    EObject getInterface();
}
