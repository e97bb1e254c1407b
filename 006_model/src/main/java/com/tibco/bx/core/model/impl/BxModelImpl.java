/*
 * Holds a module name, an integer module version, a name, a namespace, a script descriptor file
 * name and a list of contained Process objects. Each scalar setter stores the new value and
 * notifies any attached adapters with the old and new values. The process list owns its entries,
 * and eInverseRemove lets EMF drop a process from it when the process is detached from the other
 * side. eGet, eSet, eUnset and eIsSet dispatch on this class's six ModelPackage feature IDs and
 * pass any other ID to EObjectImpl.
 */
package com.tibco.bx.core.model.impl;

import com.tibco.bx.core.model.BxModel;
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

public class BxModelImpl extends EObjectImpl implements BxModel
{
  protected static final String MODULE_NAME_EDEFAULT = null;

  protected String moduleName = MODULE_NAME_EDEFAULT;

  /**
   * Default of 0 for the module version; eUnset restores it, and eIsSet treats 0 as unset.
   */
  protected static final int MODULE_VERSION_EDEFAULT = 0;

  protected int moduleVersion = MODULE_VERSION_EDEFAULT;

  protected static final String NAME_EDEFAULT = null;

  protected String name = NAME_EDEFAULT;

  protected static final String NAMESPACE_EDEFAULT = null;

  protected String namespace = NAMESPACE_EDEFAULT;

  /**
   * The Process type is fully qualified because the simple name would resolve to the implicitly
   * imported java.lang.Process. The field stays null until getProcesses first runs.
   */
  protected EList<com.tibco.bx.core.model.Process> processes = null;

  protected static final String SCRIPT_DESCRIPTOR_FILE_NAME_EDEFAULT = null;

  protected String scriptDescriptorFileName = SCRIPT_DESCRIPTOR_FILE_NAME_EDEFAULT;

  protected BxModelImpl()
  {
    super();
  }

  protected EClass eStaticClass()
  {
    return ModelPackage.Literals.BX_MODEL;
  }

  public String getModuleName()
  {
    return moduleName;
  }

  public void setModuleName(String newModuleName)
  {
    String oldModuleName = moduleName;
    moduleName = newModuleName;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, ModelPackage.BX_MODEL__MODULE_NAME, oldModuleName, moduleName));
  }

  public int getModuleVersion()
  {
    return moduleVersion;
  }

  /**
   * The primitive old and new values go to the int overload of ENotificationImpl, so listeners
   * receive them as int values.
   */
  public void setModuleVersion(int newModuleVersion)
  {
    int oldModuleVersion = moduleVersion;
    moduleVersion = newModuleVersion;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, ModelPackage.BX_MODEL__MODULE_VERSION, oldModuleVersion, moduleVersion));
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
      eNotify(new ENotificationImpl(this, Notification.SET, ModelPackage.BX_MODEL__NAME, oldName, name));
  }

  public String getNamespace()
  {
    return namespace;
  }

  public void setNamespace(String newNamespace)
  {
    String oldNamespace = namespace;
    namespace = newNamespace;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, ModelPackage.BX_MODEL__NAMESPACE, oldNamespace, namespace));
  }

  /**
   * Lazily created containment list; adding a process here makes this model its container.
   */
  public EList<com.tibco.bx.core.model.Process> getProcesses()
  {
    if (processes == null)
    {
      processes = new EObjectContainmentEList<com.tibco.bx.core.model.Process>(com.tibco.bx.core.model.Process.class, this, ModelPackage.BX_MODEL__PROCESSES);
    }
    return processes;
  }

  public String getScriptDescriptorFileName()
  {
    return scriptDescriptorFileName;
  }

  public void setScriptDescriptorFileName(String newScriptDescriptorFileName)
  {
    String oldScriptDescriptorFileName = scriptDescriptorFileName;
    scriptDescriptorFileName = newScriptDescriptorFileName;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, ModelPackage.BX_MODEL__SCRIPT_DESCRIPTOR_FILE_NAME, oldScriptDescriptorFileName, scriptDescriptorFileName));
  }

  /**
   * Only the processes feature has an inverse. basicRemove detaches the child from the list
   * without a second inverse call, and any other ID goes to EObjectImpl.
   */
  public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs)
  {
    switch (featureID)
    {
      case ModelPackage.BX_MODEL__PROCESSES:
        return ((InternalEList<?>)getProcesses()).basicRemove(otherEnd, msgs);
    }
    return super.eInverseRemove(otherEnd, featureID, msgs);
  }

  public Object eGet(int featureID, boolean resolve, boolean coreType)
  {
    switch (featureID)
    {
      case ModelPackage.BX_MODEL__MODULE_NAME:
        return getModuleName();
      case ModelPackage.BX_MODEL__MODULE_VERSION:
        return getModuleVersion();
      case ModelPackage.BX_MODEL__NAME:
        return getName();
      case ModelPackage.BX_MODEL__NAMESPACE:
        return getNamespace();
      case ModelPackage.BX_MODEL__PROCESSES:
        return getProcesses();
      case ModelPackage.BX_MODEL__SCRIPT_DESCRIPTOR_FILE_NAME:
        return getScriptDescriptorFileName();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  /**
   * For the module version, newValue is cast to Integer and unboxed, so null throws
   * NullPointerException. For the processes feature, the list is cleared, which releases the old
   * processes, and then refilled from newValue, which must be a Collection.
   */
  @SuppressWarnings("unchecked")
  public void eSet(int featureID, Object newValue)
  {
    switch (featureID)
    {
      case ModelPackage.BX_MODEL__MODULE_NAME:
        setModuleName((String)newValue);
        return;
      case ModelPackage.BX_MODEL__MODULE_VERSION:
        setModuleVersion((Integer)newValue);
        return;
      case ModelPackage.BX_MODEL__NAME:
        setName((String)newValue);
        return;
      case ModelPackage.BX_MODEL__NAMESPACE:
        setNamespace((String)newValue);
        return;
      case ModelPackage.BX_MODEL__PROCESSES:
        getProcesses().clear();
        getProcesses().addAll((Collection<? extends com.tibco.bx.core.model.Process>)newValue);
        return;
      case ModelPackage.BX_MODEL__SCRIPT_DESCRIPTOR_FILE_NAME:
        setScriptDescriptorFileName((String)newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  /**
   * Each scalar returns to its default: null, or 0 for the module version. The process list is
   * emptied but kept.
   */
  public void eUnset(int featureID)
  {
    switch (featureID)
    {
      case ModelPackage.BX_MODEL__MODULE_NAME:
        setModuleName(MODULE_NAME_EDEFAULT);
        return;
      case ModelPackage.BX_MODEL__MODULE_VERSION:
        setModuleVersion(MODULE_VERSION_EDEFAULT);
        return;
      case ModelPackage.BX_MODEL__NAME:
        setName(NAME_EDEFAULT);
        return;
      case ModelPackage.BX_MODEL__NAMESPACE:
        setNamespace(NAMESPACE_EDEFAULT);
        return;
      case ModelPackage.BX_MODEL__PROCESSES:
        getProcesses().clear();
        return;
      case ModelPackage.BX_MODEL__SCRIPT_DESCRIPTOR_FILE_NAME:
        setScriptDescriptorFileName(SCRIPT_DESCRIPTOR_FILE_NAME_EDEFAULT);
        return;
    }
    super.eUnset(featureID);
  }

  /**
   * After setModuleVersion(3) the version reads as set. After setModuleVersion(0) it reads as
   * unset, because only a difference from the default counts.
   */
  public boolean eIsSet(int featureID)
  {
    switch (featureID)
    {
      case ModelPackage.BX_MODEL__MODULE_NAME:
        return MODULE_NAME_EDEFAULT == null ? moduleName != null : !MODULE_NAME_EDEFAULT.equals(moduleName);
      case ModelPackage.BX_MODEL__MODULE_VERSION:
        return moduleVersion != MODULE_VERSION_EDEFAULT;
      case ModelPackage.BX_MODEL__NAME:
        return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
      case ModelPackage.BX_MODEL__NAMESPACE:
        return NAMESPACE_EDEFAULT == null ? namespace != null : !NAMESPACE_EDEFAULT.equals(namespace);
      case ModelPackage.BX_MODEL__PROCESSES:
        return processes != null && !processes.isEmpty();
      case ModelPackage.BX_MODEL__SCRIPT_DESCRIPTOR_FILE_NAME:
        return SCRIPT_DESCRIPTOR_FILE_NAME_EDEFAULT == null ? scriptDescriptorFileName != null : !SCRIPT_DESCRIPTOR_FILE_NAME_EDEFAULT.equals(scriptDescriptorFileName);
    }
    return super.eIsSet(featureID);
  }

  /**
   * Prints every scalar in field order, e.g. "(moduleName: m, moduleVersion: 2, name: n,
   * namespace: ns, scriptDescriptorFileName: f)"; the processes are left out.
   */
  public String toString()
  {
    if (eIsProxy()) return super.toString();

    StringBuffer result = new StringBuffer(super.toString());
    result.append(" (moduleName: ");
    result.append(moduleName);
    result.append(", moduleVersion: ");
    result.append(moduleVersion);
    result.append(", name: ");
    result.append(name);
    result.append(", namespace: ");
    result.append(namespace);
    result.append(", scriptDescriptorFileName: ");
    result.append(scriptDescriptorFileName);
    result.append(')');
    return result.toString();
  }

}
