// Stand-in for the GenXDM WSDL components (org.genxdm.wsdl.components): an input, output or fault message of an operation.
package org.genxdm.wsdl.components;

import javax.xml.namespace.QName;
import org.genxdm.wsdl.patterns.Direction;

public interface MessageReference {
    Direction getDirection();

    boolean isFault();

    QName getQName();

    QName getContentDefinition();

    QName getFaultDefinition();
}
