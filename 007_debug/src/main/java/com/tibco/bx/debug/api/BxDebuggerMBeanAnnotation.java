package com.tibco.bx.debug.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes the input parameter names, return type and operation name of a
 * method exposed as an MBean operation.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Documented
public @interface BxDebuggerMBeanAnnotation {
	/**
	 * RUNTIME retention keeps these values readable through reflection on the annotated method.
	 */
	public String[] inputNames();

	public String returnType();

	public String operationName();

}
