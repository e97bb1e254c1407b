/*
 * Maps qualified names (namespace plus local name) to extension entries. When an entry is
 * registered, the current system context is injected by reflection into the extension's fields
 * marked @Context, so setSystemContext must come before register, or those fields receive null.
 * Lookups return null for unknown names. clear drops the extension registry too, and getBxRegistry
 * rebuilds it on demand.
 */
package com.tibco.bx.core;

import com.tibco.bx.bpelExtension.BxExtensionRegistry;
import com.tibco.bx.plugin.SystemContext;
import com.tibco.bx.plugin.annotation.Context;
import com.tibco.pvm.api.util.attr.PmAttribute;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class ExtensionRegistry {
	private Map<QName, ExtensionEntry> registry = new HashMap<>();
	private SystemContext systemContext;
	private BxExtensionRegistry bxRegistry = new BxExtensionRegistry();

	public ExtensionEntry createExtensionEntry() {
		return new ExtensionEntry(this);
	}

	public void setSystemContext(SystemContext systemContext) {
		this.systemContext = systemContext;
	}

	/**
	 * Registering the same name again replaces the earlier entry. Only fields declared directly on
	 * the extension's class are scanned, and inherited fields are not. An IllegalAccessException
	 * is printed, and the entry stays registered.
	 */
	public void register(String namespace, String localName, ExtensionEntry entry) {
		registry.put(new QName(namespace, localName), entry);
		Field[] methods = entry.getExtension().getClass().getDeclaredFields();
		for (Field field : methods) {
			Annotation[] annotations = field.getAnnotations();
			for (Annotation annotation : annotations) {
				if (annotation.annotationType().equals(Context.class)) {
					try {
						field.setAccessible(true);
						field.set(entry.getExtension(), systemContext);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void deregister(String namespace, String localName) {
		registry.remove(new QName(namespace, localName));
	}

	public Object getExtension(QName qname) {
		ExtensionEntry entry = registry.get(qname);
		if (entry != null)
			return entry.getExtension();
		else
			return null;
	}
	
	public List<PmAttribute> getAttributes(QName qname) {
		ExtensionEntry entry = registry.get(qname);
		if (entry != null)
			return entry.getUserAttributes();
		else
			return null;
	}

	public ClassLoader getContextClassLoader(QName qname) {
		ExtensionEntry entry = registry.get(qname);
		if (entry != null)
			return entry.getContextClassLoader();
		else
			return null;
	}
	

	public BxExtensionRegistry getBxRegistry() {
		if (bxRegistry == null)
			bxRegistry = new BxExtensionRegistry();
		return bxRegistry;
	}
	
	public void clear() {
		this.registry.clear();
		this.bxRegistry = null;
	}
}
