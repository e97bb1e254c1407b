/*
 * Locates the debugger MBean on the platform MBean server and the operations it offers, so callers
 * can build MBeanServer.invoke calls. Callers get the name with getDebugObjectName, then the
 * operation with getMBeanOperationInfo, then its parameter types with getSignature. The lookups
 * throw a JMException subtype instead of returning null when nothing is found.
 */
package com.tibco.bx.debug.rest.util;

import java.lang.management.ManagementFactory;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.JMException;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.OperationsException;

/** Finds the debugger's MBean, which the host registers, and its operations. */
public final class ResourceUtils {

	/** The debugger's MBean: domain com.tibco.bx like the module MBeans, type Debugger. */
	public static final String DEBUGGER_NAME_PATTERN = "com.tibco.bx:type=Debugger,*";

	private ResourceUtils() {
	}

	public static MBeanServer getPlatformMBeanServer() {
		return ManagementFactory.getPlatformMBeanServer();
	}

	public static ObjectName getDebugObjectName(MBeanServer mBeanServer) throws JMException {
		// The trailing wildcard lets the name carry any further key properties. When several
		// MBeans match, the first one the set's iterator yields is taken, and that order is not
		// defined.
		Set<ObjectName> names = mBeanServer.queryNames(new ObjectName(DEBUGGER_NAME_PATTERN), null);
		if (names.isEmpty())
			throw new InstanceNotFoundException("no debugger MBean " + DEBUGGER_NAME_PATTERN);
		return names.iterator().next();
	}

	public static MBeanOperationInfo getMBeanOperationInfo(MBeanServer mBeanServer, ObjectName name,
			String operationName) throws JMException {
		for (MBeanOperationInfo info : mBeanServer.getMBeanInfo(name).getOperations()) {
			// The first operation with a matching name is returned, so overloads that share a name
			// are not told apart by their parameters.
			if (info.getName().equals(operationName))
				return info;
		}
		throw new OperationsException("no operation " + operationName + " on " + name);
	}

	/** The parameter types of the operation, as MBeanServer.invoke takes them. */
	public static String[] getSignature(MBeanOperationInfo info) {
		MBeanParameterInfo[] parameters = info.getSignature();
		// Keeps the declared order, which invoke needs; for an operation with no parameters it is
		// an empty array.
		String[] signature = new String[parameters.length];
		for (int i = 0; i < parameters.length; i++)
			signature[i] = parameters[i].getType();
		return signature;
	}
}
