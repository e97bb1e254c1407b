/*
 * Maps message QNames to their definitions so that messages can be looked up by name.
 */
package com.tibco.bx.bpel;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

public class BxMessageRegistry implements Serializable {
	private static final long serialVersionUID = 5071668296141972815L;
    
    Map<QName, BxMessageDefinition> messages = new HashMap<QName, BxMessageDefinition>();

    /**
     * Keyed by the definition's own name, so adding a second definition with the same name
     * replaces the first.
     */
    public void addMessage(BxMessageDefinition msgDef) {
    	messages.put(msgDef.getName(), msgDef);
    }

    public BxMessageDefinition getMessageDefinition(QName msgName) {
        return messages.get(msgName);
    }

    /**
     * Returns the map's live values view, which reflects definitions added afterwards.
     */
    public Collection<BxMessageDefinition> getMessageDefinitions() {
    	return messages.values();
    }

}
