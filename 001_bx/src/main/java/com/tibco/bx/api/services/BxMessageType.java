package com.tibco.bx.api.services;

/**
 * The form in which a message's parts are passed, with the byte value that
 * stands for it in serialized endpoint attributes.
 */
public enum BxMessageType {
	Any,
	DOM,
	XiNode,
	Axiom,
	Txdm;

	public byte getValue() {
		return (byte) ordinal();
	}

	public static BxMessageType getBxMessageType(byte value) {
		for (BxMessageType type : values()) {
			if (type.getValue() == value) {
				return type;
			}
		}
		throw new IllegalArgumentException("unknown message type " + value);
	}
}
