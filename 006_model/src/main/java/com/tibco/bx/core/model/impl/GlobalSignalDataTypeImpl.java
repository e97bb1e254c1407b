/*
 * Holds the EMF-modeled data type of a global signal value: a type literal, an array flag and a
 * class name. Each setter stores its value and, when adapters are listening, emits a SET
 * notification with the old and new values. The reflective eGet, eSet, eUnset and eIsSet methods
 * dispatch on ModelPackage feature IDs to those same accessors, so reflective and typed changes
 * notify alike. A feature counts as set only while it differs from its default, so writing the
 * default back makes it read as unset again.
 */
package com.tibco.bx.core.model.impl;

import com.tibco.bx.core.model.GlobalSignalDataType;
import com.tibco.bx.core.model.GlobalSignalType;
import com.tibco.bx.core.model.ModelPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class GlobalSignalDataTypeImpl extends EObjectImpl implements GlobalSignalDataType
{
  /**
   * Default type literal; setDataType also substitutes it for null, and eIsSet compares against it
   * by reference.
   */
  protected static final GlobalSignalType DATA_TYPE_EDEFAULT = GlobalSignalType.STRING;

  protected GlobalSignalType dataType = DATA_TYPE_EDEFAULT;

  protected static final boolean IS_ARRAY_EDEFAULT = false;

  protected boolean isArray = IS_ARRAY_EDEFAULT;

  protected static final String CLASS_NAME_EDEFAULT = null;

  protected String className = CLASS_NAME_EDEFAULT;

  protected GlobalSignalDataTypeImpl()
  {
    super();
  }

  protected EClass eStaticClass()
  {
    return ModelPackage.Literals.GLOBAL_SIGNAL_DATA_TYPE;
  }

  public GlobalSignalType getDataType()
  {
    return dataType;
  }

  public void setDataType(GlobalSignalType newDataType)
  {
    GlobalSignalType oldDataType = dataType;
    // Null is replaced by the default, so setDataType(null) leaves STRING and eIsSet then reports
    // the feature unset.
    dataType = newDataType == null ? DATA_TYPE_EDEFAULT : newDataType;
    // The notification is built only when adapters are attached, and it is sent even when the old
    // and new values are equal.
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, ModelPackage.GLOBAL_SIGNAL_DATA_TYPE__DATA_TYPE, oldDataType, dataType));
  }

  public boolean isIsArray()
  {
    return isArray;
  }

  public void setIsArray(boolean newIsArray)
  {
    boolean oldIsArray = isArray;
    isArray = newIsArray;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, ModelPackage.GLOBAL_SIGNAL_DATA_TYPE__IS_ARRAY, oldIsArray, isArray));
  }

  public String getClassName()
  {
    return className;
  }

  public void setClassName(String newClassName)
  {
    String oldClassName = className;
    className = newClassName;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, ModelPackage.GLOBAL_SIGNAL_DATA_TYPE__CLASS_NAME, oldClassName, className));
  }

  public Object eGet(int featureID, boolean resolve, boolean coreType)
  {
    switch (featureID)
    {
      case ModelPackage.GLOBAL_SIGNAL_DATA_TYPE__DATA_TYPE:
        return getDataType();
      case ModelPackage.GLOBAL_SIGNAL_DATA_TYPE__IS_ARRAY:
        return isIsArray();
      case ModelPackage.GLOBAL_SIGNAL_DATA_TYPE__CLASS_NAME:
        return getClassName();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  public void eSet(int featureID, Object newValue)
  {
    switch (featureID)
    {
      case ModelPackage.GLOBAL_SIGNAL_DATA_TYPE__DATA_TYPE:
        setDataType((GlobalSignalType)newValue);
        return;
      case ModelPackage.GLOBAL_SIGNAL_DATA_TYPE__IS_ARRAY:
        // The boxed Boolean is unboxed for the setter, so a null value here throws
        // NullPointerException.
        setIsArray((Boolean)newValue);
        return;
      case ModelPackage.GLOBAL_SIGNAL_DATA_TYPE__CLASS_NAME:
        setClassName((String)newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  public void eUnset(int featureID)
  {
    switch (featureID)
    {
      case ModelPackage.GLOBAL_SIGNAL_DATA_TYPE__DATA_TYPE:
        // Goes through the setter rather than the field so listeners see the reset as a SET
        // notification.
        setDataType(DATA_TYPE_EDEFAULT);
        return;
      case ModelPackage.GLOBAL_SIGNAL_DATA_TYPE__IS_ARRAY:
        setIsArray(IS_ARRAY_EDEFAULT);
        return;
      case ModelPackage.GLOBAL_SIGNAL_DATA_TYPE__CLASS_NAME:
        setClassName(CLASS_NAME_EDEFAULT);
        return;
    }
    super.eUnset(featureID);
  }

  public boolean eIsSet(int featureID)
  {
    switch (featureID)
    {
      case ModelPackage.GLOBAL_SIGNAL_DATA_TYPE__DATA_TYPE:
        return dataType != DATA_TYPE_EDEFAULT;
      case ModelPackage.GLOBAL_SIGNAL_DATA_TYPE__IS_ARRAY:
        return isArray != IS_ARRAY_EDEFAULT;
      case ModelPackage.GLOBAL_SIGNAL_DATA_TYPE__CLASS_NAME:
        // With a null default this reduces to className != null.
        return CLASS_NAME_EDEFAULT == null ? className != null : !CLASS_NAME_EDEFAULT.equals(className);
    }
    return super.eIsSet(featureID);
  }

  public String toString()
  {
    // A proxy prints only the base form, without reading its feature fields.
    if (eIsProxy()) return super.toString();

    StringBuffer result = new StringBuffer(super.toString());
    result.append(" (dataType: ");
    result.append(dataType);
    result.append(", isArray: ");
    result.append(isArray);
    result.append(", className: ");
    result.append(className);
    result.append(')');
    return result.toString();
  }

}
