// Stand-in for the GenXDM WSDL components (org.genxdm.wsdl.components): an operation of an interface.
package org.genxdm.wsdl.components;

import javax.xml.namespace.QName;

public interface Operation {
    String getName();

    QName getQName();

    Iterable<MessageReference> getMessages();
}
