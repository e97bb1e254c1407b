/*
 * Models one parameter of a global signal in EMF: a name, a contained data type object and two
 * flags, mandatory defaulting to true and correlation to false. The data type is a containment
 * reference, so setParameterType first detaches the old type from this object, then attaches the
 * new one, then records the field change, gathering all notifications into one chain dispatched at
 * the end. When the type object is moved elsewhere, EMF calls eInverseRemove, which clears the
 * field without calling back. The reflective methods map ModelPackage feature IDs onto these
 * accessors.
 */
package com.tibco.bx.core.model.impl;

import com.tibco.bx.core.model.GlobalSignalDataType;
import com.tibco.bx.core.model.GlobalSignalParameter;
import com.tibco.bx.core.model.ModelPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class GlobalSignalParameterImpl extends EObjectImpl implements GlobalSignalParameter
{
  protected static final String PARAMETER_NAME_EDEFAULT = null;

  protected String parameterName = PARAMETER_NAME_EDEFAULT;

  /**
   * Null means no type; eIsSet reports the feature set only while this is non-null.
   */
  protected GlobalSignalDataType parameterType = null;

  /**
   * Parameters are mandatory unless set otherwise, so eIsSet reports this flag set only when it is
   * false.
   */
  protected static final boolean MANDATORY_EDEFAULT = true;

  protected boolean mandatory = MANDATORY_EDEFAULT;

  protected static final boolean CORRELATION_EDEFAULT = false;

  protected boolean correlation = CORRELATION_EDEFAULT;

  protected GlobalSignalParameterImpl()
  {
    super();
  }

  protected EClass eStaticClass()
  {
    return ModelPackage.Literals.GLOBAL_SIGNAL_PARAMETER;
  }

  public String getParameterName()
  {
    return parameterName;
  }

  public void setParameterName(String newParameterName)
  {
    String oldParameterName = parameterName;
    parameterName = newParameterName;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, ModelPackage.GLOBAL_SIGNAL_PARAMETER__PARAMETER_NAME, oldParameterName, parameterName));
  }

  public GlobalSignalDataType getParameterType()
  {
    return parameterType;
  }

  /**
   * Changes only the field and queues the SET notification on msgs; it does no container
   * bookkeeping on the type objects, which setParameterType does before calling it.
   */
  public NotificationChain basicSetParameterType(GlobalSignalDataType newParameterType, NotificationChain msgs)
  {
    GlobalSignalDataType oldParameterType = parameterType;
    parameterType = newParameterType;
    if (eNotificationRequired())
    {
      ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, ModelPackage.GLOBAL_SIGNAL_PARAMETER__PARAMETER_TYPE, oldParameterType, newParameterType);
      // The first notification becomes the chain itself; later ones are appended to an existing
      // chain.
      if (msgs == null) msgs = notification; else msgs.add(notification);
    }
    return msgs;
  }

  public void setParameterType(GlobalSignalDataType newParameterType)
  {
    if (newParameterType != parameterType)
    {
      NotificationChain msgs = null;
      // The offset feature ID, EOPPOSITE_FEATURE_BASE minus this feature's ID, tells the old type
      // that this object, as its container through this feature, is letting go.
      if (parameterType != null)
        msgs = ((InternalEObject)parameterType).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - ModelPackage.GLOBAL_SIGNAL_PARAMETER__PARAMETER_TYPE, null, msgs);
      // Attaching makes this object the new type's container; if the type was contained elsewhere,
      // EMF removes it from there and adds that notification to the chain.
      if (newParameterType != null)
        msgs = ((InternalEObject)newParameterType).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - ModelPackage.GLOBAL_SIGNAL_PARAMETER__PARAMETER_TYPE, null, msgs);
      msgs = basicSetParameterType(newParameterType, msgs);
      // Dispatching once, after both ends and the field are updated, means listeners never see a
      // half-updated state.
      if (msgs != null) msgs.dispatch();
    }
    else if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, ModelPackage.GLOBAL_SIGNAL_PARAMETER__PARAMETER_TYPE, newParameterType, newParameterType));
  }

  public boolean isMandatory()
  {
    return mandatory;
  }

  public void setMandatory(boolean newMandatory)
  {
    boolean oldMandatory = mandatory;
    mandatory = newMandatory;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, ModelPackage.GLOBAL_SIGNAL_PARAMETER__MANDATORY, oldMandatory, mandatory));
  }

  public boolean isCorrelation()
  {
    return correlation;
  }

  public void setCorrelation(boolean newCorrelation)
  {
    boolean oldCorrelation = correlation;
    correlation = newCorrelation;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, ModelPackage.GLOBAL_SIGNAL_PARAMETER__CORRELATION, oldCorrelation, correlation));
  }

  public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs)
  {
    switch (featureID)
    {
      case ModelPackage.GLOBAL_SIGNAL_PARAMETER__PARAMETER_TYPE:
        // The type is being taken away by EMF, so only the field is cleared; calling
        // setParameterType here would call eInverseRemove on the type again.
        return basicSetParameterType(null, msgs);
    }
    return super.eInverseRemove(otherEnd, featureID, msgs);
  }

  public Object eGet(int featureID, boolean resolve, boolean coreType)
  {
    switch (featureID)
    {
      case ModelPackage.GLOBAL_SIGNAL_PARAMETER__PARAMETER_NAME:
        return getParameterName();
      case ModelPackage.GLOBAL_SIGNAL_PARAMETER__PARAMETER_TYPE:
        return getParameterType();
      case ModelPackage.GLOBAL_SIGNAL_PARAMETER__MANDATORY:
        return isMandatory();
      case ModelPackage.GLOBAL_SIGNAL_PARAMETER__CORRELATION:
        return isCorrelation();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  public void eSet(int featureID, Object newValue)
  {
    switch (featureID)
    {
      case ModelPackage.GLOBAL_SIGNAL_PARAMETER__PARAMETER_NAME:
        setParameterName((String)newValue);
        return;
      case ModelPackage.GLOBAL_SIGNAL_PARAMETER__PARAMETER_TYPE:
        setParameterType((GlobalSignalDataType)newValue);
        return;
      case ModelPackage.GLOBAL_SIGNAL_PARAMETER__MANDATORY:
        // Both flag cases unbox the Boolean, so a null value throws NullPointerException.
        setMandatory((Boolean)newValue);
        return;
      case ModelPackage.GLOBAL_SIGNAL_PARAMETER__CORRELATION:
        setCorrelation((Boolean)newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  public void eUnset(int featureID)
  {
    switch (featureID)
    {
      case ModelPackage.GLOBAL_SIGNAL_PARAMETER__PARAMETER_NAME:
        setParameterName(PARAMETER_NAME_EDEFAULT);
        return;
      case ModelPackage.GLOBAL_SIGNAL_PARAMETER__PARAMETER_TYPE:
        // Clearing the type also detaches the old type object through setParameterType.
        setParameterType((GlobalSignalDataType)null);
        return;
      case ModelPackage.GLOBAL_SIGNAL_PARAMETER__MANDATORY:
        setMandatory(MANDATORY_EDEFAULT);
        return;
      case ModelPackage.GLOBAL_SIGNAL_PARAMETER__CORRELATION:
        setCorrelation(CORRELATION_EDEFAULT);
        return;
    }
    super.eUnset(featureID);
  }

  public boolean eIsSet(int featureID)
  {
    switch (featureID)
    {
      case ModelPackage.GLOBAL_SIGNAL_PARAMETER__PARAMETER_NAME:
        return PARAMETER_NAME_EDEFAULT == null ? parameterName != null : !PARAMETER_NAME_EDEFAULT.equals(parameterName);
      case ModelPackage.GLOBAL_SIGNAL_PARAMETER__PARAMETER_TYPE:
        return parameterType != null;
      case ModelPackage.GLOBAL_SIGNAL_PARAMETER__MANDATORY:
        return mandatory != MANDATORY_EDEFAULT;
      case ModelPackage.GLOBAL_SIGNAL_PARAMETER__CORRELATION:
        return correlation != CORRELATION_EDEFAULT;
    }
    return super.eIsSet(featureID);
  }

  public String toString()
  {
    if (eIsProxy()) return super.toString();

    StringBuffer result = new StringBuffer(super.toString());
    result.append(" (parameterName: ");
    // The data type is left out of the text; only the name and the two flags appear.
    result.append(parameterName);
    result.append(", mandatory: ");
    result.append(mandatory);
    result.append(", correlation: ");
    result.append(correlation);
    result.append(')');
    return result.toString();
  }

}
