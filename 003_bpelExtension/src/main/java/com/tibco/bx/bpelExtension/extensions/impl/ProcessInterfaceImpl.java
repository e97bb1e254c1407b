/*
 * Holds an interface description as a WSDL extensibility element: four string attributes (name,
 * input, output, context) plus an owned list of ProcessError children. Each typed setter stores
 * the new value and, when an adapter is listening, sends a SET notification carrying the old and
 * new values. The reflective eGet, eSet, eUnset and eIsSet methods map ExtensionsPackage feature
 * IDs onto those accessors and pass any other ID to ExtensibilityElementImpl. Generic EMF code
 * therefore reads and writes the same fields as the typed API.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ProcessError;
import com.tibco.bx.bpelExtension.extensions.ProcessInterface;
import java.util.Collection;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import org.eclipse.wst.wsdl.internal.impl.ExtensibilityElementImpl;

public class ProcessInterfaceImpl extends ExtensibilityElementImpl implements ProcessInterface {
	/**
	 * Every string attribute defaults to null, so a field counts as set whenever it is non-null,
	 * an empty string included, and eUnset puts null back.
	 */
	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	protected static final String INPUT_EDEFAULT = null;

	protected String input = INPUT_EDEFAULT;

	protected static final String OUTPUT_EDEFAULT = null;

	protected String output = OUTPUT_EDEFAULT;

	/**
	 * Stays null until getErrors first runs; eIsSet reads the field directly so that asking
	 * whether errors are set never allocates the list.
	 */
	protected EList errors;

	protected static final String CONTEXT_EDEFAULT = null;

	protected String context = CONTEXT_EDEFAULT;

	protected ProcessInterfaceImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.PROCESS_INTERFACE;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		// No event is built when no adapter is attached or delivery is off; the old value is
		// captured before assignment so listeners see both sides of the change.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_INTERFACE__NAME, oldName, name));
	}

	public String getInput() {
		return input;
	}

	public void setInput(String newInput) {
		String oldInput = input;
		input = newInput;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_INTERFACE__INPUT, oldInput, input));
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String newOutput) {
		String oldOutput = output;
		output = newOutput;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_INTERFACE__OUTPUT, oldOutput, output));
	}

	public EList getErrors() {
		if (errors == null) {
			// A containment list that accepts only ProcessError instances: adding one makes this
			// object its container and takes it away from any earlier container.
			errors = new EObjectContainmentEList(ProcessError.class, this, ExtensionsPackage.PROCESS_INTERFACE__ERRORS);
		}
		return errors;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String newContext) {
		String oldContext = context;
		context = newContext;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_INTERFACE__CONTEXT, oldContext, context));
	}

	/**
	 * EMF calls this when a child in errors is moved to another container; basicRemove drops it
	 * from the list without calling back into the child, which is already being re-parented.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_INTERFACE__ERRORS:
				return ((InternalEList) getErrors()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_INTERFACE__NAME:
				return getName();
			case ExtensionsPackage.PROCESS_INTERFACE__INPUT:
				return getInput();
			case ExtensionsPackage.PROCESS_INTERFACE__OUTPUT:
				return getOutput();
			case ExtensionsPackage.PROCESS_INTERFACE__ERRORS:
				return getErrors();
			case ExtensionsPackage.PROCESS_INTERFACE__CONTEXT:
				return getContext();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_INTERFACE__NAME:
				setName((String) newValue);
				return;
			case ExtensionsPackage.PROCESS_INTERFACE__INPUT:
				setInput((String) newValue);
				return;
			case ExtensionsPackage.PROCESS_INTERFACE__OUTPUT:
				setOutput((String) newValue);
				return;
			case ExtensionsPackage.PROCESS_INTERFACE__ERRORS:
				// Clearing first makes the passed collection the exact new content; a value that
				// is not a Collection fails at the cast.
				getErrors().clear();
				getErrors().addAll((Collection) newValue);
				return;
			case ExtensionsPackage.PROCESS_INTERFACE__CONTEXT:
				setContext((String) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_INTERFACE__NAME:
				setName(NAME_EDEFAULT);
				return;
			case ExtensionsPackage.PROCESS_INTERFACE__INPUT:
				setInput(INPUT_EDEFAULT);
				return;
			case ExtensionsPackage.PROCESS_INTERFACE__OUTPUT:
				setOutput(OUTPUT_EDEFAULT);
				return;
			case ExtensionsPackage.PROCESS_INTERFACE__ERRORS:
				// After unset the list exists but is empty, which eIsSet reports as not set.
				getErrors().clear();
				return;
			case ExtensionsPackage.PROCESS_INTERFACE__CONTEXT:
				setContext(CONTEXT_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_INTERFACE__NAME:
				// With a null default this reduces to name != null; the equals branch would only
				// matter for a non-null default.
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case ExtensionsPackage.PROCESS_INTERFACE__INPUT:
				return INPUT_EDEFAULT == null ? input != null : !INPUT_EDEFAULT.equals(input);
			case ExtensionsPackage.PROCESS_INTERFACE__OUTPUT:
				return OUTPUT_EDEFAULT == null ? output != null : !OUTPUT_EDEFAULT.equals(output);
			case ExtensionsPackage.PROCESS_INTERFACE__ERRORS:
				return errors != null && !errors.isEmpty();
			case ExtensionsPackage.PROCESS_INTERFACE__CONTEXT:
				return CONTEXT_EDEFAULT == null ? context != null : !CONTEXT_EDEFAULT.equals(context);
		}
		return super.eIsSet(featureID);
	}

	/**
	 * A proxy prints only the superclass form; otherwise the four strings are appended, e.g. "
	 * (name: a, input: null, output: null, context: null)", and errors is not printed.
	 */
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", input: ");
		result.append(input);
		result.append(", output: ");
		result.append(output);
		result.append(", context: ");
		result.append(context);
		result.append(')');
		return result.toString();
	}
} //ProcessInterfaceImpl
