/*
 * Carries a data object together with its module URI, plus optional from and to task URIs, as one
 * Serializable value. The data and module URI are fixed at construction. The task URIs stay null
 * until their setters are called, in any order.
 */
package com.tibco.bx.core;

import java.io.Serializable;

public class BxMigrationData implements Serializable {
    
    /**
     * A fixed UID lets streams written before a compatible change, such as an added field, still
     * be read. Changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Because this is typed as Object, serializing the holder throws NotSerializableException when
     * the stored value is not itself Serializable.
     */
    private Object data;

    private String moduleURI;

    private String fromTaskURI;

    private String toTaskURI;

    public BxMigrationData(Object data, String moduleURI) {
        this.data = data;
        this.moduleURI = moduleURI;
    }

    public Object getData() {
        return data;
    }

    public String getModuleURI() {
        return moduleURI;
    }

    public String getFromTaskURI() {
        return fromTaskURI;
    }

    public void setFromTaskURI(String fromTaskURI) {
        this.fromTaskURI = fromTaskURI;
    }

    public String getToTaskURI() {
        return toTaskURI;
    }

    public void setToTaskURI(String toTaskURI) {
        this.toTaskURI = toTaskURI;
    }

}
