/*
 * Holds process-level metadata as sixteen EMF attributes on a WSDL extensibility element: eleven
 * strings that default to null and five booleans that default to false. Every setter follows one
 * pattern: keep the old value, assign the new one, then notify with a SET only when
 * eNotificationRequired() is true. The reflective eGet, eSet, eUnset and eIsSet each switch over
 * the same sixteen ExtensionsPackage IDs and pass any other ID to ExtensibilityElementImpl. This
 * keeps the inherited WSDL element features reachable through the same calls. toString prints all
 * sixteen values after the superclass text.
 */
package com.tibco.bx.bpelExtension.extensions.impl;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ProcessInfo;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.wst.wsdl.internal.impl.ExtensibilityElementImpl;

public class ProcessInfoImpl extends ExtensibilityElementImpl implements ProcessInfo {
	/**
	 * Every string default is null, so for each string attribute eIsSet reduces to a non-null
	 * test, and toString prints "null" while the attribute is unset.
	 */
	protected static final String MODIFIERS_EDEFAULT = null;

	protected String modifiers = MODIFIERS_EDEFAULT;

	/**
	 * Every boolean default is false, so a flag counts as set exactly when it is true, and eUnset
	 * clears it back to false.
	 */
	protected static final boolean SINGLETON_EDEFAULT = false;

	protected boolean singleton = SINGLETON_EDEFAULT;

	protected static final String PRODUCT_VERSION_EDEFAULT = null;

	protected String productVersion = PRODUCT_VERSION_EDEFAULT;

	/**
	 * Kept as free text; nothing here checks it against a fixed set of values.
	 */
	protected static final String TYPE_EDEFAULT = null;

	protected String type = TYPE_EDEFAULT;

	protected static final String AUTHOR_EDEFAULT = null;

	protected String author = AUTHOR_EDEFAULT;

	protected static final String DESCRIPTION_EDEFAULT = null;

	protected String description = DESCRIPTION_EDEFAULT;

	protected static final String CREATED_BY_EDEFAULT = null;

	protected String createdBy = CREATED_BY_EDEFAULT;

	/**
	 * Stored as plain text: neither the field nor its setter parses or validates a date, so any
	 * string is kept unchanged.
	 */
	protected static final String CREATED_ON_EDEFAULT = null;

	protected String createdOn = CREATED_ON_EDEFAULT;

	/**
	 * A single string rather than a list; no splitting into separate entries is done here.
	 */
	protected static final String TAGS_EDEFAULT = null;

	protected String tags = TAGS_EDEFAULT;

	protected static final boolean STATELESS_EDEFAULT = false;

	protected boolean stateless = STATELESS_EDEFAULT;

	protected static final String MODIFIED_BY_EDEFAULT = null;

	protected String modifiedBy = MODIFIED_BY_EDEFAULT;

	protected static final String MODIFIED_ON_EDEFAULT = null;

	protected String modifiedOn = MODIFIED_ON_EDEFAULT;

	protected static final String MODIFIED_VERSION_EDEFAULT = null;

	protected String modifiedVersion = MODIFIED_VERSION_EDEFAULT;

	protected static final boolean SCALABLE_EDEFAULT = false;

	protected boolean scalable = SCALABLE_EDEFAULT;

	protected static final boolean CALLABLE_EDEFAULT = false;

	protected boolean callable = CALLABLE_EDEFAULT;

	protected static final boolean EXTRA_ERROR_VARS_EDEFAULT = false;

	protected boolean extraErrorVars = EXTRA_ERROR_VARS_EDEFAULT;

	/**
	 * All sixteen attributes start at their defaults; nothing changes until a setter or eSet runs.
	 */
	protected ProcessInfoImpl() {
		super();
	}

	/**
	 * Gives EMF reflection this object's class; the feature IDs dispatched in the methods below
	 * belong to it.
	 */
	protected EClass eStaticClass() {
		return ExtensionsPackage.Literals.PROCESS_INFO;
	}

	public String getModifiers() {
		return modifiers;
	}

	/**
	 * The notification object is built only when eNotificationRequired() is true, so objects with
	 * no listeners allocate nothing on a set.
	 */
	public void setModifiers(String newModifiers) {
		String oldModifiers = modifiers;
		modifiers = newModifiers;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_INFO__MODIFIERS, oldModifiers, modifiers));
	}

	public boolean isSingleton() {
		return singleton;
	}

	/**
	 * Boolean notifications carry primitive old and new values; for example, setSingleton(true) on
	 * a fresh object sends a SET from false to true.
	 */
	public void setSingleton(boolean newSingleton) {
		boolean oldSingleton = singleton;
		singleton = newSingleton;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_INFO__SINGLETON, oldSingleton, singleton));
	}

	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String newProductVersion) {
		String oldProductVersion = productVersion;
		productVersion = newProductVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_INFO__PRODUCT_VERSION, oldProductVersion, productVersion));
	}

	public String getType() {
		return type;
	}

	public void setType(String newType) {
		String oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_INFO__TYPE, oldType, type));
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String newAuthor) {
		String oldAuthor = author;
		author = newAuthor;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_INFO__AUTHOR, oldAuthor, author));
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String newDescription) {
		String oldDescription = description;
		description = newDescription;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_INFO__DESCRIPTION, oldDescription, description));
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String newCreatedBy) {
		String oldCreatedBy = createdBy;
		createdBy = newCreatedBy;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_INFO__CREATED_BY, oldCreatedBy, createdBy));
	}

	public String getCreatedOn() {
		return createdOn;
	}

	/**
	 * Equal old and new values still produce a notification, because nothing is compared before
	 * eNotify.
	 */
	public void setCreatedOn(String newCreatedOn) {
		String oldCreatedOn = createdOn;
		createdOn = newCreatedOn;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_INFO__CREATED_ON, oldCreatedOn, createdOn));
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String newTags) {
		String oldTags = tags;
		tags = newTags;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_INFO__TAGS, oldTags, tags));
	}

	public boolean isStateless() {
		return stateless;
	}

	/**
	 * No setter in this class checks or adjusts another flag, so any combination of the five
	 * booleans can be stored.
	 */
	public void setStateless(boolean newStateless) {
		boolean oldStateless = stateless;
		stateless = newStateless;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_INFO__STATELESS, oldStateless, stateless));
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String newModifiedBy) {
		String oldModifiedBy = modifiedBy;
		modifiedBy = newModifiedBy;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_INFO__MODIFIED_BY, oldModifiedBy, modifiedBy));
	}

	public String getModifiedOn() {
		return modifiedOn;
	}

	public void setModifiedOn(String newModifiedOn) {
		String oldModifiedOn = modifiedOn;
		modifiedOn = newModifiedOn;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_INFO__MODIFIED_ON, oldModifiedOn, modifiedOn));
	}

	public String getModifiedVersion() {
		return modifiedVersion;
	}

	public void setModifiedVersion(String newModifiedVersion) {
		String oldModifiedVersion = modifiedVersion;
		modifiedVersion = newModifiedVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_INFO__MODIFIED_VERSION, oldModifiedVersion, modifiedVersion));
	}

	public boolean isScalable() {
		return scalable;
	}

	public void setScalable(boolean newScalable) {
		boolean oldScalable = scalable;
		scalable = newScalable;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_INFO__SCALABLE, oldScalable, scalable));
	}

	public boolean isCallable() {
		return callable;
	}

	public void setCallable(boolean newCallable) {
		boolean oldCallable = callable;
		callable = newCallable;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_INFO__CALLABLE, oldCallable, callable));
	}

	public boolean isExtraErrorVars() {
		return extraErrorVars;
	}

	/**
	 * This attribute comes last in every switch and in toString, matching the order of the fields.
	 */
	public void setExtraErrorVars(boolean newExtraErrorVars) {
		boolean oldExtraErrorVars = extraErrorVars;
		extraErrorVars = newExtraErrorVars;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, ExtensionsPackage.PROCESS_INFO__EXTRA_ERROR_VARS, oldExtraErrorVars, extraErrorVars));
	}

	/**
	 * Each case returns the typed getter's value. An ID not listed here goes to
	 * ExtensibilityElementImpl, which handles the inherited features. The resolve and coreType
	 * flags only reach that superclass call, since none of the attributes handled here are
	 * references.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_INFO__MODIFIERS:
				return getModifiers();
			case ExtensionsPackage.PROCESS_INFO__SINGLETON:
				// Boolean.TRUE and Boolean.FALSE are shared constants, so this boxing allocates
				// nothing.
				return isSingleton() ? Boolean.TRUE : Boolean.FALSE;
			case ExtensionsPackage.PROCESS_INFO__PRODUCT_VERSION:
				return getProductVersion();
			case ExtensionsPackage.PROCESS_INFO__TYPE:
				return getType();
			case ExtensionsPackage.PROCESS_INFO__AUTHOR:
				return getAuthor();
			case ExtensionsPackage.PROCESS_INFO__DESCRIPTION:
				return getDescription();
			case ExtensionsPackage.PROCESS_INFO__CREATED_BY:
				return getCreatedBy();
			case ExtensionsPackage.PROCESS_INFO__CREATED_ON:
				return getCreatedOn();
			case ExtensionsPackage.PROCESS_INFO__TAGS:
				return getTags();
			case ExtensionsPackage.PROCESS_INFO__STATELESS:
				return isStateless() ? Boolean.TRUE : Boolean.FALSE;
			case ExtensionsPackage.PROCESS_INFO__MODIFIED_BY:
				return getModifiedBy();
			case ExtensionsPackage.PROCESS_INFO__MODIFIED_ON:
				return getModifiedOn();
			case ExtensionsPackage.PROCESS_INFO__MODIFIED_VERSION:
				return getModifiedVersion();
			case ExtensionsPackage.PROCESS_INFO__SCALABLE:
				return isScalable() ? Boolean.TRUE : Boolean.FALSE;
			case ExtensionsPackage.PROCESS_INFO__CALLABLE:
				return isCallable() ? Boolean.TRUE : Boolean.FALSE;
			case ExtensionsPackage.PROCESS_INFO__EXTRA_ERROR_VARS:
				return isExtraErrorVars() ? Boolean.TRUE : Boolean.FALSE;
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Values arrive as Object and are cast to each setter's type, so reflective updates fire the
	 * same notifications as the typed setters.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_INFO__MODIFIERS:
				// A non-String throws ClassCastException before the field changes; null is stored
				// and makes the attribute unset.
				setModifiers((String) newValue);
				return;
			case ExtensionsPackage.PROCESS_INFO__SINGLETON:
				// A null value throws NullPointerException while unboxing, so a boolean attribute
				// cannot be cleared through eSet; eUnset resets it to false instead.
				setSingleton(((Boolean) newValue).booleanValue());
				return;
			case ExtensionsPackage.PROCESS_INFO__PRODUCT_VERSION:
				setProductVersion((String) newValue);
				return;
			case ExtensionsPackage.PROCESS_INFO__TYPE:
				setType((String) newValue);
				return;
			case ExtensionsPackage.PROCESS_INFO__AUTHOR:
				setAuthor((String) newValue);
				return;
			case ExtensionsPackage.PROCESS_INFO__DESCRIPTION:
				setDescription((String) newValue);
				return;
			case ExtensionsPackage.PROCESS_INFO__CREATED_BY:
				setCreatedBy((String) newValue);
				return;
			case ExtensionsPackage.PROCESS_INFO__CREATED_ON:
				setCreatedOn((String) newValue);
				return;
			case ExtensionsPackage.PROCESS_INFO__TAGS:
				setTags((String) newValue);
				return;
			case ExtensionsPackage.PROCESS_INFO__STATELESS:
				setStateless(((Boolean) newValue).booleanValue());
				return;
			case ExtensionsPackage.PROCESS_INFO__MODIFIED_BY:
				setModifiedBy((String) newValue);
				return;
			case ExtensionsPackage.PROCESS_INFO__MODIFIED_ON:
				setModifiedOn((String) newValue);
				return;
			case ExtensionsPackage.PROCESS_INFO__MODIFIED_VERSION:
				setModifiedVersion((String) newValue);
				return;
			case ExtensionsPackage.PROCESS_INFO__SCALABLE:
				setScalable(((Boolean) newValue).booleanValue());
				return;
			case ExtensionsPackage.PROCESS_INFO__CALLABLE:
				setCallable(((Boolean) newValue).booleanValue());
				return;
			case ExtensionsPackage.PROCESS_INFO__EXTRA_ERROR_VARS:
				setExtraErrorVars(((Boolean) newValue).booleanValue());
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unsetting calls the setter with the default, so listeners get an ordinary SET to null or
	 * false rather than an UNSET.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_INFO__MODIFIERS:
				// Afterwards eIsSet for the same ID returns false, because the field again equals
				// its null default.
				setModifiers(MODIFIERS_EDEFAULT);
				return;
			case ExtensionsPackage.PROCESS_INFO__SINGLETON:
				setSingleton(SINGLETON_EDEFAULT);
				return;
			case ExtensionsPackage.PROCESS_INFO__PRODUCT_VERSION:
				setProductVersion(PRODUCT_VERSION_EDEFAULT);
				return;
			case ExtensionsPackage.PROCESS_INFO__TYPE:
				setType(TYPE_EDEFAULT);
				return;
			case ExtensionsPackage.PROCESS_INFO__AUTHOR:
				setAuthor(AUTHOR_EDEFAULT);
				return;
			case ExtensionsPackage.PROCESS_INFO__DESCRIPTION:
				setDescription(DESCRIPTION_EDEFAULT);
				return;
			case ExtensionsPackage.PROCESS_INFO__CREATED_BY:
				setCreatedBy(CREATED_BY_EDEFAULT);
				return;
			case ExtensionsPackage.PROCESS_INFO__CREATED_ON:
				setCreatedOn(CREATED_ON_EDEFAULT);
				return;
			case ExtensionsPackage.PROCESS_INFO__TAGS:
				setTags(TAGS_EDEFAULT);
				return;
			case ExtensionsPackage.PROCESS_INFO__STATELESS:
				setStateless(STATELESS_EDEFAULT);
				return;
			case ExtensionsPackage.PROCESS_INFO__MODIFIED_BY:
				setModifiedBy(MODIFIED_BY_EDEFAULT);
				return;
			case ExtensionsPackage.PROCESS_INFO__MODIFIED_ON:
				setModifiedOn(MODIFIED_ON_EDEFAULT);
				return;
			case ExtensionsPackage.PROCESS_INFO__MODIFIED_VERSION:
				setModifiedVersion(MODIFIED_VERSION_EDEFAULT);
				return;
			case ExtensionsPackage.PROCESS_INFO__SCALABLE:
				setScalable(SCALABLE_EDEFAULT);
				return;
			case ExtensionsPackage.PROCESS_INFO__CALLABLE:
				setCallable(CALLABLE_EDEFAULT);
				return;
			case ExtensionsPackage.PROCESS_INFO__EXTRA_ERROR_VARS:
				setExtraErrorVars(EXTRA_ERROR_VARS_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Reports whether each field differs from its default. For example, after setTags(null) and
	 * setScalable(false) both cases return false; after setScalable(true) the scalable case
	 * returns true.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case ExtensionsPackage.PROCESS_INFO__MODIFIERS:
				// With the null default only the non-null test is evaluated.
				return MODIFIERS_EDEFAULT == null ? modifiers != null : !MODIFIERS_EDEFAULT.equals(modifiers);
			case ExtensionsPackage.PROCESS_INFO__SINGLETON:
				return singleton != SINGLETON_EDEFAULT;
			case ExtensionsPackage.PROCESS_INFO__PRODUCT_VERSION:
				return PRODUCT_VERSION_EDEFAULT == null ? productVersion != null : !PRODUCT_VERSION_EDEFAULT.equals(productVersion);
			case ExtensionsPackage.PROCESS_INFO__TYPE:
				return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
			case ExtensionsPackage.PROCESS_INFO__AUTHOR:
				return AUTHOR_EDEFAULT == null ? author != null : !AUTHOR_EDEFAULT.equals(author);
			case ExtensionsPackage.PROCESS_INFO__DESCRIPTION:
				return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
			case ExtensionsPackage.PROCESS_INFO__CREATED_BY:
				return CREATED_BY_EDEFAULT == null ? createdBy != null : !CREATED_BY_EDEFAULT.equals(createdBy);
			case ExtensionsPackage.PROCESS_INFO__CREATED_ON:
				return CREATED_ON_EDEFAULT == null ? createdOn != null : !CREATED_ON_EDEFAULT.equals(createdOn);
			case ExtensionsPackage.PROCESS_INFO__TAGS:
				return TAGS_EDEFAULT == null ? tags != null : !TAGS_EDEFAULT.equals(tags);
			case ExtensionsPackage.PROCESS_INFO__STATELESS:
				return stateless != STATELESS_EDEFAULT;
			case ExtensionsPackage.PROCESS_INFO__MODIFIED_BY:
				return MODIFIED_BY_EDEFAULT == null ? modifiedBy != null : !MODIFIED_BY_EDEFAULT.equals(modifiedBy);
			case ExtensionsPackage.PROCESS_INFO__MODIFIED_ON:
				return MODIFIED_ON_EDEFAULT == null ? modifiedOn != null : !MODIFIED_ON_EDEFAULT.equals(modifiedOn);
			case ExtensionsPackage.PROCESS_INFO__MODIFIED_VERSION:
				return MODIFIED_VERSION_EDEFAULT == null ? modifiedVersion != null : !MODIFIED_VERSION_EDEFAULT.equals(modifiedVersion);
			case ExtensionsPackage.PROCESS_INFO__SCALABLE:
				return scalable != SCALABLE_EDEFAULT;
			case ExtensionsPackage.PROCESS_INFO__CALLABLE:
				return callable != CALLABLE_EDEFAULT;
			case ExtensionsPackage.PROCESS_INFO__EXTRA_ERROR_VARS:
				return extraErrorVars != EXTRA_ERROR_VARS_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// A proxy has not loaded its attributes, so only the superclass text is returned.
		if (eIsProxy())
			return super.toString();

		// For a new object with only setAuthor("A") and setCallable(true), the result is the base
		// text then " (modifiers: null, singleton: false, ..., author: A, ..., callable: true,
		// extraErrorVars: false)".
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (modifiers: ");
		result.append(modifiers);
		result.append(", singleton: ");
		result.append(singleton);
		result.append(", productVersion: ");
		result.append(productVersion);
		result.append(", type: ");
		result.append(type);
		result.append(", author: ");
		result.append(author);
		result.append(", description: ");
		result.append(description);
		result.append(", createdBy: ");
		result.append(createdBy);
		result.append(", createdOn: ");
		result.append(createdOn);
		result.append(", tags: ");
		result.append(tags);
		result.append(", stateless: ");
		result.append(stateless);
		result.append(", modifiedBy: ");
		result.append(modifiedBy);
		result.append(", modifiedOn: ");
		result.append(modifiedOn);
		result.append(", modifiedVersion: ");
		result.append(modifiedVersion);
		result.append(", scalable: ");
		result.append(scalable);
		result.append(", callable: ");
		result.append(callable);
		result.append(", extraErrorVars: ");
		result.append(extraErrorVars);
		// Closes the parenthesised list opened after the superclass text.
		result.append(')');
		return result.toString();
	}
} //ProcessInfoImpl
