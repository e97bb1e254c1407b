/*
 * Models a global signal definition in EMF: a name, a timeout held in a long, and an owned list of
 * parameters. Scalar setters notify listeners with the old and new values. The parameter list is
 * created on first access as a containment list, so each added parameter gets this object as its
 * container. The reflective methods map ModelPackage feature IDs onto the typed accessors, and
 * eInverseRemove lets EMF detach a parameter from this list when that parameter is moved elsewhere
 * or deleted.
 */
package com.tibco.bx.core.model.impl;

import com.tibco.bx.core.model.GlobalSignalDefinition;
import com.tibco.bx.core.model.GlobalSignalParameter;
import com.tibco.bx.core.model.ModelPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class GlobalSignalDefinitionImpl extends EObjectImpl implements GlobalSignalDefinition
{
  protected static final String SIGNAL_NAME_EDEFAULT = null;

  protected String signalName = SIGNAL_NAME_EDEFAULT;

  /**
   * A zero timeout is the default, so eIsSet reports the timeout unset while it is 0.
   */
  protected static final long SIGNAL_TIMEOUT_EDEFAULT = 0L;

  protected long signalTimeout = SIGNAL_TIMEOUT_EDEFAULT;

  /**
   * Stays null until getSignalParameters first runs; eIsSet reads the field directly so that
   * checking does not create the list.
   */
  protected EList<GlobalSignalParameter> signalParameters = null;

  protected GlobalSignalDefinitionImpl()
  {
    super();
  }

  protected EClass eStaticClass()
  {
    return ModelPackage.Literals.GLOBAL_SIGNAL_DEFINITION;
  }

  public String getSignalName()
  {
    return signalName;
  }

  public void setSignalName(String newSignalName)
  {
    String oldSignalName = signalName;
    signalName = newSignalName;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, ModelPackage.GLOBAL_SIGNAL_DEFINITION__SIGNAL_NAME, oldSignalName, signalName));
  }

  public long getSignalTimeout()
  {
    return signalTimeout;
  }

  public void setSignalTimeout(long newSignalTimeout)
  {
    long oldSignalTimeout = signalTimeout;
    signalTimeout = newSignalTimeout;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, ModelPackage.GLOBAL_SIGNAL_DEFINITION__SIGNAL_TIMEOUT, oldSignalTimeout, signalTimeout));
  }

  public EList<GlobalSignalParameter> getSignalParameters()
  {
    if (signalParameters == null)
    {
      // A containment list sets this object as each added parameter's container; adding a
      // parameter held by another container takes it out of that one.
      signalParameters = new EObjectContainmentEList<GlobalSignalParameter>(GlobalSignalParameter.class, this, ModelPackage.GLOBAL_SIGNAL_DEFINITION__SIGNAL_PARAMETERS);
    }
    return signalParameters;
  }

  public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs)
  {
    switch (featureID)
    {
      case ModelPackage.GLOBAL_SIGNAL_DEFINITION__SIGNAL_PARAMETERS:
        // basicRemove drops the parameter from the list without calling back into it, since the
        // other end is already handling its own side.
        return ((InternalEList<?>)getSignalParameters()).basicRemove(otherEnd, msgs);
    }
    return super.eInverseRemove(otherEnd, featureID, msgs);
  }

  public Object eGet(int featureID, boolean resolve, boolean coreType)
  {
    switch (featureID)
    {
      case ModelPackage.GLOBAL_SIGNAL_DEFINITION__SIGNAL_NAME:
        return getSignalName();
      case ModelPackage.GLOBAL_SIGNAL_DEFINITION__SIGNAL_TIMEOUT:
        return getSignalTimeout();
      case ModelPackage.GLOBAL_SIGNAL_DEFINITION__SIGNAL_PARAMETERS:
        return getSignalParameters();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  @SuppressWarnings("unchecked")
  public void eSet(int featureID, Object newValue)
  {
    switch (featureID)
    {
      case ModelPackage.GLOBAL_SIGNAL_DEFINITION__SIGNAL_NAME:
        setSignalName((String)newValue);
        return;
      case ModelPackage.GLOBAL_SIGNAL_DEFINITION__SIGNAL_TIMEOUT:
        // The boxed Long is unboxed for the setter, so a null value throws NullPointerException.
        setSignalTimeout((Long)newValue);
        return;
      case ModelPackage.GLOBAL_SIGNAL_DEFINITION__SIGNAL_PARAMETERS:
        // Replaces the contents: the list is cleared first, then every element of the given
        // collection is added, each becoming contained here.
        getSignalParameters().clear();
        getSignalParameters().addAll((Collection<? extends GlobalSignalParameter>)newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  public void eUnset(int featureID)
  {
    switch (featureID)
    {
      case ModelPackage.GLOBAL_SIGNAL_DEFINITION__SIGNAL_NAME:
        setSignalName(SIGNAL_NAME_EDEFAULT);
        return;
      case ModelPackage.GLOBAL_SIGNAL_DEFINITION__SIGNAL_TIMEOUT:
        setSignalTimeout(SIGNAL_TIMEOUT_EDEFAULT);
        return;
      case ModelPackage.GLOBAL_SIGNAL_DEFINITION__SIGNAL_PARAMETERS:
        // Unset empties the list but keeps it, which eIsSet treats the same as a list never
        // created.
        getSignalParameters().clear();
        return;
    }
    super.eUnset(featureID);
  }

  public boolean eIsSet(int featureID)
  {
    switch (featureID)
    {
      case ModelPackage.GLOBAL_SIGNAL_DEFINITION__SIGNAL_NAME:
        return SIGNAL_NAME_EDEFAULT == null ? signalName != null : !SIGNAL_NAME_EDEFAULT.equals(signalName);
      case ModelPackage.GLOBAL_SIGNAL_DEFINITION__SIGNAL_TIMEOUT:
        return signalTimeout != SIGNAL_TIMEOUT_EDEFAULT;
      case ModelPackage.GLOBAL_SIGNAL_DEFINITION__SIGNAL_PARAMETERS:
        // Set only when the list exists and holds at least one parameter; an empty list reads as
        // unset.
        return signalParameters != null && !signalParameters.isEmpty();
    }
    return super.eIsSet(featureID);
  }

  public String toString()
  {
    if (eIsProxy()) return super.toString();

    StringBuffer result = new StringBuffer(super.toString());
    result.append(" (signalName: ");
    result.append(signalName);
    result.append(", signalTimeout: ");
    result.append(signalTimeout);
    // The parameter list is left out of the text; only the name and timeout appear.
    result.append(')');
    return result.toString();
  }

}
