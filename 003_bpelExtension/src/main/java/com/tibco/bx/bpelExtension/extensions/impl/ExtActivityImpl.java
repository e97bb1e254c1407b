/*
 * Extension activity for the BPEL model that carries a type string, input and output variable
 * names, and four contained children: a generic config object, an input data binding expression,
 * an input bindings group and a tags group. Each child setter detaches the old child, attaches the
 * new one, stores the field and dispatches all notifications together. eInverseRemove lets a child
 * that moves elsewhere clear its slot here. The reflective switches map this class's feature IDs
 * to these accessors and forward all other IDs to ExtensionActivityImpl.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.Expression;
import com.tibco.bx.bpelExtension.extensions.ExtActivity;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.InputBindings;
import com.tibco.bx.bpelExtension.extensions.Tags;
import org.eclipse.bpel.model.impl.ExtensionActivityImpl;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class ExtActivityImpl extends ExtensionActivityImpl implements ExtActivity {
	/**
	 * Contained child of any EObject type. This activity owns it while it is set, so moving it
	 * under another container empties this field through eInverseRemove.
	 */
	protected EObject config;

	protected static final String TYPE_EDEFAULT = null;

	protected String type = TYPE_EDEFAULT;

	protected static final String INPUT_VARIABLE_EDEFAULT = null;

	protected String inputVariable = INPUT_VARIABLE_EDEFAULT;

	protected static final String OUTPUT_VARIABLE_EDEFAULT = null;

	protected String outputVariable = OUTPUT_VARIABLE_EDEFAULT;

	/**
	 * Typed with this package's Expression, not the BPEL model's. The eSet and eUnset casts use
	 * this same type.
	 */
	protected Expression inputDataBinding;

	protected InputBindings inputBindings;

	protected Tags tags;

	/**
	 * Fields start at their null defaults, and no children are contained.
	 */
	protected ExtActivityImpl() {
		super();
	}

	/**
	 * Returns this class's metamodel entry, which the reflective machinery uses to map feature IDs
	 * to features.
	 */
	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.EXT_ACTIVITY;
	}

	public EObject getConfig() {
		return config;
	}

	/**
	 * Low-level assignment used by setConfig and eInverseRemove. It never touches containers and
	 * only queues a SET notice on the chain, leaving dispatch to the caller.
	 */
	public NotificationChain basicSetConfig(EObject newConfig, NotificationChain msgs) {
		EObject oldConfig = config;
		config = newConfig;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.EXT_ACTIVITY__CONFIG, oldConfig, newConfig);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	public void setConfig(EObject newConfig) {
		// Order matters: the old child's container is cleared first, then the new child's
		// container is set to this object, then the field is written, and one dispatch sends every
		// queued notice.
		if (newConfig != config) {
			NotificationChain msgs = null;
			if (config != null)
				msgs = ((InternalEObject) config).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.EXT_ACTIVITY__CONFIG, null, msgs);
			if (newConfig != null)
				msgs = ((InternalEObject) newConfig).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.EXT_ACTIVITY__CONFIG, null, msgs);
			msgs = basicSetConfig(newConfig, msgs);
			// msgs is still null when no object along the way queued a notice, so there is nothing
			// to send.
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.EXT_ACTIVITY__CONFIG, newConfig, newConfig));
	}

	public String getType() {
		return type;
	}

	/**
	 * Plain attribute setter with no identity check, so setting the same type string still
	 * notifies listeners.
	 */
	public void setType(String newType) {
		String oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.EXT_ACTIVITY__TYPE, oldType, type));
	}

	public String getInputVariable() {
		return inputVariable;
	}

	public void setInputVariable(String newInputVariable) {
		String oldInputVariable = inputVariable;
		inputVariable = newInputVariable;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.EXT_ACTIVITY__INPUT_VARIABLE, oldInputVariable, inputVariable));
	}

	public String getOutputVariable() {
		return outputVariable;
	}

	public void setOutputVariable(String newOutputVariable) {
		String oldOutputVariable = outputVariable;
		outputVariable = newOutputVariable;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.EXT_ACTIVITY__OUTPUT_VARIABLE, oldOutputVariable, outputVariable));
	}

	public Expression getInputDataBinding() {
		return inputDataBinding;
	}

	/**
	 * Same contract as basicSetConfig, applied to the input data binding field.
	 */
	public NotificationChain basicSetInputDataBinding(Expression newInputDataBinding, NotificationChain msgs) {
		Expression oldInputDataBinding = inputDataBinding;
		inputDataBinding = newInputDataBinding;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.EXT_ACTIVITY__INPUT_DATA_BINDING, oldInputDataBinding, newInputDataBinding);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	public void setInputDataBinding(Expression newInputDataBinding) {
		// If the same Expression is passed again, containers are left alone and only a
		// notification with equal old and new values is sent.
		if (newInputDataBinding != inputDataBinding) {
			NotificationChain msgs = null;
			if (inputDataBinding != null)
				msgs = ((InternalEObject) inputDataBinding).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.EXT_ACTIVITY__INPUT_DATA_BINDING, null, msgs);
			if (newInputDataBinding != null)
				msgs = ((InternalEObject) newInputDataBinding).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.EXT_ACTIVITY__INPUT_DATA_BINDING, null, msgs);
			msgs = basicSetInputDataBinding(newInputDataBinding, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.EXT_ACTIVITY__INPUT_DATA_BINDING, newInputDataBinding, newInputDataBinding));
	}

	public InputBindings getInputBindings() {
		return inputBindings;
	}

	public NotificationChain basicSetInputBindings(InputBindings newInputBindings, NotificationChain msgs) {
		InputBindings oldInputBindings = inputBindings;
		inputBindings = newInputBindings;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.EXT_ACTIVITY__INPUT_BINDINGS, oldInputBindings, newInputBindings);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	public void setInputBindings(InputBindings newInputBindings) {
		// An InputBindings object has one container at a time. Attaching it here through
		// eInverseAdd detaches it from any previous owner.
		if (newInputBindings != inputBindings) {
			NotificationChain msgs = null;
			if (inputBindings != null)
				msgs = ((InternalEObject) inputBindings).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.EXT_ACTIVITY__INPUT_BINDINGS, null, msgs);
			if (newInputBindings != null)
				msgs = ((InternalEObject) newInputBindings).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.EXT_ACTIVITY__INPUT_BINDINGS, null, msgs);
			msgs = basicSetInputBindings(newInputBindings, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.EXT_ACTIVITY__INPUT_BINDINGS, newInputBindings, newInputBindings));
	}

	public Tags getTags() {
		return tags;
	}

	/**
	 * Also reached from eInverseRemove with null when the Tags child is moved under another owner.
	 */
	public NotificationChain basicSetTags(Tags newTags, NotificationChain msgs) {
		Tags oldTags = tags;
		tags = newTags;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.EXT_ACTIVITY__TAGS, oldTags, newTags);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	public void setTags(Tags newTags) {
		// Passing null only detaches the current tags child, since the eInverseAdd step is
		// skipped.
		if (newTags != tags) {
			NotificationChain msgs = null;
			if (tags != null)
				msgs = ((InternalEObject) tags).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.EXT_ACTIVITY__TAGS, null, msgs);
			if (newTags != null)
				msgs = ((InternalEObject) newTags).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.EXT_ACTIVITY__TAGS, null, msgs);
			msgs = basicSetTags(newTags, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.EXT_ACTIVITY__TAGS, newTags, newTags));
	}

	/**
	 * Called when a contained child is moved to another owner. Each case nulls the matching field
	 * with the basic setter, which avoids a second call back into the child. Other feature IDs go
	 * to the superclass.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.EXT_ACTIVITY__CONFIG:
				return basicSetConfig(null, msgs);
			case ExtensionsPackage.EXT_ACTIVITY__INPUT_DATA_BINDING:
				return basicSetInputDataBinding(null, msgs);
			case ExtensionsPackage.EXT_ACTIVITY__INPUT_BINDINGS:
				return basicSetInputBindings(null, msgs);
			case ExtensionsPackage.EXT_ACTIVITY__TAGS:
				return basicSetTags(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * Reflective read. Any feature ID not listed here is answered by ExtensionActivityImpl.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.EXT_ACTIVITY__CONFIG:
				return getConfig();
			case ExtensionsPackage.EXT_ACTIVITY__TYPE:
				return getType();
			case ExtensionsPackage.EXT_ACTIVITY__INPUT_VARIABLE:
				return getInputVariable();
			case ExtensionsPackage.EXT_ACTIVITY__OUTPUT_VARIABLE:
				return getOutputVariable();
			case ExtensionsPackage.EXT_ACTIVITY__INPUT_DATA_BINDING:
				return getInputDataBinding();
			case ExtensionsPackage.EXT_ACTIVITY__INPUT_BINDINGS:
				return getInputBindings();
			case ExtensionsPackage.EXT_ACTIVITY__TAGS:
				return getTags();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Each cast assumes the caller passes a value of the feature's type. A wrong type raises
	 * ClassCastException before any state changes.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.EXT_ACTIVITY__CONFIG:
				setConfig((EObject) newValue);
				return;
			case ExtensionsPackage.EXT_ACTIVITY__TYPE:
				setType((String) newValue);
				return;
			case ExtensionsPackage.EXT_ACTIVITY__INPUT_VARIABLE:
				setInputVariable((String) newValue);
				return;
			case ExtensionsPackage.EXT_ACTIVITY__OUTPUT_VARIABLE:
				setOutputVariable((String) newValue);
				return;
			case ExtensionsPackage.EXT_ACTIVITY__INPUT_DATA_BINDING:
				setInputDataBinding((Expression) newValue);
				return;
			case ExtensionsPackage.EXT_ACTIVITY__INPUT_BINDINGS:
				setInputBindings((InputBindings) newValue);
				return;
			case ExtensionsPackage.EXT_ACTIVITY__TAGS:
				setTags((Tags) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Containment features are unset to null through their setters, which also detaches the old
	 * child. String features go back to their null defaults.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.EXT_ACTIVITY__CONFIG:
				setConfig((EObject) null);
				return;
			case ExtensionsPackage.EXT_ACTIVITY__TYPE:
				setType(TYPE_EDEFAULT);
				return;
			case ExtensionsPackage.EXT_ACTIVITY__INPUT_VARIABLE:
				setInputVariable(INPUT_VARIABLE_EDEFAULT);
				return;
			case ExtensionsPackage.EXT_ACTIVITY__OUTPUT_VARIABLE:
				setOutputVariable(OUTPUT_VARIABLE_EDEFAULT);
				return;
			case ExtensionsPackage.EXT_ACTIVITY__INPUT_DATA_BINDING:
				setInputDataBinding((Expression) null);
				return;
			case ExtensionsPackage.EXT_ACTIVITY__INPUT_BINDINGS:
				setInputBindings((InputBindings) null);
				return;
			case ExtensionsPackage.EXT_ACTIVITY__TAGS:
				setTags((Tags) null);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * References count as set when they are non-null. String attributes are compared with their
	 * null defaults, which amounts to the same non-null test.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.EXT_ACTIVITY__CONFIG:
				return config != null;
			case ExtensionsPackage.EXT_ACTIVITY__TYPE:
				return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
			case ExtensionsPackage.EXT_ACTIVITY__INPUT_VARIABLE:
				return INPUT_VARIABLE_EDEFAULT == null ? inputVariable != null : !INPUT_VARIABLE_EDEFAULT.equals(inputVariable);
			case ExtensionsPackage.EXT_ACTIVITY__OUTPUT_VARIABLE:
				return OUTPUT_VARIABLE_EDEFAULT == null ? outputVariable != null : !OUTPUT_VARIABLE_EDEFAULT.equals(outputVariable);
			case ExtensionsPackage.EXT_ACTIVITY__INPUT_DATA_BINDING:
				return inputDataBinding != null;
			case ExtensionsPackage.EXT_ACTIVITY__INPUT_BINDINGS:
				return inputBindings != null;
			case ExtensionsPackage.EXT_ACTIVITY__TAGS:
				return tags != null;
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// Proxy objects print only the inherited form.
		if (eIsProxy())
			return super.toString();

		// Only the three string attributes are listed, and contained children are left out.
		// Example: type "t", inputVariable "in" and a null outputVariable give " (type: t,
		// inputVariable: in, outputVariable: null)".
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (type: ");
		result.append(type);
		result.append(", inputVariable: ");
		result.append(inputVariable);
		result.append(", outputVariable: ");
		result.append(outputVariable);
		result.append(')');
		return result.toString();
	}
} //ExtActivityImpl
