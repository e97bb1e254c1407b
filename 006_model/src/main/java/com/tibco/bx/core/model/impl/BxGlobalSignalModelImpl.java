/*
 * Models a global signal collection with a name, a version string and a list of contained
 * GlobalSignalDefinition objects. The list owns its entries: adding a definition makes this model
 * its container and takes it out of any previous container. eInverseRemove lets EMF detach a child
 * from the list when the child is moved elsewhere. Reflective access dispatches on the
 * ModelPackage IDs of these three features and hands every other ID to EObjectImpl. Scalar setters
 * notify adapters with the old and new values.
 */
package com.tibco.bx.core.model.impl;

import com.tibco.bx.core.model.BxGlobalSignalModel;
import com.tibco.bx.core.model.GlobalSignalDefinition;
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

public class BxGlobalSignalModelImpl extends EObjectImpl implements BxGlobalSignalModel
{
  protected static final String NAME_EDEFAULT = null;

  protected String name = NAME_EDEFAULT;

  protected static final String VERSION_EDEFAULT = null;

  protected String version = VERSION_EDEFAULT;

  /**
   * Created on the first call to getGlobalSignalDefinitions, so eIsSet can report an untouched
   * list as unset without building it.
   */
  protected EList<GlobalSignalDefinition> globalSignalDefinitions = null;

  protected BxGlobalSignalModelImpl()
  {
    super();
  }

  protected EClass eStaticClass()
  {
    return ModelPackage.Literals.BX_GLOBAL_SIGNAL_MODEL;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String newName)
  {
    String oldName = name;
    name = newName;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, ModelPackage.BX_GLOBAL_SIGNAL_MODEL__NAME, oldName, name));
  }

  public String getVersion()
  {
    return version;
  }

  public void setVersion(String newVersion)
  {
    String oldVersion = version;
    version = newVersion;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, ModelPackage.BX_GLOBAL_SIGNAL_MODEL__VERSION, oldVersion, version));
  }

  /**
   * EObjectContainmentEList makes this object the container of each definition added and raises
   * notifications under the list's feature ID.
   */
  public EList<GlobalSignalDefinition> getGlobalSignalDefinitions()
  {
    if (globalSignalDefinitions == null)
    {
      globalSignalDefinitions = new EObjectContainmentEList<GlobalSignalDefinition>(GlobalSignalDefinition.class, this, ModelPackage.BX_GLOBAL_SIGNAL_MODEL__GLOBAL_SIGNAL_DEFINITIONS);
    }
    return globalSignalDefinitions;
  }

  /**
   * Called by EMF's containment handling when a definition leaves this list from the child's side.
   * basicRemove drops the definition without triggering a second inverse call on the child.
   */
  public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs)
  {
    switch (featureID)
    {
      case ModelPackage.BX_GLOBAL_SIGNAL_MODEL__GLOBAL_SIGNAL_DEFINITIONS:
        return ((InternalEList<?>)getGlobalSignalDefinitions()).basicRemove(otherEnd, msgs);
    }
    return super.eInverseRemove(otherEnd, featureID, msgs);
  }

  public Object eGet(int featureID, boolean resolve, boolean coreType)
  {
    switch (featureID)
    {
      case ModelPackage.BX_GLOBAL_SIGNAL_MODEL__NAME:
        return getName();
      case ModelPackage.BX_GLOBAL_SIGNAL_MODEL__VERSION:
        return getVersion();
      case ModelPackage.BX_GLOBAL_SIGNAL_MODEL__GLOBAL_SIGNAL_DEFINITIONS:
        return getGlobalSignalDefinitions();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  /**
   * Replacing the list first clears it, which releases the old definitions from this container,
   * and then adds every element of newValue. A value that is not a Collection throws
   * ClassCastException after the clear.
   */
  @SuppressWarnings("unchecked")
  public void eSet(int featureID, Object newValue)
  {
    switch (featureID)
    {
      case ModelPackage.BX_GLOBAL_SIGNAL_MODEL__NAME:
        setName((String)newValue);
        return;
      case ModelPackage.BX_GLOBAL_SIGNAL_MODEL__VERSION:
        setVersion((String)newValue);
        return;
      case ModelPackage.BX_GLOBAL_SIGNAL_MODEL__GLOBAL_SIGNAL_DEFINITIONS:
        getGlobalSignalDefinitions().clear();
        getGlobalSignalDefinitions().addAll((Collection<? extends GlobalSignalDefinition>)newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  public void eUnset(int featureID)
  {
    switch (featureID)
    {
      case ModelPackage.BX_GLOBAL_SIGNAL_MODEL__NAME:
        setName(NAME_EDEFAULT);
        return;
      case ModelPackage.BX_GLOBAL_SIGNAL_MODEL__VERSION:
        setVersion(VERSION_EDEFAULT);
        return;
      case ModelPackage.BX_GLOBAL_SIGNAL_MODEL__GLOBAL_SIGNAL_DEFINITIONS:
        getGlobalSignalDefinitions().clear();
        return;
    }
    super.eUnset(featureID);
  }

  public boolean eIsSet(int featureID)
  {
    switch (featureID)
    {
      case ModelPackage.BX_GLOBAL_SIGNAL_MODEL__NAME:
        return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
      case ModelPackage.BX_GLOBAL_SIGNAL_MODEL__VERSION:
        return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
      // A list that exists but is empty reads as unset, just like a list that was never created.
      case ModelPackage.BX_GLOBAL_SIGNAL_MODEL__GLOBAL_SIGNAL_DEFINITIONS:
        return globalSignalDefinitions != null && !globalSignalDefinitions.isEmpty();
    }
    return super.eIsSet(featureID);
  }

  /**
   * Prints the name and version only, e.g. "... (name: signals, version: 1.0)"; the definitions
   * are left out.
   */
  public String toString()
  {
    if (eIsProxy()) return super.toString();

    StringBuffer result = new StringBuffer(super.toString());
    result.append(" (name: ");
    result.append(name);
    result.append(", version: ");
    result.append(version);
    result.append(')');
    return result.toString();
  }

}
