package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.DesignExpression;
import com.tibco.bx.bpelExtension.extensions.Expression;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ReceiveEvent;
import com.tibco.bx.bpelExtension.extensions.Tags;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.bpel.model.Correlations;
import org.eclipse.bpel.model.Variable;
import org.eclipse.bpel.model.impl.ExtensionActivityImpl;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;
import org.eclipse.wst.wsdl.WSDLElement;
import org.eclipse.wst.wsdl.WSDLPackage;
import org.eclipse.wst.wsdl.internal.impl.WSDLElementImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Receive Event</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.tibco.bx.bpelExtension.extensions.impl.ReceiveEventImpl#getEventSource <em>Event Source</em>}</li>
 *   <li>{@link com.tibco.bx.bpelExtension.extensions.impl.ReceiveEventImpl#isCreateInstance <em>Create Instance</em>}</li>
 *   <li>{@link com.tibco.bx.bpelExtension.extensions.impl.ReceiveEventImpl#getVariable <em>Variable</em>}</li>
 *   <li>{@link com.tibco.bx.bpelExtension.extensions.impl.ReceiveEventImpl#getCorrelations <em>Correlations</em>}</li>
 *   <li>{@link com.tibco.bx.bpelExtension.extensions.impl.ReceiveEventImpl#getEventTimeout <em>Event Timeout</em>}</li>
 *   <li>{@link com.tibco.bx.bpelExtension.extensions.impl.ReceiveEventImpl#getActivityTimeout <em>Activity Timeout</em>}</li>
 *   <li>{@link com.tibco.bx.bpelExtension.extensions.impl.ReceiveEventImpl#getActivityTimeoutDesign <em>Activity
 *       Timeout Design</em>}</li>
 *   <li>{@link com.tibco.bx.bpelExtension.extensions.impl.ReceiveEventImpl#getSequenceKey <em>Sequence Key</em>}</li>
 *   <li>{@link com.tibco.bx.bpelExtension.extensions.impl.ReceiveEventImpl#getSequenceKeyDesign <em>Sequence Key
 *       Design</em>}</li>
 *   <li>{@link com.tibco.bx.bpelExtension.extensions.impl.ReceiveEventImpl#getCustomId <em>Custom Id</em>}</li>
 *   <li>{@link com.tibco.bx.bpelExtension.extensions.impl.ReceiveEventImpl#getCustomIdDesign <em>Custom Id
 *       Design</em>}</li>
 *   <li>{@link com.tibco.bx.bpelExtension.extensions.impl.ReceiveEventImpl#getGovernedObjectTypes
 *       <em>Governed Object Types</em>}</li>
 *   <li>{@link com.tibco.bx.bpelExtension.extensions.impl.ReceiveEventImpl#getPolicyRefs <em>Policy Refs</em>}</li>
 *   <li>{@link com.tibco.bx.bpelExtension.extensions.impl.ReceiveEventImpl#getTags <em>Tags</em>}</li>
 * </ul>
 * </p>
 * 
 * @generated
 */
public class ReceiveEventImpl extends ExtensionActivityImpl implements ReceiveEvent {

	/**
	 * The cached value of the '{@link #getEventSource() <em>Event Source</em>}' containment reference.
	 * 
	 * @see #getEventSource()
	 * @generated
	 * @ordered
	 */
	protected EObject eventSource;

	/**
	 * The default value of the '{@link #isCreateInstance() <em>Create Instance</em>}' attribute.
	 * 
	 * @see #isCreateInstance()
	 * @generated
	 * @ordered
	 */
	protected static final boolean CREATE_INSTANCE_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isCreateInstance() <em>Create Instance</em>}' attribute.
	 * 
	 * @see #isCreateInstance()
	 * @generated
	 * @ordered
	 */
	protected boolean createInstance = CREATE_INSTANCE_EDEFAULT;

	/**
	 * The cached value of the '{@link #getVariable() <em>Variable</em>}' containment reference.
	 * 
	 * @see #getVariable()
	 * @generated
	 * @ordered
	 */
	protected Variable variable;

	/**
	 * The cached value of the '{@link #getCorrelations() <em>Correlations</em>}' containment reference.
	 * 
	 * @see #getCorrelations()
	 * @generated
	 * @ordered
	 */
	protected Correlations correlations;

	/**
	 * The default value of the '{@link #getEventTimeout() <em>Event Timeout</em>}' attribute.
	 * 
	 * @see #getEventTimeout()
	 * @generated
	 * @ordered
	 */
	protected static final long EVENT_TIMEOUT_EDEFAULT = 0L;

	/**
	 * The cached value of the '{@link #getEventTimeout() <em>Event Timeout</em>}' attribute.
	 * 
	 * @see #getEventTimeout()
	 * @generated
	 * @ordered
	 */
	protected long eventTimeout = EVENT_TIMEOUT_EDEFAULT;

	/**
	 * The cached value of the '{@link #getActivityTimeout() <em>Activity Timeout</em>}' containment reference.
	 * 
	 * @see #getActivityTimeout()
	 * @generated
	 * @ordered
	 */
	protected Expression activityTimeout;

	/**
	 * The cached value of the '{@link #getActivityTimeoutDesign() <em>Activity Timeout Design</em>}' containment
	 * reference.
	 * 
	 * @see #getActivityTimeoutDesign()
	 * @generated
	 * @ordered
	 */
	protected DesignExpression activityTimeoutDesign;

	/**
	 * The cached value of the '{@link #getSequenceKey() <em>Sequence Key</em>}' containment reference.
	 * 
	 * @see #getSequenceKey()
	 * @generated
	 * @ordered
	 */
	protected Expression sequenceKey;

	/**
	 * The cached value of the '{@link #getSequenceKeyDesign() <em>Sequence Key Design</em>}' containment reference.
	 * 
	 * @see #getSequenceKeyDesign()
	 * @generated
	 * @ordered
	 */
	protected DesignExpression sequenceKeyDesign;

	/**
	 * The cached value of the '{@link #getCustomId() <em>Custom Id</em>}' containment reference.
	 * 
	 * @see #getCustomId()
	 * @generated
	 * @ordered
	 */
	protected Expression customId;

	/**
	 * The cached value of the '{@link #getCustomIdDesign() <em>Custom Id Design</em>}' containment reference.
	 * 
	 * @see #getCustomIdDesign()
	 * @generated
	 * @ordered
	 */
	protected DesignExpression customIdDesign;

	/**
	 * The cached value of the '{@link #getGovernedObjectTypes() <em>Governed Object Types</em>}' attribute list. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getGovernedObjectTypes()
	 * @generated
	 * @ordered
	 */
	protected EList governedObjectTypes;

	/**
	 * The cached value of the '{@link #getPolicyRefs() <em>Policy Refs</em>}' attribute list. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @see #getPolicyRefs()
	 * @generated
	 * @ordered
	 */
	protected EList policyRefs;

	/**
	 * The cached value of the '{@link #getTags() <em>Tags</em>}' containment reference.
	 * 
	 * @see #getTags()
	 * @generated
	 * @ordered
	 */
	protected Tags tags;

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected ReceiveEventImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.RECEIVE_EVENT;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public EObject getEventSource() {
		return eventSource;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public NotificationChain basicSetEventSource(EObject newEventSource, NotificationChain msgs) {
		EObject oldEventSource = eventSource;
		eventSource = newEventSource;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
					8, oldEventSource, newEventSource);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setEventSource(EObject newEventSource) {
		if (newEventSource != eventSource) {
			NotificationChain msgs = null;
			if (eventSource != null)
				msgs = ((InternalEObject) eventSource).eInverseRemove(this, EOPPOSITE_FEATURE_BASE
						- 8, null, msgs);
			if (newEventSource != null)
				msgs = ((InternalEObject) newEventSource).eInverseAdd(this, EOPPOSITE_FEATURE_BASE
						- 8, null, msgs);
			msgs = basicSetEventSource(newEventSource, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					8, newEventSource, newEventSource));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public boolean isCreateInstance() {
		return createInstance;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setCreateInstance(boolean newCreateInstance) {
		boolean oldCreateInstance = createInstance;
		createInstance = newCreateInstance;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					9, oldCreateInstance, createInstance));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public Variable getVariable() {
		return variable;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public NotificationChain basicSetVariable(Variable newVariable, NotificationChain msgs) {
		Variable oldVariable = variable;
		variable = newVariable;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
					10, oldVariable, newVariable);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setVariable(Variable newVariable) {
		if (newVariable != variable) {
			NotificationChain msgs = null;
			if (variable != null)
				msgs = ((InternalEObject) variable).eInverseRemove(this, EOPPOSITE_FEATURE_BASE
						- 10, null, msgs);
			if (newVariable != null)
				msgs = ((InternalEObject) newVariable).eInverseAdd(this, EOPPOSITE_FEATURE_BASE
						- 10, null, msgs);
			msgs = basicSetVariable(newVariable, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					10, newVariable, newVariable));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public Correlations getCorrelations() {
		return correlations;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public NotificationChain basicSetCorrelations(Correlations newCorrelations, NotificationChain msgs) {
		Correlations oldCorrelations = correlations;
		correlations = newCorrelations;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
					11, oldCorrelations, newCorrelations);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setCorrelations(Correlations newCorrelations) {
		if (newCorrelations != correlations) {
			NotificationChain msgs = null;
			if (correlations != null)
				msgs = ((InternalEObject) correlations).eInverseRemove(this, EOPPOSITE_FEATURE_BASE
						- 11, null, msgs);
			if (newCorrelations != null)
				msgs = ((InternalEObject) newCorrelations).eInverseAdd(this, EOPPOSITE_FEATURE_BASE
						- 11, null, msgs);
			msgs = basicSetCorrelations(newCorrelations, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					11, newCorrelations, newCorrelations));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public long getEventTimeout() {
		return eventTimeout;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setEventTimeout(long newEventTimeout) {
		long oldEventTimeout = eventTimeout;
		eventTimeout = newEventTimeout;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					12, oldEventTimeout, eventTimeout));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public Expression getActivityTimeout() {
		return activityTimeout;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public NotificationChain basicSetActivityTimeout(Expression newActivityTimeout, NotificationChain msgs) {
		Expression oldActivityTimeout = activityTimeout;
		activityTimeout = newActivityTimeout;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
					13, oldActivityTimeout, newActivityTimeout);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setActivityTimeout(Expression newActivityTimeout) {
		if (newActivityTimeout != activityTimeout) {
			NotificationChain msgs = null;
			if (activityTimeout != null)
				msgs = ((InternalEObject) activityTimeout).eInverseRemove(this, EOPPOSITE_FEATURE_BASE
						- 13, null, msgs);
			if (newActivityTimeout != null)
				msgs = ((InternalEObject) newActivityTimeout).eInverseAdd(this, EOPPOSITE_FEATURE_BASE
						- 13, null, msgs);
			msgs = basicSetActivityTimeout(newActivityTimeout, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					13, newActivityTimeout, newActivityTimeout));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public DesignExpression getActivityTimeoutDesign() {
		return activityTimeoutDesign;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public NotificationChain basicSetActivityTimeoutDesign(DesignExpression newActivityTimeoutDesign,
			NotificationChain msgs) {
		DesignExpression oldActivityTimeoutDesign = activityTimeoutDesign;
		activityTimeoutDesign = newActivityTimeoutDesign;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
					14, oldActivityTimeoutDesign,
					newActivityTimeoutDesign);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setActivityTimeoutDesign(DesignExpression newActivityTimeoutDesign) {
		if (newActivityTimeoutDesign != activityTimeoutDesign) {
			NotificationChain msgs = null;
			if (activityTimeoutDesign != null)
				msgs = ((InternalEObject) activityTimeoutDesign).eInverseRemove(this, EOPPOSITE_FEATURE_BASE
						- 14, null, msgs);
			if (newActivityTimeoutDesign != null)
				msgs = ((InternalEObject) newActivityTimeoutDesign).eInverseAdd(this, EOPPOSITE_FEATURE_BASE
						- 14, null, msgs);
			msgs = basicSetActivityTimeoutDesign(newActivityTimeoutDesign, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					14, newActivityTimeoutDesign,
					newActivityTimeoutDesign));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public Expression getSequenceKey() {
		return sequenceKey;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public NotificationChain basicSetSequenceKey(Expression newSequenceKey, NotificationChain msgs) {
		Expression oldSequenceKey = sequenceKey;
		sequenceKey = newSequenceKey;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
					15, oldSequenceKey, newSequenceKey);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setSequenceKey(Expression newSequenceKey) {
		if (newSequenceKey != sequenceKey) {
			NotificationChain msgs = null;
			if (sequenceKey != null)
				msgs = ((InternalEObject) sequenceKey).eInverseRemove(this, EOPPOSITE_FEATURE_BASE
						- 15, null, msgs);
			if (newSequenceKey != null)
				msgs = ((InternalEObject) newSequenceKey).eInverseAdd(this, EOPPOSITE_FEATURE_BASE
						- 15, null, msgs);
			msgs = basicSetSequenceKey(newSequenceKey, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					15, newSequenceKey, newSequenceKey));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public DesignExpression getSequenceKeyDesign() {
		return sequenceKeyDesign;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public NotificationChain basicSetSequenceKeyDesign(DesignExpression newSequenceKeyDesign,
			NotificationChain msgs) {
		DesignExpression oldSequenceKeyDesign = sequenceKeyDesign;
		sequenceKeyDesign = newSequenceKeyDesign;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
					16, oldSequenceKeyDesign,
					newSequenceKeyDesign);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setSequenceKeyDesign(DesignExpression newSequenceKeyDesign) {
		if (newSequenceKeyDesign != sequenceKeyDesign) {
			NotificationChain msgs = null;
			if (sequenceKeyDesign != null)
				msgs = ((InternalEObject) sequenceKeyDesign).eInverseRemove(this, EOPPOSITE_FEATURE_BASE
						- 16, null, msgs);
			if (newSequenceKeyDesign != null)
				msgs = ((InternalEObject) newSequenceKeyDesign).eInverseAdd(this, EOPPOSITE_FEATURE_BASE
						- 16, null, msgs);
			msgs = basicSetSequenceKeyDesign(newSequenceKeyDesign, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					16, newSequenceKeyDesign,
					newSequenceKeyDesign));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public Expression getCustomId() {
		return customId;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public NotificationChain basicSetCustomId(Expression newCustomId, NotificationChain msgs) {
		Expression oldCustomId = customId;
		customId = newCustomId;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
					17, oldCustomId, newCustomId);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setCustomId(Expression newCustomId) {
		if (newCustomId != customId) {
			NotificationChain msgs = null;
			if (customId != null)
				msgs = ((InternalEObject) customId).eInverseRemove(this, EOPPOSITE_FEATURE_BASE
						- 17, null, msgs);
			if (newCustomId != null)
				msgs = ((InternalEObject) newCustomId).eInverseAdd(this, EOPPOSITE_FEATURE_BASE
						- 17, null, msgs);
			msgs = basicSetCustomId(newCustomId, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					17, newCustomId, newCustomId));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public DesignExpression getCustomIdDesign() {
		return customIdDesign;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public NotificationChain basicSetCustomIdDesign(DesignExpression newCustomIdDesign,
			NotificationChain msgs) {
		DesignExpression oldCustomIdDesign = customIdDesign;
		customIdDesign = newCustomIdDesign;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
					18, oldCustomIdDesign, newCustomIdDesign);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setCustomIdDesign(DesignExpression newCustomIdDesign) {
		if (newCustomIdDesign != customIdDesign) {
			NotificationChain msgs = null;
			if (customIdDesign != null)
				msgs = ((InternalEObject) customIdDesign).eInverseRemove(this, EOPPOSITE_FEATURE_BASE
						- 18, null, msgs);
			if (newCustomIdDesign != null)
				msgs = ((InternalEObject) newCustomIdDesign).eInverseAdd(this, EOPPOSITE_FEATURE_BASE
						- 18, null, msgs);
			msgs = basicSetCustomIdDesign(newCustomIdDesign, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					18, newCustomIdDesign, newCustomIdDesign));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public EList getGovernedObjectTypes() {
		if (governedObjectTypes == null) {
			governedObjectTypes = new EDataTypeUniqueEList(String.class, this,
					19);
		}
		return governedObjectTypes;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public EList getPolicyRefs() {
		if (policyRefs == null) {
			policyRefs = new EDataTypeUniqueEList(String.class, this,
					20);
		}
		return policyRefs;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public Tags getTags() {
		return tags;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public NotificationChain basicSetTags(Tags newTags, NotificationChain msgs) {
		Tags oldTags = tags;
		tags = newTags;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
					21, oldTags, newTags);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setTags(Tags newTags) {
		if (newTags != tags) {
			NotificationChain msgs = null;
			if (tags != null)
				msgs = ((InternalEObject) tags).eInverseRemove(this, EOPPOSITE_FEATURE_BASE
						- 21, null, msgs);
			if (newTags != null)
				msgs = ((InternalEObject) newTags).eInverseAdd(this, EOPPOSITE_FEATURE_BASE
						- 21, null, msgs);
			msgs = basicSetTags(newTags, msgs);
			if (msgs != null)
				msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					21, newTags, newTags));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID,
			NotificationChain msgs) {
		switch (featureID) {
			case 8:
				return basicSetEventSource(null, msgs);
			case 10:
				return basicSetVariable(null, msgs);
			case 11:
				return basicSetCorrelations(null, msgs);
			case 13:
				return basicSetActivityTimeout(null, msgs);
			case 14:
				return basicSetActivityTimeoutDesign(null, msgs);
			case 15:
				return basicSetSequenceKey(null, msgs);
			case 16:
				return basicSetSequenceKeyDesign(null, msgs);
			case 17:
				return basicSetCustomId(null, msgs);
			case 18:
				return basicSetCustomIdDesign(null, msgs);
			case 21:
				return basicSetTags(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 8:
				return getEventSource();
			case 9:
				return isCreateInstance() ? Boolean.TRUE : Boolean.FALSE;
			case 10:
				return getVariable();
			case 11:
				return getCorrelations();
			case 12:
				return new Long(getEventTimeout());
			case 13:
				return getActivityTimeout();
			case 14:
				return getActivityTimeoutDesign();
			case 15:
				return getSequenceKey();
			case 16:
				return getSequenceKeyDesign();
			case 17:
				return getCustomId();
			case 18:
				return getCustomIdDesign();
			case 19:
				return getGovernedObjectTypes();
			case 20:
				return getPolicyRefs();
			case 21:
				return getTags();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 8:
				setEventSource((EObject) newValue);
				return;
			case 9:
				setCreateInstance(((Boolean) newValue).booleanValue());
				return;
			case 10:
				setVariable((Variable) newValue);
				return;
			case 11:
				setCorrelations((Correlations) newValue);
				return;
			case 12:
				setEventTimeout(((Long) newValue).longValue());
				return;
			case 13:
				setActivityTimeout((Expression) newValue);
				return;
			case 14:
				setActivityTimeoutDesign((DesignExpression) newValue);
				return;
			case 15:
				setSequenceKey((Expression) newValue);
				return;
			case 16:
				setSequenceKeyDesign((DesignExpression) newValue);
				return;
			case 17:
				setCustomId((Expression) newValue);
				return;
			case 18:
				setCustomIdDesign((DesignExpression) newValue);
				return;
			case 19:
				getGovernedObjectTypes().clear();
				getGovernedObjectTypes().addAll((Collection) newValue);
				return;
			case 20:
				getPolicyRefs().clear();
				getPolicyRefs().addAll((Collection) newValue);
				return;
			case 21:
				setTags((Tags) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case 8:
				setEventSource((EObject) null);
				return;
			case 9:
				setCreateInstance(CREATE_INSTANCE_EDEFAULT);
				return;
			case 10:
				setVariable((Variable) null);
				return;
			case 11:
				setCorrelations((Correlations) null);
				return;
			case 12:
				setEventTimeout(EVENT_TIMEOUT_EDEFAULT);
				return;
			case 13:
				setActivityTimeout((Expression) null);
				return;
			case 14:
				setActivityTimeoutDesign((DesignExpression) null);
				return;
			case 15:
				setSequenceKey((Expression) null);
				return;
			case 16:
				setSequenceKeyDesign((DesignExpression) null);
				return;
			case 17:
				setCustomId((Expression) null);
				return;
			case 18:
				setCustomIdDesign((DesignExpression) null);
				return;
			case 19:
				getGovernedObjectTypes().clear();
				return;
			case 20:
				getPolicyRefs().clear();
				return;
			case 21:
				setTags((Tags) null);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 8:
				return eventSource != null;
			case 9:
				return createInstance != CREATE_INSTANCE_EDEFAULT;
			case 10:
				return variable != null;
			case 11:
				return correlations != null;
			case 12:
				return eventTimeout != EVENT_TIMEOUT_EDEFAULT;
			case 13:
				return activityTimeout != null;
			case 14:
				return activityTimeoutDesign != null;
			case 15:
				return sequenceKey != null;
			case 16:
				return sequenceKeyDesign != null;
			case 17:
				return customId != null;
			case 18:
				return customIdDesign != null;
			case 19:
				return governedObjectTypes != null && !governedObjectTypes.isEmpty();
			case 20:
				return policyRefs != null && !policyRefs.isEmpty();
			case 21:
				return tags != null;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (createInstance: ");
		result.append(createInstance);
		result.append(", eventTimeout: ");
		result.append(eventTimeout);
		result.append(", governedObjectTypes: ");
		result.append(governedObjectTypes);
		result.append(", policyRefs: ");
		result.append(policyRefs);
		result.append(')');
		return result.toString();
	}

	/**
	 * Creates the DOM element if missing and updates every contained WSDL element.
	 */
	public void updateElement() {
		if (getElement() == null) {
			this.isReconciling = true;
			createElement();
			this.isReconciling = false;
		}
		changeAttribute(null);
		changeReference(null);
		Object child = null;
		for (Iterator eachChild = eClass().getEAllContainments().iterator(); eachChild
				.hasNext(); ) {
			EReference nextRef = (EReference) eachChild.next();
			if (nextRef != WSDLPackage.Literals.XSD_SCHEMA_EXTENSIBILITY_ELEMENT__SCHEMA && !nextRef.isTransient()) {
				if (nextRef.isMany()) {
					for (Iterator eachElement = ((Collection) this.eGet(nextRef))
							.iterator(); eachElement.hasNext(); ) {
						child = eachElement.next();
						if (child instanceof WSDLElement && child != null) {
							WSDLElement w = (WSDLElement) child;
							((WSDLElementImpl) w).updateElement();
						}
					}
				}
				else {
					child = this.eGet(nextRef);
					if (child != null && child instanceof WSDLElementImpl) {
						((WSDLElementImpl) child).updateElement();
					}
				}
			}
		}
	}

} //ReceiveEventImpl
