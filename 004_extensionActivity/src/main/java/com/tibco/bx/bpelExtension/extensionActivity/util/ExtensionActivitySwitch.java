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

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * The <b>Switch</b> for the model's inheritance hierarchy.
 * It supports the call {@link #doSwitch(EObject) doSwitch(object)}
 * to invoke the <code>caseXXX</code> method for each class of the model,
 * starting with the actual class of the object
 * and proceeding up the inheritance hierarchy
 * until a non-null result is returned,
 * which is the result of the switch.
 * <!-- end-user-doc -->
 * @see com.tibco.bx.bpelExtension.extensionActivity.ExtensionActivityPackage
 * @generated
 */
public class ExtensionActivitySwitch<T>
{
    /**
     * The cached model package
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    protected static ExtensionActivityPackage modelPackage;

    /**
     * Creates an instance of the switch.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public ExtensionActivitySwitch()
    {
        if (modelPackage == null)
        {
            modelPackage = ExtensionActivityPackage.eINSTANCE;
        }
    }

    /**
     * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the first non-null result returned by a <code>caseXXX</code> call.
     * @generated
     */
    public T doSwitch(EObject theEObject)
    {
        return doSwitch(theEObject.eClass(), theEObject);
    }

    /**
     * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the first non-null result returned by a <code>caseXXX</code> call.
     * @generated
     */
    protected T doSwitch(EClass theEClass, EObject theEObject)
    {
        if (theEClass.eContainer() == modelPackage)
        {
            return doSwitch(theEClass.getClassifierID(), theEObject);
        }
        else
        {
            List<EClass> eSuperTypes = theEClass.getESuperTypes();
            return
                eSuperTypes.isEmpty() ?
                    defaultCase(theEObject) :
                    doSwitch(eSuperTypes.get(0), theEObject);
        }
    }

    /**
     * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the first non-null result returned by a <code>caseXXX</code> call.
     * @generated
     */
    protected T doSwitch(int classifierID, EObject theEObject)
    {
        switch (classifierID)
        {
            case ExtensionActivityPackage.BX_EXTENSION_CONFIGURATION:
            {
                BxExtensionConfiguration bxExtensionConfiguration = (BxExtensionConfiguration)theEObject;
                T result = caseBxExtensionConfiguration(bxExtensionConfiguration);
                if (result == null) result = caseExtensionConfiguration(bxExtensionConfiguration);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case ExtensionActivityPackage.ATTRIBUTE_DEFINITION:
            {
                AttributeDefinition attributeDefinition = (AttributeDefinition)theEObject;
                T result = caseAttributeDefinition(attributeDefinition);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case ExtensionActivityPackage.STRING_ATTRIBUTE_DEFINITION:
            {
                StringAttributeDefinition stringAttributeDefinition = (StringAttributeDefinition)theEObject;
                T result = caseStringAttributeDefinition(stringAttributeDefinition);
                if (result == null) result = caseAttributeDefinition(stringAttributeDefinition);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case ExtensionActivityPackage.BOOLEAN_ATTRIBUTE_DEFINITION:
            {
                BooleanAttributeDefinition booleanAttributeDefinition = (BooleanAttributeDefinition)theEObject;
                T result = caseBooleanAttributeDefinition(booleanAttributeDefinition);
                if (result == null) result = caseAttributeDefinition(booleanAttributeDefinition);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case ExtensionActivityPackage.INTEGER_ATTRIBUTE_DEFINITION:
            {
                IntegerAttributeDefinition integerAttributeDefinition = (IntegerAttributeDefinition)theEObject;
                T result = caseIntegerAttributeDefinition(integerAttributeDefinition);
                if (result == null) result = caseAttributeDefinition(integerAttributeDefinition);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case ExtensionActivityPackage.SERIALIZABLE_ATTRIBUTE_DEFINITION:
            {
                SerializableAttributeDefinition serializableAttributeDefinition = (SerializableAttributeDefinition)theEObject;
                T result = caseSerializableAttributeDefinition(serializableAttributeDefinition);
                if (result == null) result = caseAttributeDefinition(serializableAttributeDefinition);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case ExtensionActivityPackage.SHORT_ATTRIBUTE_DEFINITION:
            {
                ShortAttributeDefinition shortAttributeDefinition = (ShortAttributeDefinition)theEObject;
                T result = caseShortAttributeDefinition(shortAttributeDefinition);
                if (result == null) result = caseAttributeDefinition(shortAttributeDefinition);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case ExtensionActivityPackage.LONG_ATTRIBUTE_DEFINITION:
            {
                LongAttributeDefinition longAttributeDefinition = (LongAttributeDefinition)theEObject;
                T result = caseLongAttributeDefinition(longAttributeDefinition);
                if (result == null) result = caseAttributeDefinition(longAttributeDefinition);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case ExtensionActivityPackage.FLOAT_ATTRIBUTE_DEFINITION:
            {
                FloatAttributeDefinition floatAttributeDefinition = (FloatAttributeDefinition)theEObject;
                T result = caseFloatAttributeDefinition(floatAttributeDefinition);
                if (result == null) result = caseAttributeDefinition(floatAttributeDefinition);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case ExtensionActivityPackage.DOUBLE_ATTRIBUTE_DEFINITION:
            {
                DoubleAttributeDefinition doubleAttributeDefinition = (DoubleAttributeDefinition)theEObject;
                T result = caseDoubleAttributeDefinition(doubleAttributeDefinition);
                if (result == null) result = caseAttributeDefinition(doubleAttributeDefinition);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case ExtensionActivityPackage.DATE_ATTRIBUTE_DEFINITION:
            {
                DateAttributeDefinition dateAttributeDefinition = (DateAttributeDefinition)theEObject;
                T result = caseDateAttributeDefinition(dateAttributeDefinition);
                if (result == null) result = caseAttributeDefinition(dateAttributeDefinition);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case ExtensionActivityPackage.BYTE_ATTRIBUTE_DEFINITION:
            {
                ByteAttributeDefinition byteAttributeDefinition = (ByteAttributeDefinition)theEObject;
                T result = caseByteAttributeDefinition(byteAttributeDefinition);
                if (result == null) result = caseAttributeDefinition(byteAttributeDefinition);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case ExtensionActivityPackage.BYTE_ARRAY_ATTRIBUTE_DEFINITION:
            {
                ByteArrayAttributeDefinition byteArrayAttributeDefinition = (ByteArrayAttributeDefinition)theEObject;
                T result = caseByteArrayAttributeDefinition(byteArrayAttributeDefinition);
                if (result == null) result = caseAttributeDefinition(byteArrayAttributeDefinition);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            default: return defaultCase(theEObject);
        }
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Bx Extension Configuration</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Bx Extension Configuration</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseBxExtensionConfiguration(BxExtensionConfiguration object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Attribute Definition</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Attribute Definition</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseAttributeDefinition(AttributeDefinition object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>String Attribute Definition</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>String Attribute Definition</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseStringAttributeDefinition(StringAttributeDefinition object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Boolean Attribute Definition</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Boolean Attribute Definition</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseBooleanAttributeDefinition(BooleanAttributeDefinition object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Integer Attribute Definition</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Integer Attribute Definition</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseIntegerAttributeDefinition(IntegerAttributeDefinition object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Serializable Attribute Definition</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Serializable Attribute Definition</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseSerializableAttributeDefinition(SerializableAttributeDefinition object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Short Attribute Definition</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Short Attribute Definition</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseShortAttributeDefinition(ShortAttributeDefinition object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Long Attribute Definition</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Long Attribute Definition</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseLongAttributeDefinition(LongAttributeDefinition object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Float Attribute Definition</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Float Attribute Definition</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseFloatAttributeDefinition(FloatAttributeDefinition object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Double Attribute Definition</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Double Attribute Definition</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseDoubleAttributeDefinition(DoubleAttributeDefinition object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Date Attribute Definition</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Date Attribute Definition</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseDateAttributeDefinition(DateAttributeDefinition object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Byte Attribute Definition</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Byte Attribute Definition</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseByteAttributeDefinition(ByteAttributeDefinition object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Byte Array Attribute Definition</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Byte Array Attribute Definition</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseByteArrayAttributeDefinition(ByteArrayAttributeDefinition object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Extension Configuration</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Extension Configuration</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseExtensionConfiguration(ExtensionConfiguration object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>EObject</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch, but this is the last case anyway.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>EObject</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject)
     * @generated
     */
    public T defaultCase(EObject object)
    {
        return null;
    }

} //ExtensionActivitySwitch
