/*
 * Keeps the partner links of a process, each with a list of reply handlers that map an operation
 * name and message exchange pair to an endpoint reference. Lookups scan linearly and return the
 * first match, or null when there is none.
 */
package com.tibco.bx.core.behaviors;

import com.tibco.bx.api.services.BxEndpointReference;

import java.util.ArrayList;
import java.util.List;

public class BxReplySpec {
    private PartnerLink [] partnerLinks;

    public void addPartnerLinks(PartnerLink [] links) {
        // The array is stored as given and replaces any earlier one.
        partnerLinks = links;
    }

    public PartnerLink getPartnerLink(String name) {
        PartnerLink result = null;
        // addPartnerLinks must have been called first; the loop cannot iterate a null array.
        for (PartnerLink pl : partnerLinks) {
            if (pl.name.equals(name)) {
                result = pl;
                break;
            }
        }
        return result;
    }
    
    /**
     * Internal class used to store information about each partnerlink in the BPEL
     * process.  A list of reply handlers are hold in this class
     */
    public class PartnerLink {
        String name;
        private List<ReplyHandler> replyHandlers = new ArrayList<ReplyHandler>();

        /**
         * Check if EndpointReference exists for specified Operation
         */
        public boolean containReplyHanlder(String operationName,
                String msgExchange) {
            boolean result = false;
            for (ReplyHandler rh : replyHandlers) {
                // Both the operation name and the message exchange must match exactly.
                if (rh.operationName.equals(operationName) && rh.messageExchange.equals(msgExchange)) {
                    result = true;
                    break;
                }
            }
            return result;
        }

        public void addReplyHandler(String operationName, String messageExchange, BxEndpointReference epr) {
            ReplyHandler rh = new ReplyHandler();
            rh.operationName = operationName;
            rh.messageExchange = messageExchange;
            rh.endpointReference = epr;
            // Duplicates are not checked, so for a repeated pair, lookups return the earliest
            // handler added.
            replyHandlers.add(rh);
        }

        public BxEndpointReference getEndpointReference(String operationName,
                String messageExchange) {
            BxEndpointReference result = null;
            for (ReplyHandler rh : replyHandlers) {
                if (rh.operationName.equals(operationName) && rh.messageExchange.equals(messageExchange)) {
                    result = rh.endpointReference;
                    break;
                }
            }
            return result;            
        }
    }

    /**
     * Internal class use to store information about each reply handler in the 
     * receive activity.
     */
    class ReplyHandler {
        String operationName;
        String messageExchange;
        transient BxEndpointReference endpointReference;
    }

}
