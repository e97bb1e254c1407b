// Stand-in for the host PVM's BPEL data exchange (com.tibco.pvm.dataexch.bpel.correlation): evaluates the properties of a correlation set on a message.
package com.tibco.pvm.dataexch.bpel.correlation;

import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;
import java.util.List;

public interface PmxBpelCorrelationSetEvaluator {
    PmxBpelCorrelationSet evaluateCorrelations(PmxWSDLMessage message);

    PmxBpelCorrelationSet setCorrelations(PmxBpelDataEnv dataEnv, List<?> parts);
}
