package com.tibco.bx.core.model.util;

import com.tibco.bx.core.model.BxGlobalSignalModel;
import com.tibco.bx.core.model.BxModel;
import com.tibco.bx.core.model.GlobalSignalDataType;
import com.tibco.bx.core.model.GlobalSignalDefinition;
import com.tibco.bx.core.model.GlobalSignalParameter;
import com.tibco.bx.core.model.ModelPackage;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * The <b>Adapter Factory</b> for the model.
 * It provides an adapter <code>createXXX</code> method for each class of the model.
 * @see com.tibco.bx.core.model.ModelPackage
 */
public class ModelAdapterFactory extends AdapterFactoryImpl {
    /**
     * The cached model package.
     */
    protected static ModelPackage modelPackage;

    /**
     * Creates an instance of the adapter factory.
     */
    public ModelAdapterFactory() {
        // The package is cached in a static field, so the first factory created sets it and every
        // later instance, including subclasses, shares that same reference.
        if (modelPackage == null) {
            modelPackage = ModelPackage.eINSTANCE;
        }
    }

    /**
     * Returns whether this factory is applicable for the type of the object.
     * This implementation returns <code>true</code> if the object is either the model's package or is an instance object of the model.
     * @return whether this factory is applicable for the type of the object.
     */
    @Override
    public boolean isFactoryForType(Object object) {
        // This is an identity check: only the single package instance held in modelPackage
        // matches.
        if (object == modelPackage) {
            return true;
        }
        // An object qualifies only when its own class is declared directly in this package. An
        // instance of a subclass declared in another package gets false here, even though
        // modelSwitch could still reach one of its cases through the supertype walk.
        if (object instanceof EObject) {
            if (((EObject)object).eClass().getEPackage() == modelPackage) {
                return true;
            }
        } else {
            // Anything that is not an EObject is never handled by this factory, including null.
            return false;
        }
        return false;
    }

    /**
     * The switch that delegates to the <code>createXXX</code> methods.
     */
    protected ModelSwitch<Adapter> modelSwitch =
            new ModelSwitch<Adapter>() {
                // Each case returns whatever its createXXX method gives. A null return makes
                // ModelSwitch fall back to defaultCase, so without overrides every object ends at
                // createEObjectAdapter.
                @Override
                public Adapter caseBxModel(BxModel object) {
                    return createBxModelAdapter();
                }
                @Override
                public Adapter caseProcess(com.tibco.bx.core.model.Process object) {
                    return createProcessAdapter();
                }
                @Override
                public Adapter caseBxGlobalSignalModel(BxGlobalSignalModel object) {
                    return createBxGlobalSignalModelAdapter();
                }
                @Override
                public Adapter caseGlobalSignalDefinition(GlobalSignalDefinition object) {
                    return createGlobalSignalDefinitionAdapter();
                }
                @Override
                public Adapter caseGlobalSignalParameter(GlobalSignalParameter object) {
                    return createGlobalSignalParameterAdapter();
                }
                @Override
                public Adapter caseGlobalSignalDataType(GlobalSignalDataType object) {
                    return createGlobalSignalDataTypeAdapter();
                }
                @Override
                public Adapter defaultCase(EObject object) {
                    return createEObjectAdapter();
                }
            };

    /**
     * Creates an adapter for the <code>target</code>.
     * @param target the object to adapt.
     * @return the adapter for the <code>target</code>.
     */
    @Override
    public Adapter createAdapter(Notifier target) {
        // Target must be an EObject, because any other Notifier fails this cast with
        // ClassCastException. A null result means no adapter was produced for the target.
        return modelSwitch.doSwitch((EObject)target);
    }


    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bx.core.model.BxModel <em>Bx Model</em>}'.
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * @return the new adapter.
     * @see com.tibco.bx.core.model.BxModel
     */
    public Adapter createBxModelAdapter() {
        // A subclass overrides this to supply a real adapter. Leaving it null sends BxModel
        // instances on to createEObjectAdapter.
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bx.core.model.Process <em>Process</em>}'.
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * @return the new adapter.
     * @see com.tibco.bx.core.model.Process
     */
    public Adapter createProcessAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bx.core.model.BxGlobalSignalModel <em>Bx Global Signal Model</em>}'.
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * @return the new adapter.
     * @see com.tibco.bx.core.model.BxGlobalSignalModel
     */
    public Adapter createBxGlobalSignalModelAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bx.core.model.GlobalSignalDefinition <em>Global Signal Definition</em>}'.
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * @return the new adapter.
     * @see com.tibco.bx.core.model.GlobalSignalDefinition
     */
    public Adapter createGlobalSignalDefinitionAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bx.core.model.GlobalSignalParameter <em>Global Signal Parameter</em>}'.
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * @return the new adapter.
     * @see com.tibco.bx.core.model.GlobalSignalParameter
     */
    public Adapter createGlobalSignalParameterAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bx.core.model.GlobalSignalDataType <em>Global Signal Data Type</em>}'.
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * @return the new adapter.
     * @see com.tibco.bx.core.model.GlobalSignalDataType
     */
    public Adapter createGlobalSignalDataTypeAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for the default case.
     * This default implementation returns null.
     * @return the new adapter.
     */
    public Adapter createEObjectAdapter() {
        // When this also returns null, createAdapter returns null. That is the outcome for every
        // model object unless a subclass overrides one of these methods.
        return null;
    }

} //ModelAdapterFactory
