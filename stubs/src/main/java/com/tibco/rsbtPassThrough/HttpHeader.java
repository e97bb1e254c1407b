// Stand-in for the REST pass-through binding's XMLBeans types (com.tibco.rsbtPassThrough): one HTTP header.
package com.tibco.rsbtPassThrough;

public interface HttpHeader {
    String getName();

    void setName(String name);

    String getValue();

    void setValue(String value);
}
