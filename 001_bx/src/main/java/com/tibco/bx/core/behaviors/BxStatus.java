package com.tibco.bx.core.behaviors;

/**
 * The result of a model event handled by a behaviour: code 0 when it went well,
 * 1 when it faulted, with the fault (or other result) as object.
 */
public class BxStatus {

	public static final BxStatus OKAY = new BxStatus(0, null);

	private final int code;
	private final Object object;

	public BxStatus(int code, Object object) {
		this.code = code;
		this.object = object;
	}

	public int getCode() {
		return code;
	}

	public Object getObject() {
		return object;
	}
}
