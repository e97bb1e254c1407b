// Stand-in for the host's ActiveMatrix SCA model (com.tibco.amf.sca.model.extensionpoints): only what BX uses.
package com.tibco.amf.sca.model.extensionpoints;

public interface Implementation extends PolicyEnabled {
}
