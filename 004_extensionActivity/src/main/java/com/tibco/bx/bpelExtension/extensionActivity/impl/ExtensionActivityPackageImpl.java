/*
 * Builds and publishes the Ecore metadata for the extension activity model under one namespace
 * URI. The model has a configuration class that extends an SCA extension configuration and holds a
 * namespace URI, a local name and a list of attribute definitions. It also has an abstract
 * attribute definition with a name and eleven typed subclasses, all but the serializable one
 * adding an initialValue. The static init method obtains or builds the package instance and makes
 * sure the SCA extensions package is loaded. It then runs createPackageContents, which allocates
 * each EClass and its features by ID, and initializePackageContents, which names them, links
 * supertypes and sets types and bounds, and finally freezes the package. The getters read the
 * cached EClass fields and index their own feature lists, so they return usable values only after
 * both build steps have run.
 */
package com.tibco.bx.bpelExtension.extensionActivity.impl;

import com.tibco.amf.sca.model.extensionpoints.impl.SCAExtensionsPackageImpl;
import com.tibco.bx.bpelExtension.extensionActivity.AttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.BooleanAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.BxExtensionConfiguration;
import com.tibco.bx.bpelExtension.extensionActivity.ByteArrayAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.ByteAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.DateAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.DoubleAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.ExtensionActivityFactory;
import com.tibco.bx.bpelExtension.extensionActivity.ExtensionActivityPackage;
import com.tibco.bx.bpelExtension.extensionActivity.FloatAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.IntegerAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.LongAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.SerializableAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.ShortAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.StringAttributeDefinition;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class ExtensionActivityPackageImpl extends EPackageImpl implements ExtensionActivityPackage {
    /**
     * Each EClass field stays null until createPackageContents assigns it. The getters below
     * return these fields directly, so an earlier call yields null, and the feature getters then
     * fail when they dereference it.
     */
    private EClass bxExtensionConfigurationEClass = null;
    private EClass attributeDefinitionEClass = null;
    private EClass stringAttributeDefinitionEClass = null;
    private EClass booleanAttributeDefinitionEClass = null;
    private EClass integerAttributeDefinitionEClass = null;
    private EClass serializableAttributeDefinitionEClass = null;
    private EClass shortAttributeDefinitionEClass = null;
    private EClass longAttributeDefinitionEClass = null;
    private EClass floatAttributeDefinitionEClass = null;
    private EClass doubleAttributeDefinitionEClass = null;
    private EClass dateAttributeDefinitionEClass = null;
    private EClass byteAttributeDefinitionEClass = null;
    private EClass byteArrayAttributeDefinitionEClass = null;

    /**
     * Private, so instances come only from init. The namespace URI and the factory singleton are
     * passed to EPackageImpl, which registers the new package in the global EPackage registry
     * under that URI.
     */
    private ExtensionActivityPackageImpl() {
        super("http://www.tibco.com/bpel/2007/extensionActivities", ExtensionActivityFactory.eINSTANCE);
    }

    /**
     * Static guard shared by all calls to init. Once it is true, init skips every build step and
     * just looks the package up in the registry.
     */
    private static boolean isInited = false;

    public static ExtensionActivityPackage init() {
        if (isInited) {
            return (ExtensionActivityPackage) EPackage.Registry.INSTANCE
                    .getEPackage("http://www.tibco.com/bpel/2007/extensionActivities");
        }

        // Reuses an instance already registered under the URI if it is of this class; otherwise it
        // constructs a fresh one, which registers itself.
        ExtensionActivityPackageImpl theExtensionActivityPackage = (ExtensionActivityPackageImpl) (EPackage.Registry.INSTANCE
                .getEPackage("http://www.tibco.com/bpel/2007/extensionActivities") instanceof ExtensionActivityPackageImpl
                        ? EPackage.Registry.INSTANCE.getEPackage("http://www.tibco.com/bpel/2007/extensionActivities")
                        : new ExtensionActivityPackageImpl());

        // Set before any contents are built, so that any init call reached during the steps below
        // returns the registered instance instead of starting a second build.
        isInited = true;

        // Touches the SCA extensions package so that it is initialised and present in the
        // registry. initializePackageContents later fetches it by its namespace URI and uses its
        // ExtensionConfiguration class as a supertype.
        SCAExtensionsPackageImpl.eINSTANCE.eClass();

        // Creation must come before initialization, because the initialize step reaches features
        // through getters that index into the lists filled here.
        theExtensionActivityPackage.createPackageContents();

        theExtensionActivityPackage.initializePackageContents();

        // Freezes the package only after both build steps have completed.
        theExtensionActivityPackage.freeze();

        return theExtensionActivityPackage;
    }

    @Override
    public EClass getBxExtensionConfiguration() {
        return bxExtensionConfigurationEClass;
    }

    @Override
    public EAttribute getBxExtensionConfiguration_NamespaceURI() {
        // Indexes the class's own feature list, which is filled in creation order: namespaceURI at
        // 0, localName at 1 and attributes at 2. Reordering the create calls would make these
        // casts return the wrong feature or fail.
        return (EAttribute) bxExtensionConfigurationEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getBxExtensionConfiguration_LocalName() {
        return (EAttribute) bxExtensionConfigurationEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EReference getBxExtensionConfiguration_Attributes() {
        return (EReference) bxExtensionConfigurationEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EClass getAttributeDefinition() {
        return attributeDefinitionEClass;
    }

    @Override
    public EAttribute getAttributeDefinition_Name() {
        // This is the only feature of the abstract base class, so every typed subclass inherits it
        // as feature ID 0.
        return (EAttribute) attributeDefinitionEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EClass getStringAttributeDefinition() {
        return stringAttributeDefinitionEClass;
    }

    @Override
    public EAttribute getStringAttributeDefinition_InitialValue() {
        // Index 0 here is the class's own list, which holds only initialValue. Its feature ID is
        // 1, because the inherited name attribute takes ID 0, and the impl classes switch on that
        // ID 1. The same pattern holds for each typed getter below.
        return (EAttribute) stringAttributeDefinitionEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EClass getBooleanAttributeDefinition() {
        return booleanAttributeDefinitionEClass;
    }

    @Override
    public EAttribute getBooleanAttributeDefinition_InitialValue() {
        return (EAttribute) booleanAttributeDefinitionEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EClass getIntegerAttributeDefinition() {
        return integerAttributeDefinitionEClass;
    }

    @Override
    public EAttribute getIntegerAttributeDefinition_InitialValue() {
        return (EAttribute) integerAttributeDefinitionEClass.getEStructuralFeatures().get(0);
    }

    /**
     * SerializableAttributeDefinition owns no features, so it has no initial-value getter.
     */
    @Override
    public EClass getSerializableAttributeDefinition() {
        return serializableAttributeDefinitionEClass;
    }

    @Override
    public EClass getShortAttributeDefinition() {
        return shortAttributeDefinitionEClass;
    }

    @Override
    public EAttribute getShortAttributeDefinition_InitialValue() {
        return (EAttribute) shortAttributeDefinitionEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EClass getLongAttributeDefinition() {
        return longAttributeDefinitionEClass;
    }

    @Override
    public EAttribute getLongAttributeDefinition_InitialValue() {
        return (EAttribute) longAttributeDefinitionEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EClass getFloatAttributeDefinition() {
        return floatAttributeDefinitionEClass;
    }

    @Override
    public EAttribute getFloatAttributeDefinition_InitialValue() {
        return (EAttribute) floatAttributeDefinitionEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EClass getDoubleAttributeDefinition() {
        return doubleAttributeDefinitionEClass;
    }

    @Override
    public EAttribute getDoubleAttributeDefinition_InitialValue() {
        return (EAttribute) doubleAttributeDefinitionEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EClass getDateAttributeDefinition() {
        return dateAttributeDefinitionEClass;
    }

    @Override
    public EAttribute getDateAttributeDefinition_InitialValue() {
        return (EAttribute) dateAttributeDefinitionEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EClass getByteAttributeDefinition() {
        return byteAttributeDefinitionEClass;
    }

    @Override
    public EAttribute getByteAttributeDefinition_InitialValue() {
        return (EAttribute) byteAttributeDefinitionEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EClass getByteArrayAttributeDefinition() {
        return byteArrayAttributeDefinitionEClass;
    }

    @Override
    public EAttribute getByteArrayAttributeDefinition_InitialValue() {
        return (EAttribute) byteArrayAttributeDefinitionEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public ExtensionActivityFactory getExtensionActivityFactory() {
        // Returns the factory given to the constructor, cast back to its specific interface.
        return (ExtensionActivityFactory) getEFactoryInstance();
    }

    /**
     * Instance guard, so a second createPackageContents call leaves the existing EClass objects
     * untouched.
     */
    private boolean isCreated = false;

    public void createPackageContents() {
        if (isCreated) {
            return;
        }

        isCreated = true;

        // createEClass takes the classifier ID, here 0 through 12 in declaration order.
        // createEAttribute and createEReference take the feature ID within the class, counting
        // inherited features.
        bxExtensionConfigurationEClass = createEClass(0);
        createEAttribute(bxExtensionConfigurationEClass, 0);
        createEAttribute(bxExtensionConfigurationEClass, 1);
        createEReference(bxExtensionConfigurationEClass, 2);

        attributeDefinitionEClass = createEClass(1);
        createEAttribute(attributeDefinitionEClass, 0);

        stringAttributeDefinitionEClass = createEClass(2);
        // ID 1, not 0, because the name attribute inherited from the attribute definition class
        // occupies ID 0 in every subclass. The impl classes' eGet and eSet switch on this same ID
        // 1.
        createEAttribute(stringAttributeDefinitionEClass, 1);

        booleanAttributeDefinitionEClass = createEClass(3);
        createEAttribute(booleanAttributeDefinitionEClass, 1);

        integerAttributeDefinitionEClass = createEClass(4);
        createEAttribute(integerAttributeDefinitionEClass, 1);

        // No createEAttribute call follows, because this class adds nothing beyond the inherited
        // name attribute.
        serializableAttributeDefinitionEClass = createEClass(5);

        shortAttributeDefinitionEClass = createEClass(6);
        createEAttribute(shortAttributeDefinitionEClass, 1);

        longAttributeDefinitionEClass = createEClass(7);
        createEAttribute(longAttributeDefinitionEClass, 1);

        floatAttributeDefinitionEClass = createEClass(8);
        createEAttribute(floatAttributeDefinitionEClass, 1);

        doubleAttributeDefinitionEClass = createEClass(9);
        createEAttribute(doubleAttributeDefinitionEClass, 1);

        dateAttributeDefinitionEClass = createEClass(10);
        createEAttribute(dateAttributeDefinitionEClass, 1);

        byteAttributeDefinitionEClass = createEClass(11);
        createEAttribute(byteAttributeDefinitionEClass, 1);

        byteArrayAttributeDefinitionEClass = createEClass(12);
        createEAttribute(byteArrayAttributeDefinitionEClass, 1);
    }

    /**
     * Kept separate from isCreated, so each build phase runs at most once per instance.
     */
    private boolean isInitialized = false;

    public void initializePackageContents() {
        if (isInitialized) {
            return;
        }

        isInitialized = true;

        setName("extensionActivity");
        setNsPrefix("tibexa");
        // Repeats the constructor's URI, so the registry key and the package's own namespace URI
        // match.
        setNsURI("http://www.tibco.com/bpel/2007/extensionActivities");

        // Looked up by URI rather than through its own init. This relies on init having touched
        // SCAExtensionsPackageImpl.eINSTANCE first; otherwise the lookup could return null and the
        // next line would fail.
        SCAExtensionsPackageImpl theSCAExtensionsPackageImpl = (SCAExtensionsPackageImpl) EPackage.Registry.INSTANCE
                .getEPackage("http://xsd.tns.tibco.com/amf/models/sca/extensions");

        // Makes BxExtensionConfiguration a subtype of the SCA ExtensionConfiguration class, so its
        // instances can stand wherever that type is expected.
        bxExtensionConfigurationEClass.getESuperTypes().add(theSCAExtensionsPackageImpl.getExtensionConfiguration());

        // Each typed definition class gets the abstract AttributeDefinition as its supertype. This
        // is what gives them the inherited name feature at ID 0 that createPackageContents
        // assumes.
        stringAttributeDefinitionEClass.getESuperTypes().add(getAttributeDefinition());
        booleanAttributeDefinitionEClass.getESuperTypes().add(getAttributeDefinition());
        integerAttributeDefinitionEClass.getESuperTypes().add(getAttributeDefinition());
        serializableAttributeDefinitionEClass.getESuperTypes().add(getAttributeDefinition());
        shortAttributeDefinitionEClass.getESuperTypes().add(getAttributeDefinition());
        longAttributeDefinitionEClass.getESuperTypes().add(getAttributeDefinition());
        floatAttributeDefinitionEClass.getESuperTypes().add(getAttributeDefinition());
        doubleAttributeDefinitionEClass.getESuperTypes().add(getAttributeDefinition());
        dateAttributeDefinitionEClass.getESuperTypes().add(getAttributeDefinition());
        byteAttributeDefinitionEClass.getESuperTypes().add(getAttributeDefinition());
        byteArrayAttributeDefinitionEClass.getESuperTypes().add(getAttributeDefinition());

        // The three flags are isAbstract, isInterface and isGenerated, so the configuration class
        // is concrete and generated.
        initEClass(bxExtensionConfigurationEClass, BxExtensionConfiguration.class, "BxExtensionConfiguration", false,
                false, true);
        // A single-valued 0..1 string with no default literal. The flags mark it non-transient,
        // non-volatile, changeable, not unsettable, not an ID, unique, not derived and ordered,
        // and every attribute below uses the same flags.
        initEAttribute(getBxExtensionConfiguration_NamespaceURI(), this.ecorePackage.getEString(), "namespaceURI", null,
                0, 1, BxExtensionConfiguration.class, false, false, true, false, false, true, false, true);
        initEAttribute(getBxExtensionConfiguration_LocalName(), this.ecorePackage.getEString(), "localName", null, 0,
                1, BxExtensionConfiguration.class, false, false, true, false, false, true, false, true);
        // Upper bound -1 makes attributes a list with no size limit. Its elements are
        // AttributeDefinition objects, and hence any typed subclass, and no opposite reference is
        // set.
        initEReference(getBxExtensionConfiguration_Attributes(), getAttributeDefinition(), null, "attributes", null, 0,
                -1, BxExtensionConfiguration.class, false, false, true, false, true, false, true, false, true);

        // isAbstract is true here, so concrete definition objects are instances of the typed
        // subclasses only.
        initEClass(attributeDefinitionEClass, AttributeDefinition.class, "AttributeDefinition", true, false, true);
        initEAttribute(getAttributeDefinition_Name(), this.ecorePackage.getEString(), "name", null, 0, 1,
                AttributeDefinition.class, false, false, true, false, false, true, false, true);

        initEClass(stringAttributeDefinitionEClass, StringAttributeDefinition.class, "StringAttributeDefinition", false,
                false, true);
        initEAttribute(getStringAttributeDefinition_InitialValue(), this.ecorePackage.getEString(), "initialValue",
                null, 0, 1, StringAttributeDefinition.class, false, false, true, false, false, true, false, true);

        initEClass(booleanAttributeDefinitionEClass, BooleanAttributeDefinition.class, "BooleanAttributeDefinition",
                false, false, true);
        // Each initialValue uses the Ecore data type that matches its Java type, here EBoolean.
        // The impl classes' field types and the boxing in their eGet must agree with these types.
        initEAttribute(getBooleanAttributeDefinition_InitialValue(), this.ecorePackage.getEBoolean(), "initialValue",
                null, 0, 1, BooleanAttributeDefinition.class, false, false, true, false, false, true, false, true);

        initEClass(integerAttributeDefinitionEClass, IntegerAttributeDefinition.class, "IntegerAttributeDefinition",
                false, false, true);
        initEAttribute(getIntegerAttributeDefinition_InitialValue(), this.ecorePackage.getEInt(), "initialValue", null,
                0, 1, IntegerAttributeDefinition.class, false, false, true, false, false, true, false, true);

        // Initialized with no attributes of its own.
        initEClass(serializableAttributeDefinitionEClass, SerializableAttributeDefinition.class,
                "SerializableAttributeDefinition", false, false, true);

        initEClass(shortAttributeDefinitionEClass, ShortAttributeDefinition.class, "ShortAttributeDefinition", false,
                false, true);
        initEAttribute(getShortAttributeDefinition_InitialValue(), this.ecorePackage.getEShort(), "initialValue", null,
                0, 1, ShortAttributeDefinition.class, false, false, true, false, false, true, false, true);

        initEClass(longAttributeDefinitionEClass, LongAttributeDefinition.class, "LongAttributeDefinition", false,
                false, true);
        initEAttribute(getLongAttributeDefinition_InitialValue(), this.ecorePackage.getELong(), "initialValue", null, 0,
                1, LongAttributeDefinition.class, false, false, true, false, false, true, false, true);

        initEClass(floatAttributeDefinitionEClass, FloatAttributeDefinition.class, "FloatAttributeDefinition", false,
                false, true);
        initEAttribute(getFloatAttributeDefinition_InitialValue(), this.ecorePackage.getEFloat(), "initialValue", null,
                0, 1, FloatAttributeDefinition.class, false, false, true, false, false, true, false, true);

        initEClass(doubleAttributeDefinitionEClass, DoubleAttributeDefinition.class, "DoubleAttributeDefinition", false,
                false, true);
        initEAttribute(getDoubleAttributeDefinition_InitialValue(), this.ecorePackage.getEDouble(), "initialValue",
                null, 0, 1, DoubleAttributeDefinition.class, false, false, true, false, false, true, false, true);

        initEClass(dateAttributeDefinitionEClass, DateAttributeDefinition.class, "DateAttributeDefinition", false,
                false, true);
        // EDate maps to java.util.Date, so this initialValue is an object that may be null, unlike
        // the primitive-typed ones.
        initEAttribute(getDateAttributeDefinition_InitialValue(), this.ecorePackage.getEDate(), "initialValue", null, 0,
                1, DateAttributeDefinition.class, false, false, true, false, false, true, false, true);

        initEClass(byteAttributeDefinitionEClass, ByteAttributeDefinition.class, "ByteAttributeDefinition", false, false,
                true);
        initEAttribute(getByteAttributeDefinition_InitialValue(), this.ecorePackage.getEByte(), "initialValue", null, 0,
                1, ByteAttributeDefinition.class, false, false, true, false, false, true, false, true);

        initEClass(byteArrayAttributeDefinitionEClass, ByteArrayAttributeDefinition.class,
                "ByteArrayAttributeDefinition", false, false, true);
        // EByteArray corresponds to byte[], another object-typed initialValue.
        initEAttribute(getByteArrayAttributeDefinition_InitialValue(), this.ecorePackage.getEByteArray(),
                "initialValue", null, 0, 1, ByteArrayAttributeDefinition.class, false, false, true, false, false, true,
                false, true);

        // Runs last, after every class is initialized. It creates a resource with the namespace
        // URI and places the package in it, so its classifiers can be resolved by that URI.
        createResource("http://www.tibco.com/bpel/2007/extensionActivities");
    }

}
