/*
 * Holds one extension's registration data: the namespace and local name used as its key, the
 * extension object, a class loader, and user attribute definitions built from typed attribute
 * definitions. initialize hands the entry to its ExtensionRegistry, which reads the extension's
 * class, so the names and the extension must be set before that call.
 * ExtensionRegistry.createExtensionEntry creates entries with the registry already attached. The
 * protected no-argument constructor leaves the registry null, so setExtensionRegistry must be
 * called before initialize.
 */
package com.tibco.bx.core;

import com.tibco.bx.bpelExtension.extensionActivity.AttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.BooleanAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.ByteArrayAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.ByteAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.DateAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.DoubleAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.FloatAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.IntegerAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.LongAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.SerializableAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.ShortAttributeDefinition;
import com.tibco.bx.bpelExtension.extensionActivity.StringAttributeDefinition;
import com.tibco.bx.plugin.Activity;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.datatype.JavaDataTypes;
import com.tibco.pvm.api.util.attr.PmAttribute;
import com.tibco.pvm.api.util.attr.PmAttributeFactory;

import java.util.ArrayList;
import java.util.List;

public class ExtensionEntry {
	 String namespaceURI;
	 String localName;
	 ExtensionRegistry extensionRegistry;
	 Object extension;

	public ExtensionRegistry getExtensionRegistry() {
		return extensionRegistry;
	}

	public void setExtensionRegistry(ExtensionRegistry extensionRegistry) {
		this.extensionRegistry = extensionRegistry;
	}

	/**
	 * Leaves the registry null and writes a fixed message to standard output.
	 */
	protected ExtensionEntry() {
		System.out.println("extensionBase");
	}
	
	public ExtensionEntry(ExtensionRegistry extensionRegistry) {
		this.extensionRegistry = extensionRegistry;
	}
	
	/**
	 * Registers under the current namespace and local name. A null extension makes the registry's
	 * reflection step fail.
	 */
	public void initialize() {
		extensionRegistry.register(namespaceURI, localName, this);
	}

	public String getLocalName() {
		return localName;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public String getNamespaceURI() {
		return namespaceURI;
	}

	public void setNamespaceURI(String namespaceURI) {
		this.namespaceURI = namespaceURI;
	}

	/**
	 * Casts the stored extension, so this throws ClassCastException when the extension set through
	 * setExtension is not an Activity.
	 */
	@Deprecated
	public Activity getActivity() {
		return (Activity) extension;
	}

	@Deprecated
	public void setActivity(Activity extension) {
		this.extension = extension;
	}

	public Object getExtension() {
		return extension;
	}

	public void setExtension(Object extension) {
		this.extension = extension;
	}

	/**
	 * Starts as an empty list. After setUserAttributes, addUserAttribute appends to the list the
	 * caller supplied.
	 */
	List<PmAttribute> userAttributes = new ArrayList<>();
	
	
	ClassLoader contextClassLoader;
	
	public List<PmAttribute> getUserAttributes() {
		return userAttributes;
	}

	public void setUserAttributes(List<PmAttribute> userAttributes) {
		this.userAttributes = userAttributes;
	}

	/**
	 * Maps each known definition subclass to its data type and initial value, then appends an
	 * attribute definition that uses the definition's name. A serializable definition gets no
	 * initial value, so its value stays null. A definition of any other kind passes a null type
	 * and a null value to the factory.
	 */
	public void addUserAttribute(AttributeDefinition attr) {
		DataType type = null;
		Object value = null;
		
		if (attr instanceof BooleanAttributeDefinition) {
			type = JavaDataTypes.BOOLEAN;
			value = ((BooleanAttributeDefinition)attr).isInitialValue();
		} else if (attr instanceof StringAttributeDefinition) {
			type = JavaDataTypes.STRING;
			value = ((StringAttributeDefinition)attr).getInitialValue();
		} else if (attr instanceof IntegerAttributeDefinition) {
			type = JavaDataTypes.INTEGER;
			value = ((IntegerAttributeDefinition)attr).getInitialValue();
		} else if (attr instanceof LongAttributeDefinition) {
			type = JavaDataTypes.LONG;
			value = ((LongAttributeDefinition)attr).getInitialValue();
		} else if (attr instanceof FloatAttributeDefinition) {
			type = JavaDataTypes.FLOAT;
			value = ((FloatAttributeDefinition)attr).getInitialValue();
		} else if (attr instanceof DoubleAttributeDefinition) {
			type = JavaDataTypes.DOUBLE;
			value = ((DoubleAttributeDefinition)attr).getInitialValue();
		} else if (attr instanceof DateAttributeDefinition) {
			type = JavaDataTypes.DATE;
			value = ((DateAttributeDefinition)attr).getInitialValue();
		} else if (attr instanceof ShortAttributeDefinition) {
			type = JavaDataTypes.SHORT;
			value = ((ShortAttributeDefinition)attr).getInitialValue();
		} else if (attr instanceof ByteAttributeDefinition) {
			type = JavaDataTypes.BYTE;
			value = ((ByteAttributeDefinition)attr).getInitialValue();
		} else if (attr instanceof ByteArrayAttributeDefinition) {
			type = JavaDataTypes.BYTE_ARRAY;
			value = ((ByteArrayAttributeDefinition)attr).getInitialValue();
		} else if (attr instanceof SerializableAttributeDefinition) {
			// No initial value is read for this kind, so value remains null.
			type = JavaDataTypes.SERIALIZABLE;
		}
		
		userAttributes.add(PmAttributeFactory.newAttributeDef(attr.getName(), type, value));
	}

	public ClassLoader getContextClassLoader() {
		return contextClassLoader;
	}

	public void setContextClassLoader(ClassLoader contextClassLoader) {
		this.contextClassLoader = contextClassLoader;
	}

}
