/*
 * Reports a duplicate key under the duplicateKey fault name. The key and its owner are passed as
 * message arguments in that order, and also kept as fields so callers can read them without
 * parsing the message.
 */
package com.tibco.bx.core.faults;

import com.tibco.bx.core.BxMessageBundle;
import com.tibco.pvm.api.PmControl;

import javax.xml.namespace.QName;

public class DuplicateKeyException extends BxException {
    private static final long serialVersionUID = 5203171815684843874L;
    private final static QName QNAME = new QName(
                                                 "http://tibco.com.bx/faults",
                                                 "duplicateKey");

    /**
     * Set only by the constructor; the class has no setters.
     */
    private String dupKeyOwner;
    private String dupKey;

    public DuplicateKeyException(PmControl source, String dupKey, String dupKeyOwner) {
        super(BxMessageBundle.DUPLICATE_KEY_EXCEPTION, new Object[] { dupKey, dupKeyOwner }, null,
              source, QNAME, null);
        this.dupKey = dupKey;
        this.dupKeyOwner = dupKeyOwner;
    }

    public String getDupKeyOwner() {
        return dupKeyOwner;
    }

    public String getDupKey() {
        return dupKey;
    }
}
