/*
 * Holds two lookup tables, filled by the register calls and read by the get calls: serializers
 * keyed by Java class and deserializers keyed by XML qualified name.
 */
package com.tibco.bx.bpelExtension;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

public class BxExtensionRegistry
{
	private Map<Class, BxExtensionSerializer>  serializers;
	private Map<QName, BxExtensionDeserializer> deserializers;

	public BxExtensionRegistry() {
		serializers = new HashMap<Class, BxExtensionSerializer>();
		deserializers = new HashMap<QName, BxExtensionDeserializer>();
	}

	/**
	 * A later registration for the same key replaces the earlier one.
	 */
	public void  registerSerializer(Class clazz, BxExtensionSerializer serializer)
	{
		serializers.put(clazz, serializer);
	}
	
	public void  registerDeserializer(QName qname, BxExtensionDeserializer deserializer)
	{
		deserializers.put(qname, deserializer);
	}
	
	/**
	 * Lookup is by the exact class key, so a subclass finds nothing, and an unknown key returns
	 * null.
	 */
	public BxExtensionSerializer  getSerializer(Class clazz)
	{
		return serializers.get(clazz);
	}
	
	public BxExtensionDeserializer  getDeserializer(QName qname)
	{
		return deserializers.get(qname);
	}
 }
