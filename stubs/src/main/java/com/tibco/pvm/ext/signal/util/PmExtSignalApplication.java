// Stand-in for the host PVM's signal extension (com.tibco.pvm.ext.signal.util): a signal application, by name and version.
package com.tibco.pvm.ext.signal.util;

public interface PmExtSignalApplication {
    long getId();

    String getName();

    String getVersion();

    String getComponentVersion();
}
