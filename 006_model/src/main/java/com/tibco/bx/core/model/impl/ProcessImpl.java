/*
 * Holds one process entry of the model: a name, a file name and a non-owning link to an arbitrary
 * model object. Each value can be set through typed accessors or through EMF's generic methods
 * keyed by feature ID. Every setter stores the new value and, only when listeners require it,
 * sends a SET notification carrying the old and new values. The link may hold an unresolved proxy.
 * getProcessModel resolves it on access and reports the change with a RESOLVE notification, while
 * basicGetProcessModel returns the stored object untouched.
 */
package com.tibco.bx.core.model.impl;

import com.tibco.bx.core.model.ModelPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class ProcessImpl extends EObjectImpl implements com.tibco.bx.core.model.Process
{
  /**
   * Both string defaults are null, which is what eUnset restores and what eIsSet compares against.
   */
  protected static final String PROCESS_NAME_EDEFAULT = null;

  protected String processName = PROCESS_NAME_EDEFAULT;

  protected static final String PROCESS_FILE_NAME_EDEFAULT = null;

  protected String processFileName = PROCESS_FILE_NAME_EDEFAULT;

  /**
   * Not owned by this object; it may hold a proxy until getProcessModel resolves it.
   */
  protected EObject processModel = null;

  /**
   * The constructor is protected, so instances are normally obtained from the model factory.
   */
  protected ProcessImpl()
  {
    super();
  }

  protected EClass eStaticClass()
  {
    // Ties instances to the package's Process class, whose feature IDs drive the switches below.
    return ModelPackage.Literals.PROCESS;
  }

  public String getProcessName()
  {
    return processName;
  }

  public void setProcessName(String newProcessName)
  {
    String oldProcessName = processName;
    processName = newProcessName;
    // The notification object is built only when something is listening, so plain sets allocate
    // nothing extra.
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, ModelPackage.PROCESS__PROCESS_NAME, oldProcessName, processName));
  }

  public String getProcessFileName()
  {
    return processFileName;
  }

  public void setProcessFileName(String newProcessFileName)
  {
    String oldProcessFileName = processFileName;
    processFileName = newProcessFileName;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, ModelPackage.PROCESS__PROCESS_FILE_NAME, oldProcessFileName, processFileName));
  }

  public EObject getProcessModel()
  {
    // The resolved object replaces the stored proxy, so later calls skip resolution. If resolution
    // returns the same proxy, no notification is sent.
    if (processModel != null && processModel.eIsProxy())
    {
      InternalEObject oldProcessModel = (InternalEObject)processModel;
      processModel = (EObject)eResolveProxy(oldProcessModel);
      if (processModel != oldProcessModel)
      {
        if (eNotificationRequired())
          eNotify(new ENotificationImpl(this, Notification.RESOLVE, ModelPackage.PROCESS__PROCESS_MODEL, oldProcessModel, processModel));
      }
    }
    return processModel;
  }

  public EObject basicGetProcessModel()
  {
    return processModel;
  }

  public void setProcessModel(EObject newProcessModel)
  {
    EObject oldProcessModel = processModel;
    processModel = newProcessModel;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, ModelPackage.PROCESS__PROCESS_MODEL, oldProcessModel, processModel));
  }

  public Object eGet(int featureID, boolean resolve, boolean coreType)
  {
    switch (featureID)
    {
      case ModelPackage.PROCESS__PROCESS_NAME:
        return getProcessName();
      case ModelPackage.PROCESS__PROCESS_FILE_NAME:
        return getProcessFileName();
      case ModelPackage.PROCESS__PROCESS_MODEL:
        // The resolve flag chooses between resolving a proxy and returning the reference exactly
        // as stored.
        if (resolve) return getProcessModel();
        return basicGetProcessModel();
    }
    // Feature IDs not handled here fall through to the inherited handling.
    return super.eGet(featureID, resolve, coreType);
  }

  public void eSet(int featureID, Object newValue)
  {
    switch (featureID)
    {
      case ModelPackage.PROCESS__PROCESS_NAME:
        setProcessName((String)newValue);
        return;
      case ModelPackage.PROCESS__PROCESS_FILE_NAME:
        setProcessFileName((String)newValue);
        return;
      case ModelPackage.PROCESS__PROCESS_MODEL:
        setProcessModel((EObject)newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  public void eUnset(int featureID)
  {
    switch (featureID)
    {
      case ModelPackage.PROCESS__PROCESS_NAME:
        setProcessName(PROCESS_NAME_EDEFAULT);
        return;
      case ModelPackage.PROCESS__PROCESS_FILE_NAME:
        setProcessFileName(PROCESS_FILE_NAME_EDEFAULT);
        return;
      case ModelPackage.PROCESS__PROCESS_MODEL:
        // Unsetting the reference goes through the setter, so listeners still receive a SET
        // notification whose new value is null.
        setProcessModel((EObject)null);
        return;
    }
    super.eUnset(featureID);
  }

  public boolean eIsSet(int featureID)
  {
    switch (featureID)
    {
      case ModelPackage.PROCESS__PROCESS_NAME:
        // With a null default, a name counts as set exactly when it is non-null; an empty string
        // still counts as set.
        return PROCESS_NAME_EDEFAULT == null ? processName != null : !PROCESS_NAME_EDEFAULT.equals(processName);
      case ModelPackage.PROCESS__PROCESS_FILE_NAME:
        return PROCESS_FILE_NAME_EDEFAULT == null ? processFileName != null : !PROCESS_FILE_NAME_EDEFAULT.equals(processFileName);
      case ModelPackage.PROCESS__PROCESS_MODEL:
        return processModel != null;
    }
    return super.eIsSet(featureID);
  }

  public String toString()
  {
    // A proxy prints only the inherited form, which includes its proxy URI.
    if (eIsProxy()) return super.toString();

    // The text lists only the two names; the process model link is left out.
    StringBuffer result = new StringBuffer(super.toString());
    result.append(" (processName: ");
    result.append(processName);
    result.append(", processFileName: ");
    result.append(processFileName);
    result.append(')');
    return result.toString();
  }

}
