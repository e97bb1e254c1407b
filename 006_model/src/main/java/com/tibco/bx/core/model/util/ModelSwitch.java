package com.tibco.bx.core.model.util;

import com.tibco.bx.core.model.BxGlobalSignalModel;
import com.tibco.bx.core.model.BxModel;
import com.tibco.bx.core.model.GlobalSignalDataType;
import com.tibco.bx.core.model.GlobalSignalDefinition;
import com.tibco.bx.core.model.GlobalSignalParameter;
import com.tibco.bx.core.model.ModelPackage;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * The <b>Switch</b> for the model's inheritance hierarchy.
 * It supports the call {@link #doSwitch(EObject) doSwitch(object)}
 * to invoke the <code>caseXXX</code> method for each class of the model,
 * starting with the actual class of the object
 * and proceeding up the inheritance hierarchy
 * until a non-null result is returned,
 * which is the result of the switch.
 * @see com.tibco.bx.core.model.ModelPackage
 */
public class ModelSwitch<T> {
    /**
     * The cached model package
     */
    protected static ModelPackage modelPackage;

    /**
     * Creates an instance of the switch.
     */
    public ModelSwitch() {
        // This uses the same lazy static caching as the adapter factory, so all switch instances
        // share one package reference.
        if (modelPackage == null) {
            modelPackage = ModelPackage.eINSTANCE;
        }
    }

    /**
     * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
     * @return the first non-null result returned by a <code>caseXXX</code> call.
     */
    public T doSwitch(EObject theEObject) {
        // TheEObject must be non-null. Its runtime EClass, not the declared Java type, decides
        // which case runs.
        return doSwitch(theEObject.eClass(), theEObject);
    }

    /**
     * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
     * @return the first non-null result returned by a <code>caseXXX</code> call.
     */
    protected T doSwitch(EClass theEClass, EObject theEObject) {
        // Only classes owned directly by this package are dispatched by classifier ID. Because the
        // check is identity against the cached package, a class from any other package is walked
        // up its supertypes instead.
        if (theEClass.eContainer() == modelPackage) {
            return doSwitch(theEClass.getClassifierID(), theEObject);
        } else {
            // Only the first supertype is followed, and later ones are never consulted. For
            // example, a foreign class with supertypes [Process, X] reaches caseProcess, while one
            // with [X, Process] goes up through X instead. A class with no supertypes ends in
            // defaultCase.
            List<EClass> eSuperTypes = theEClass.getESuperTypes();
            return
                    eSuperTypes.isEmpty() ?
                            defaultCase(theEObject) :
                            doSwitch(eSuperTypes.get(0), theEObject);
        }
    }

    /**
     * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
     * @return the first non-null result returned by a <code>caseXXX</code> call.
     */
    protected T doSwitch(int classifierID, EObject theEObject) {
        // These case numbers must equal the classifier IDs that ModelPackage assigns. If they
        // drift apart, the cast in a case throws ClassCastException or the wrong caseXXX runs.
        switch (classifierID) {
            case 0: {
                BxModel bxModel = (BxModel)theEObject;
                T result = caseBxModel(bxModel);
                // Only the exact class's case is tried here, and no other model class's case is
                // called, so a null result goes straight to defaultCase.
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 1: {
                com.tibco.bx.core.model.Process process = (com.tibco.bx.core.model.Process)theEObject;
                T result = caseProcess(process);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 2: {
                BxGlobalSignalModel bxGlobalSignalModel = (BxGlobalSignalModel)theEObject;
                T result = caseBxGlobalSignalModel(bxGlobalSignalModel);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 3: {
                GlobalSignalDefinition globalSignalDefinition = (GlobalSignalDefinition)theEObject;
                T result = caseGlobalSignalDefinition(globalSignalDefinition);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 4: {
                GlobalSignalParameter globalSignalParameter = (GlobalSignalParameter)theEObject;
                T result = caseGlobalSignalParameter(globalSignalParameter);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 5: {
                GlobalSignalDataType globalSignalDataType = (GlobalSignalDataType)theEObject;
                T result = caseGlobalSignalDataType(globalSignalDataType);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            // An ID outside 0 to 5 is treated as an unknown class and goes to defaultCase.
            default: return defaultCase(theEObject);
        }
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Bx Model</em>'.
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Bx Model</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     */
    public T caseBxModel(BxModel object) {
        // Subclasses override this to produce a value. Keeping null lets defaultCase decide the
        // result.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Process</em>'.
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Process</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     */
    public T caseProcess(com.tibco.bx.core.model.Process object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Bx Global Signal Model</em>'.
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Bx Global Signal Model</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     */
    public T caseBxGlobalSignalModel(BxGlobalSignalModel object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Global Signal Definition</em>'.
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Global Signal Definition</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     */
    public T caseGlobalSignalDefinition(GlobalSignalDefinition object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Global Signal Parameter</em>'.
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Global Signal Parameter</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     */
    public T caseGlobalSignalParameter(GlobalSignalParameter object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Global Signal Data Type</em>'.
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Global Signal Data Type</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     */
    public T caseGlobalSignalDataType(GlobalSignalDataType object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>EObject</em>'.
     * This implementation returns null;
     * returning a non-null result will terminate the switch, but this is the last case anyway.
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>EObject</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     */
    public T defaultCase(EObject object) {
        // If this also returns null, doSwitch returns null, and ModelAdapterFactory.createAdapter
        // passes that on unchanged.
        return null;
    }

} //ModelSwitch
