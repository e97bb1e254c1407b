/*
 * Plain model object with no fields of its own that serves as the base class for event kinds such
 * as EventTimeoutImpl.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.EventSource;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class EventSourceImpl extends EObjectImpl implements EventSource {
	protected EventSourceImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.EVENT_SOURCE;
	}

} //EventSourceImpl
