/*
 * Models a BPEL extension activity that adds policy data (intents, policy set names, policy
 * references and governed object types), input and output variable names, and several owned
 * children: an input data binding, input bindings, a config list, correlations, a fault handler
 * and tags. Single children follow EMF's containment protocol. The public setter detaches the old
 * child, attaches the new one and collects every resulting notification in one chain, which it
 * dispatches after the field is updated, while the basicSet methods only assign and queue. The
 * reflective eGet, eSet, eUnset and eIsSet dispatch on ExtensionsPackage feature IDs. The two
 * structural-ID methods translate intents and policy set names to the PolicyEnabled numbering.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ActivityExtension;
import com.tibco.bx.bpelExtension.extensions.Expression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.InputBindings;
import com.tibco.bx.bpelExtension.extensions.PolicyEnabled;
import com.tibco.bx.bpelExtension.extensions.Tags;
import java.util.Collection;
import javax.xml.namespace.QName;
import org.eclipse.bpel.model.Correlations;
import org.eclipse.bpel.model.FaultHandler;
import org.eclipse.bpel.model.impl.ExtensionActivityImpl;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class ActivityExtensionImpl extends ExtensionActivityImpl implements ActivityExtension {
	/**
	 * Created on first access by getIntents and null until then, which eIsSet treats as unset.
	 */
	protected EList intents;

	/**
	 * A lazily created unique QName list; together with intents, these are the two features mapped
	 * to PolicyEnabled.
	 */
	protected EList policySetNames;

	/**
	 * Both variable names are plain strings with a null default, so eIsSet reports them set
	 * whenever they are non-null.
	 */
	protected static final String INPUT_VARIABLE_EDEFAULT = null;

	protected String inputVariable = INPUT_VARIABLE_EDEFAULT;

	protected static final String OUTPUT_VARIABLE_EDEFAULT = null;

	protected String outputVariable = OUTPUT_VARIABLE_EDEFAULT;

	/**
	 * Owned child held in a containment slot: assigning it through setInputDataBinding makes this
	 * object its container.
	 */
	protected Expression inputDataBinding;

	protected InputBindings inputBindings;

	/**
	 * Containment list of arbitrary EObjects, created lazily by getConfig.
	 */
	protected EList config;

	protected Correlations correlations;

	protected FaultHandler faultHandler;

	protected EList governedObjectTypes;

	protected EList policyRefs;

	protected Tags tags;

	/**
	 * Protected, so only subclasses and classes in this package can construct it.
	 */
	protected ActivityExtensionImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.ACTIVITY_EXTENSION;
	}

	/**
	 * Unique list of QNames: an element equal to one already present is not added again, so adding
	 * a, a, b leaves [a, b].
	 */
	public EList getIntents() {
		if (intents == null) {
			intents = new EDataTypeUniqueEList(QName.class, this, ExtensionsPackage.ACTIVITY_EXTENSION__INTENTS);
		}
		return intents;
	}

	public EList getPolicySetNames() {
		if (policySetNames == null) {
			policySetNames = new EDataTypeUniqueEList(QName.class, this, ExtensionsPackage.ACTIVITY_EXTENSION__POLICY_SET_NAMES);
		}
		return policySetNames;
	}

	public String getInputVariable() {
		return inputVariable;
	}

	/**
	 * Simple attribute with no containment work: it just assigns and notifies if anyone listens.
	 */
	public void setInputVariable(String newInputVariable) {
		String oldInputVariable = inputVariable;
		inputVariable = newInputVariable;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ACTIVITY_EXTENSION__INPUT_VARIABLE, oldInputVariable, inputVariable));
	}

	public String getOutputVariable() {
		return outputVariable;
	}

	public void setOutputVariable(String newOutputVariable) {
		String oldOutputVariable = outputVariable;
		outputVariable = newOutputVariable;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ACTIVITY_EXTENSION__OUTPUT_VARIABLE, oldOutputVariable, outputVariable));
	}

	public Expression getInputDataBinding() {
		return inputDataBinding;
	}

	/**
	 * Only assigns and queues a SET notification; it neither detaches the old child nor attaches
	 * the new one. Callers either do that first (setInputDataBinding) or are the inverse side
	 * clearing the slot (eInverseRemove). When msgs is null the notification itself becomes the
	 * chain; otherwise it is appended.
	 */
	public NotificationChain basicSetInputDataBinding(Expression newInputDataBinding, NotificationChain msgs) {
		Expression oldInputDataBinding = inputDataBinding;
		inputDataBinding = newInputDataBinding;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ACTIVITY_EXTENSION__INPUT_DATA_BINDING, oldInputDataBinding, newInputDataBinding);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * For a different object, the old child is released from this container and the new one is
	 * claimed, which also takes it out of any earlier container. Then the field is set and the
	 * chain is dispatched once. For the same object nothing moves, and a SET whose old and new
	 * values are equal is sent as a touch.
	 */
	public void setInputDataBinding(Expression newInputDataBinding) {
		if (newInputDataBinding != inputDataBinding) {
			NotificationChain msgs = null;
			if (inputDataBinding != null)
				msgs = ((InternalEObject) inputDataBinding).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.ACTIVITY_EXTENSION__INPUT_DATA_BINDING, null, msgs);
			if (newInputDataBinding != null)
				msgs = ((InternalEObject) newInputDataBinding).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.ACTIVITY_EXTENSION__INPUT_DATA_BINDING, null, msgs);
			msgs = basicSetInputDataBinding(newInputDataBinding, msgs);
			// Dispatching once after basicSet means no listener observes the slot between the
			// removal of the old child and the assignment of the new one.
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ACTIVITY_EXTENSION__INPUT_DATA_BINDING, newInputDataBinding, newInputDataBinding));
	}

	public InputBindings getInputBindings() {
		return inputBindings;
	}

	/**
	 * Assign-and-queue step for the input bindings, used both by setInputBindings and by
	 * eInverseRemove.
	 */
	public NotificationChain basicSetInputBindings(InputBindings newInputBindings, NotificationChain msgs) {
		InputBindings oldInputBindings = inputBindings;
		inputBindings = newInputBindings;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ACTIVITY_EXTENSION__INPUT_BINDINGS, oldInputBindings, newInputBindings);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Follows the same detach, attach, assign and dispatch sequence as setInputDataBinding, for
	 * the input bindings slot.
	 */
	public void setInputBindings(InputBindings newInputBindings) {
		if (newInputBindings != inputBindings) {
			NotificationChain msgs = null;
			if (inputBindings != null)
				msgs = ((InternalEObject) inputBindings).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.ACTIVITY_EXTENSION__INPUT_BINDINGS, null, msgs);
			if (newInputBindings != null)
				msgs = ((InternalEObject) newInputBindings).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.ACTIVITY_EXTENSION__INPUT_BINDINGS, null, msgs);
			msgs = basicSetInputBindings(newInputBindings, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ACTIVITY_EXTENSION__INPUT_BINDINGS, newInputBindings, newInputBindings));
	}

	/**
	 * Adding an object here makes this activity its container and takes it out of any earlier
	 * container. Removal through eInverseRemove uses basicRemove, so no further inverse calls are
	 * made.
	 */
	public EList getConfig() {
		if (config == null) {
			config = new EObjectContainmentEList(EObject.class, this, ExtensionsPackage.ACTIVITY_EXTENSION__CONFIG);
		}
		return config;
	}

	public Correlations getCorrelations() {
		return correlations;
	}

	public NotificationChain basicSetCorrelations(Correlations newCorrelations, NotificationChain msgs) {
		Correlations oldCorrelations = correlations;
		correlations = newCorrelations;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ACTIVITY_EXTENSION__CORRELATIONS, oldCorrelations, newCorrelations);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Setting null detaches the current correlations and leaves the slot empty; eIsSet then
	 * reports false.
	 */
	public void setCorrelations(Correlations newCorrelations) {
		if (newCorrelations != correlations) {
			NotificationChain msgs = null;
			if (correlations != null)
				msgs = ((InternalEObject) correlations).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.ACTIVITY_EXTENSION__CORRELATIONS, null, msgs);
			if (newCorrelations != null)
				msgs = ((InternalEObject) newCorrelations).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.ACTIVITY_EXTENSION__CORRELATIONS, null, msgs);
			msgs = basicSetCorrelations(newCorrelations, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ACTIVITY_EXTENSION__CORRELATIONS, newCorrelations, newCorrelations));
	}

	public FaultHandler getFaultHandler() {
		return faultHandler;
	}

	public NotificationChain basicSetFaultHandler(FaultHandler newFaultHandler, NotificationChain msgs) {
		FaultHandler oldFaultHandler = faultHandler;
		faultHandler = newFaultHandler;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ACTIVITY_EXTENSION__FAULT_HANDLER, oldFaultHandler, newFaultHandler);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * As with the other single children, the fault handler moves between containers: setting one
	 * that already has a container removes it from there first.
	 */
	public void setFaultHandler(FaultHandler newFaultHandler) {
		if (newFaultHandler != faultHandler) {
			NotificationChain msgs = null;
			if (faultHandler != null)
				msgs = ((InternalEObject) faultHandler).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.ACTIVITY_EXTENSION__FAULT_HANDLER, null, msgs);
			if (newFaultHandler != null)
				msgs = ((InternalEObject) newFaultHandler).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.ACTIVITY_EXTENSION__FAULT_HANDLER, null, msgs);
			msgs = basicSetFaultHandler(newFaultHandler, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ACTIVITY_EXTENSION__FAULT_HANDLER, newFaultHandler, newFaultHandler));
	}

	/**
	 * Unique String list, created lazily. eSet and eUnset also go through this getter, so they
	 * create the list if needed.
	 */
	public EList getGovernedObjectTypes() {
		if (governedObjectTypes == null) {
			governedObjectTypes = new EDataTypeUniqueEList(String.class, this, ExtensionsPackage.ACTIVITY_EXTENSION__GOVERNED_OBJECT_TYPES);
		}
		return governedObjectTypes;
	}

	public EList getPolicyRefs() {
		if (policyRefs == null) {
			policyRefs = new EDataTypeUniqueEList(String.class, this, ExtensionsPackage.ACTIVITY_EXTENSION__POLICY_REFS);
		}
		return policyRefs;
	}

	public Tags getTags() {
		return tags;
	}

	public NotificationChain basicSetTags(Tags newTags, NotificationChain msgs) {
		Tags oldTags = tags;
		tags = newTags;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ACTIVITY_EXTENSION__TAGS, oldTags, newTags);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Detach, attach, assign and dispatch as above. Passing the current tags again moves nothing
	 * and only sends a touch notification.
	 */
	public void setTags(Tags newTags) {
		if (newTags != tags) {
			NotificationChain msgs = null;
			if (tags != null)
				msgs = ((InternalEObject) tags).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.ACTIVITY_EXTENSION__TAGS, null, msgs);
			if (newTags != null)
				msgs = ((InternalEObject) newTags).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ExtensionsPackage.ACTIVITY_EXTENSION__TAGS, null, msgs);
			msgs = basicSetTags(newTags, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.ACTIVITY_EXTENSION__TAGS, newTags, newTags));
	}

	/**
	 * Called when a child owned here is detached, for example because it was added to another
	 * container. The matching slot is cleared with basicSet(null), or the object is removed from
	 * config, and the notification is added to msgs for the caller to dispatch. IDs not listed
	 * here, including the attribute lists, go to the superclass.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case ExtensionsPackage.ACTIVITY_EXTENSION__INPUT_DATA_BINDING:
				return basicSetInputDataBinding(null, msgs);
			case ExtensionsPackage.ACTIVITY_EXTENSION__INPUT_BINDINGS:
				return basicSetInputBindings(null, msgs);
			case ExtensionsPackage.ACTIVITY_EXTENSION__CONFIG:
				return ((InternalEList) getConfig()).basicRemove(otherEnd, msgs);
			case ExtensionsPackage.ACTIVITY_EXTENSION__CORRELATIONS:
				return basicSetCorrelations(null, msgs);
			case ExtensionsPackage.ACTIVITY_EXTENSION__FAULT_HANDLER:
				return basicSetFaultHandler(null, msgs);
			case ExtensionsPackage.ACTIVITY_EXTENSION__TAGS:
				return basicSetTags(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * List features return the live list, created on demand, and single features return the field
	 * as it is, so resolve and coreType have no effect for the features listed here.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.ACTIVITY_EXTENSION__INTENTS:
				return getIntents();
			case ExtensionsPackage.ACTIVITY_EXTENSION__POLICY_SET_NAMES:
				return getPolicySetNames();
			case ExtensionsPackage.ACTIVITY_EXTENSION__INPUT_VARIABLE:
				return getInputVariable();
			case ExtensionsPackage.ACTIVITY_EXTENSION__OUTPUT_VARIABLE:
				return getOutputVariable();
			case ExtensionsPackage.ACTIVITY_EXTENSION__INPUT_DATA_BINDING:
				return getInputDataBinding();
			case ExtensionsPackage.ACTIVITY_EXTENSION__INPUT_BINDINGS:
				return getInputBindings();
			case ExtensionsPackage.ACTIVITY_EXTENSION__CONFIG:
				return getConfig();
			case ExtensionsPackage.ACTIVITY_EXTENSION__CORRELATIONS:
				return getCorrelations();
			case ExtensionsPackage.ACTIVITY_EXTENSION__FAULT_HANDLER:
				return getFaultHandler();
			case ExtensionsPackage.ACTIVITY_EXTENSION__GOVERNED_OBJECT_TYPES:
				return getGovernedObjectTypes();
			case ExtensionsPackage.ACTIVITY_EXTENSION__POLICY_REFS:
				return getPolicyRefs();
			case ExtensionsPackage.ACTIVITY_EXTENSION__TAGS:
				return getTags();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Lists are replaced by clearing them and then adding all of newValue, which must be a
	 * Collection. Listeners get the removals and then the additions, and duplicates in newValue
	 * are dropped for the unique lists. Single values are cast to the feature type and go through
	 * their setters, so containment moves happen here too.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.ACTIVITY_EXTENSION__INTENTS:
				getIntents().clear();
				getIntents().addAll((Collection) newValue);
				return;
			case ExtensionsPackage.ACTIVITY_EXTENSION__POLICY_SET_NAMES:
				getPolicySetNames().clear();
				getPolicySetNames().addAll((Collection) newValue);
				return;
			case ExtensionsPackage.ACTIVITY_EXTENSION__INPUT_VARIABLE:
				setInputVariable((String) newValue);
				return;
			case ExtensionsPackage.ACTIVITY_EXTENSION__OUTPUT_VARIABLE:
				setOutputVariable((String) newValue);
				return;
			case ExtensionsPackage.ACTIVITY_EXTENSION__INPUT_DATA_BINDING:
				setInputDataBinding((Expression) newValue);
				return;
			case ExtensionsPackage.ACTIVITY_EXTENSION__INPUT_BINDINGS:
				setInputBindings((InputBindings) newValue);
				return;
			// For config, addAll also moves each added object into this container.
			case ExtensionsPackage.ACTIVITY_EXTENSION__CONFIG:
				getConfig().clear();
				getConfig().addAll((Collection) newValue);
				return;
			case ExtensionsPackage.ACTIVITY_EXTENSION__CORRELATIONS:
				setCorrelations((Correlations) newValue);
				return;
			case ExtensionsPackage.ACTIVITY_EXTENSION__FAULT_HANDLER:
				setFaultHandler((FaultHandler) newValue);
				return;
			case ExtensionsPackage.ACTIVITY_EXTENSION__GOVERNED_OBJECT_TYPES:
				getGovernedObjectTypes().clear();
				getGovernedObjectTypes().addAll((Collection) newValue);
				return;
			case ExtensionsPackage.ACTIVITY_EXTENSION__POLICY_REFS:
				getPolicyRefs().clear();
				getPolicyRefs().addAll((Collection) newValue);
				return;
			case ExtensionsPackage.ACTIVITY_EXTENSION__TAGS:
				setTags((Tags) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unsetting a list empties it but keeps the list object, and eIsSet still reports false
	 * because it checks for emptiness. Unsetting a child sets it to null, which detaches it from
	 * this container.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.ACTIVITY_EXTENSION__INTENTS:
				getIntents().clear();
				return;
			case ExtensionsPackage.ACTIVITY_EXTENSION__POLICY_SET_NAMES:
				getPolicySetNames().clear();
				return;
			case ExtensionsPackage.ACTIVITY_EXTENSION__INPUT_VARIABLE:
				setInputVariable(INPUT_VARIABLE_EDEFAULT);
				return;
			case ExtensionsPackage.ACTIVITY_EXTENSION__OUTPUT_VARIABLE:
				setOutputVariable(OUTPUT_VARIABLE_EDEFAULT);
				return;
			case ExtensionsPackage.ACTIVITY_EXTENSION__INPUT_DATA_BINDING:
				setInputDataBinding((Expression) null);
				return;
			case ExtensionsPackage.ACTIVITY_EXTENSION__INPUT_BINDINGS:
				setInputBindings((InputBindings) null);
				return;
			case ExtensionsPackage.ACTIVITY_EXTENSION__CONFIG:
				getConfig().clear();
				return;
			case ExtensionsPackage.ACTIVITY_EXTENSION__CORRELATIONS:
				setCorrelations((Correlations) null);
				return;
			case ExtensionsPackage.ACTIVITY_EXTENSION__FAULT_HANDLER:
				setFaultHandler((FaultHandler) null);
				return;
			case ExtensionsPackage.ACTIVITY_EXTENSION__GOVERNED_OBJECT_TYPES:
				getGovernedObjectTypes().clear();
				return;
			case ExtensionsPackage.ACTIVITY_EXTENSION__POLICY_REFS:
				getPolicyRefs().clear();
				return;
			case ExtensionsPackage.ACTIVITY_EXTENSION__TAGS:
				setTags((Tags) null);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * A list counts as set only when it exists and is non-empty, so merely calling a getter does
	 * not change the result. Strings and children count as set when they are non-null.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.ACTIVITY_EXTENSION__INTENTS:
				return intents != null && !intents.isEmpty();
			case ExtensionsPackage.ACTIVITY_EXTENSION__POLICY_SET_NAMES:
				return policySetNames != null && !policySetNames.isEmpty();
			case ExtensionsPackage.ACTIVITY_EXTENSION__INPUT_VARIABLE:
				return INPUT_VARIABLE_EDEFAULT == null ? inputVariable != null : !INPUT_VARIABLE_EDEFAULT.equals(inputVariable);
			case ExtensionsPackage.ACTIVITY_EXTENSION__OUTPUT_VARIABLE:
				return OUTPUT_VARIABLE_EDEFAULT == null ? outputVariable != null : !OUTPUT_VARIABLE_EDEFAULT.equals(outputVariable);
			case ExtensionsPackage.ACTIVITY_EXTENSION__INPUT_DATA_BINDING:
				return inputDataBinding != null;
			case ExtensionsPackage.ACTIVITY_EXTENSION__INPUT_BINDINGS:
				return inputBindings != null;
			case ExtensionsPackage.ACTIVITY_EXTENSION__CONFIG:
				return config != null && !config.isEmpty();
			case ExtensionsPackage.ACTIVITY_EXTENSION__CORRELATIONS:
				return correlations != null;
			case ExtensionsPackage.ACTIVITY_EXTENSION__FAULT_HANDLER:
				return faultHandler != null;
			case ExtensionsPackage.ACTIVITY_EXTENSION__GOVERNED_OBJECT_TYPES:
				return governedObjectTypes != null && !governedObjectTypes.isEmpty();
			case ExtensionsPackage.ACTIVITY_EXTENSION__POLICY_REFS:
				return policyRefs != null && !policyRefs.isEmpty();
			case ExtensionsPackage.ACTIVITY_EXTENSION__TAGS:
				return tags != null;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Maps this class's feature ID to the ID the same feature has in PolicyEnabled, e.g.
	 * ACTIVITY_EXTENSION__INTENTS to POLICY_ENABLED__INTENTS. Other features give -1 for that
	 * interface, and other base classes are left to the superclass.
	 */
	public int eBaseStructuralFeatureID(int derivedFeatureID, Class baseClass) {
		if (baseClass == PolicyEnabled.class) {
			switch (derivedFeatureID) {
				case ExtensionsPackage.ACTIVITY_EXTENSION__INTENTS: return ExtensionsPackage.POLICY_ENABLED__INTENTS;
				case ExtensionsPackage.ACTIVITY_EXTENSION__POLICY_SET_NAMES: return ExtensionsPackage.POLICY_ENABLED__POLICY_SET_NAMES;
				default: return -1;
			}
		}
		return super.eBaseStructuralFeatureID(derivedFeatureID, baseClass);
	}

	/**
	 * Inverse of eBaseStructuralFeatureID: a PolicyEnabled feature ID becomes the matching ID in
	 * this class, and unknown ones give -1.
	 */
	public int eDerivedStructuralFeatureID(int baseFeatureID, Class baseClass) {
		if (baseClass == PolicyEnabled.class) {
			switch (baseFeatureID) {
				case ExtensionsPackage.POLICY_ENABLED__INTENTS: return ExtensionsPackage.ACTIVITY_EXTENSION__INTENTS;
				case ExtensionsPackage.POLICY_ENABLED__POLICY_SET_NAMES: return ExtensionsPackage.ACTIVITY_EXTENSION__POLICY_SET_NAMES;
				default: return -1;
			}
		}
		return super.eDerivedStructuralFeatureID(baseFeatureID, baseClass);
	}

	/**
	 * Lists print through their own toString, or as null if never created. The owned children and
	 * config are not included, and proxies print only the base form.
	 */
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (intents: ");
		result.append(intents);
		result.append(", policySetNames: ");
		result.append(policySetNames);
		result.append(", inputVariable: ");
		result.append(inputVariable);
		result.append(", outputVariable: ");
		result.append(outputVariable);
		result.append(", governedObjectTypes: ");
		result.append(governedObjectTypes);
		result.append(", policyRefs: ");
		result.append(policyRefs);
		result.append(')');
		return result.toString();
	}
} //ActivityExtensionImpl
