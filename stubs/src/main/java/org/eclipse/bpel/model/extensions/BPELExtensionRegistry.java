// Stand-in for the Eclipse BPEL model's BPELExtensionRegistry: the (de)serializers of extension elements and extension activities.
package org.eclipse.bpel.model.extensions;

import java.util.HashMap;
import java.util.Map;

import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

public class BPELExtensionRegistry extends ExtensionRegistry {
	private static final long serialVersionUID = 1L;

	private static final BPELExtensionRegistry INSTANCE = new BPELExtensionRegistry();

	private final Map<QName, BPELActivityDeserializer> activityDeserializers = new HashMap<QName, BPELActivityDeserializer>();

	private final Map<QName, BPELActivitySerializer> activitySerializers = new HashMap<QName, BPELActivitySerializer>();

	public BPELExtensionRegistry() {
		setDefaultDeserializer(new BPELUnknownExtensionDeserializer());
	}

	public static BPELExtensionRegistry getInstance() {
		return INSTANCE;
	}

	public void registerActivityDeserializer(QName elementType, BPELActivityDeserializer deserializer) {
		activityDeserializers.put(elementType, deserializer);
	}

	public BPELActivityDeserializer getActivityDeserializer(QName elementType) {
		return activityDeserializers.get(elementType);
	}

	public void registerActivitySerializer(QName elementType, BPELActivitySerializer serializer) {
		activitySerializers.put(elementType, serializer);
	}

	public BPELActivitySerializer getActivitySerializer(QName elementType) {
		return activitySerializers.get(elementType);
	}
}
