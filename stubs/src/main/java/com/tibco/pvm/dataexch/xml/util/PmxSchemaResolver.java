// Stand-in for the host PVM's XML data exchange (com.tibco.pvm.dataexch.xml.util): finds the schemas that schemas import.
package com.tibco.pvm.dataexch.xml.util;

import java.io.InputStream;
import java.net.URI;

public interface PmxSchemaResolver {
    URI resolveNamespaceAndSchemaLocation(URI baseURI, String namespace, String schemaLocation);

    InputStream resolveInputStream(URI schemaURI);
}
