// Stand-in for the host PVM's BPEL data exchange (com.tibco.pvm.dataexch.bpel): the correlation evaluator of the DOM data environment; evaluating property aliases on messages is the host's and is not stood in for.
package com.tibco.pvm.dataexch.bpel;

import com.tibco.pvm.dataexch.bpel.correlation.PmxBpelCorrelationSet;
import com.tibco.pvm.dataexch.bpel.correlation.PmxBpelCorrelationSetEvaluator;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;
import java.io.Serializable;
import java.util.List;
import javax.xml.namespace.QName;

class PropertyEvaluator implements PmxBpelCorrelationSetEvaluator, Serializable {
    private static final long serialVersionUID = 1L;
    private final List<QName> properties;

    PropertyEvaluator(List<QName> properties) {
        this.properties = properties;
    }

    public PmxBpelCorrelationSet evaluateCorrelations(PmxWSDLMessage message) {
        throw new UnsupportedOperationException("evaluating correlation properties " + properties + " needs the host's data exchange");
    }

    public PmxBpelCorrelationSet setCorrelations(PmxBpelDataEnv dataEnv, List<?> parts) {
        throw new UnsupportedOperationException("evaluating correlation properties " + properties + " needs the host's data exchange");
    }
}
