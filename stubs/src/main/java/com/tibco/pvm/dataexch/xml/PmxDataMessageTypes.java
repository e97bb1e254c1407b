// Stand-in for the host PVM's XML data exchange (com.tibco.pvm.dataexch.xml): the message models data can take, by byte value.
package com.tibco.pvm.dataexch.xml;

public enum PmxDataMessageTypes {
    Any, DOM, XiNode, Axiom, Txdm;

    public byte getValue() {
        return (byte) ordinal();
    }

    public static PmxDataMessageTypes getTypeByValue(byte value) {
        for (PmxDataMessageTypes type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        throw new IllegalArgumentException("unknown message type " + value);
    }
}
