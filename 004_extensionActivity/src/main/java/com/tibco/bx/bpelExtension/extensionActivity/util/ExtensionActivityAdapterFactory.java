package com.tibco.bx.bpelExtension.extensionActivity.util;

import com.tibco.amf.sca.model.extensionpoints.ExtensionConfiguration;
import com.tibco.bx.bpelExtension.extensionActivity.AttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.BooleanAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.BxExtensionConfiguration;
import com.tibco.bx.bpelExtension.extensionActivity.ByteArrayAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.ByteAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.DateAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.DoubleAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.ExtensionActivityPackage;
import com.tibco.bx.bpelExtension.extensionActivity.FloatAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.IntegerAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.LongAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.SerializableAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.ShortAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.StringAttributeDefinition;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * The <b>Adapter Factory</b> for the model.
 * It provides an adapter <code>createXXX</code> method for each class of the model.
 * <!-- end-user-doc -->
 * @see com.tibco.bx.bpelExtension.extensionActivity.ExtensionActivityPackage
 * @generated
 */
public class ExtensionActivityAdapterFactory extends AdapterFactoryImpl
{
    /**
     * The cached model package.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    protected static ExtensionActivityPackage modelPackage;

    /**
     * Creates an instance of the adapter factory.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public ExtensionActivityAdapterFactory()
    {
        if (modelPackage == null)
        {
            modelPackage = ExtensionActivityPackage.eINSTANCE;
        }
    }

    /**
     * Returns whether this factory is applicable for the type of the object.
     * <!-- begin-user-doc -->
     * This implementation returns <code>true</code> if the object is either the model's package or is an instance object of the model.
     * <!-- end-user-doc -->
     * @return whether this factory is applicable for the type of the object.
     * @generated
     */
    @Override
    public boolean isFactoryForType(Object object)
    {
        if (object == modelPackage)
        {
            return true;
        }
        if (object instanceof EObject)
        {
            return ((EObject)object).eClass().getEPackage() == modelPackage;
        }
        return false;
    }

    /**
     * The switch that delegates to the <code>createXXX</code> methods.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    protected ExtensionActivitySwitch<Adapter> modelSwitch =
        new ExtensionActivitySwitch<Adapter>()
        {
            @Override
            public Adapter caseBxExtensionConfiguration(BxExtensionConfiguration object)
            {
                return createBxExtensionConfigurationAdapter();
            }
            @Override
            public Adapter caseAttributeDefinition(AttributeDefinition object)
            {
                return createAttributeDefinitionAdapter();
            }
            @Override
            public Adapter caseStringAttributeDefinition(StringAttributeDefinition object)
            {
                return createStringAttributeDefinitionAdapter();
            }
            @Override
            public Adapter caseBooleanAttributeDefinition(BooleanAttributeDefinition object)
            {
                return createBooleanAttributeDefinitionAdapter();
            }
            @Override
            public Adapter caseIntegerAttributeDefinition(IntegerAttributeDefinition object)
            {
                return createIntegerAttributeDefinitionAdapter();
            }
            @Override
            public Adapter caseSerializableAttributeDefinition(SerializableAttributeDefinition object)
            {
                return createSerializableAttributeDefinitionAdapter();
            }
            @Override
            public Adapter caseShortAttributeDefinition(ShortAttributeDefinition object)
            {
                return createShortAttributeDefinitionAdapter();
            }
            @Override
            public Adapter caseLongAttributeDefinition(LongAttributeDefinition object)
            {
                return createLongAttributeDefinitionAdapter();
            }
            @Override
            public Adapter caseFloatAttributeDefinition(FloatAttributeDefinition object)
            {
                return createFloatAttributeDefinitionAdapter();
            }
            @Override
            public Adapter caseDoubleAttributeDefinition(DoubleAttributeDefinition object)
            {
                return createDoubleAttributeDefinitionAdapter();
            }
            @Override
            public Adapter caseDateAttributeDefinition(DateAttributeDefinition object)
            {
                return createDateAttributeDefinitionAdapter();
            }
            @Override
            public Adapter caseByteAttributeDefinition(ByteAttributeDefinition object)
            {
                return createByteAttributeDefinitionAdapter();
            }
            @Override
            public Adapter caseByteArrayAttributeDefinition(ByteArrayAttributeDefinition object)
            {
                return createByteArrayAttributeDefinitionAdapter();
            }
            @Override
            public Adapter caseExtensionConfiguration(ExtensionConfiguration object)
            {
                return createExtensionConfigurationAdapter();
            }
            @Override
            public Adapter defaultCase(EObject object)
            {
                return createEObjectAdapter();
            }
        };

    /**
     * Creates an adapter for the <code>target</code>.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param target the object to adapt.
     * @return the adapter for the <code>target</code>.
     * @generated
     */
    @Override
    public Adapter createAdapter(Notifier target)
    {
        return modelSwitch.doSwitch((EObject)target);
    }


    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensionActivity.BxExtensionConfiguration <em>Bx Extension Configuration</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.tibco.bx.bpelExtension.extensionActivity.BxExtensionConfiguration
     * @generated
     */
    public Adapter createBxExtensionConfigurationAdapter()
    {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensionActivity.AttributeDefinition <em>Attribute Definition</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.tibco.bx.bpelExtension.extensionActivity.AttributeDefinition
     * @generated
     */
    public Adapter createAttributeDefinitionAdapter()
    {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensionActivity.StringAttributeDefinition <em>String Attribute Definition</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.tibco.bx.bpelExtension.extensionActivity.StringAttributeDefinition
     * @generated
     */
    public Adapter createStringAttributeDefinitionAdapter()
    {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensionActivity.BooleanAttributeDefinition <em>Boolean Attribute Definition</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.tibco.bx.bpelExtension.extensionActivity.BooleanAttributeDefinition
     * @generated
     */
    public Adapter createBooleanAttributeDefinitionAdapter()
    {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensionActivity.IntegerAttributeDefinition <em>Integer Attribute Definition</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.tibco.bx.bpelExtension.extensionActivity.IntegerAttributeDefinition
     * @generated
     */
    public Adapter createIntegerAttributeDefinitionAdapter()
    {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensionActivity.SerializableAttributeDefinition <em>Serializable Attribute Definition</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.tibco.bx.bpelExtension.extensionActivity.SerializableAttributeDefinition
     * @generated
     */
    public Adapter createSerializableAttributeDefinitionAdapter()
    {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensionActivity.ShortAttributeDefinition <em>Short Attribute Definition</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.tibco.bx.bpelExtension.extensionActivity.ShortAttributeDefinition
     * @generated
     */
    public Adapter createShortAttributeDefinitionAdapter()
    {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensionActivity.LongAttributeDefinition <em>Long Attribute Definition</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.tibco.bx.bpelExtension.extensionActivity.LongAttributeDefinition
     * @generated
     */
    public Adapter createLongAttributeDefinitionAdapter()
    {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensionActivity.FloatAttributeDefinition <em>Float Attribute Definition</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.tibco.bx.bpelExtension.extensionActivity.FloatAttributeDefinition
     * @generated
     */
    public Adapter createFloatAttributeDefinitionAdapter()
    {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensionActivity.DoubleAttributeDefinition <em>Double Attribute Definition</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.tibco.bx.bpelExtension.extensionActivity.DoubleAttributeDefinition
     * @generated
     */
    public Adapter createDoubleAttributeDefinitionAdapter()
    {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensionActivity.DateAttributeDefinition <em>Date Attribute Definition</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.tibco.bx.bpelExtension.extensionActivity.DateAttributeDefinition
     * @generated
     */
    public Adapter createDateAttributeDefinitionAdapter()
    {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensionActivity.ByteAttributeDefinition <em>Byte Attribute Definition</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.tibco.bx.bpelExtension.extensionActivity.ByteAttributeDefinition
     * @generated
     */
    public Adapter createByteAttributeDefinitionAdapter()
    {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.bx.bpelExtension.extensionActivity.ByteArrayAttributeDefinition <em>Byte Array Attribute Definition</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.tibco.bx.bpelExtension.extensionActivity.ByteArrayAttributeDefinition
     * @generated
     */
    public Adapter createByteArrayAttributeDefinitionAdapter()
    {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.tibco.amf.sca.model.extensionpoints.ExtensionConfiguration <em>Extension Configuration</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.tibco.amf.sca.model.extensionpoints.ExtensionConfiguration
     * @generated
     */
    public Adapter createExtensionConfigurationAdapter()
    {
        return null;
    }

    /**
     * Creates a new adapter for the default case.
     * <!-- begin-user-doc -->
     * This default implementation returns null.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @generated
     */
    public Adapter createEObjectAdapter()
    {
        return null;
    }

} //ExtensionActivityAdapterFactory
