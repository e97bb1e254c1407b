// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the in-memory system: it keeps the object types and behaviours of its configuration, the modules, instances, applications and resources, and hands out sessions.
package com.tibco.pvm.system;

import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.expr.core.util.type.TypeNameImpl;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.behavior.PmBaseBehavior;
import com.tibco.pvm.api.data.serializer.PmSerializer;
import com.tibco.pvm.api.engine.PmLocalEngine;
import com.tibco.pvm.api.event.PmEventListener;
import com.tibco.pvm.api.obj.PmObjectSpace;
import com.tibco.pvm.api.obj.PmObjectType;
import com.tibco.pvm.api.resource.PmResourceListener;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.session.PmSession;
import com.tibco.pvm.api.session.PmSessionFactory;
import com.tibco.pvm.api.session.PmSysContext;
import com.tibco.pvm.infra.api.impl.session.IpmAccessorHelper;
import com.tibco.pvm.infra.util.IpmSerializerRegistry;
import com.tibco.pvm.runner.PmProcessRunnerManager;
import com.tibco.pvm.system.recovery.PmRecoveryHandler;
import com.tibco.pvm.system.registry.PmDataTypeRegistry;
import com.tibco.pvm.system.registry.PmObjectTypeRegistry;
import com.tibco.pvm.system.registry.PmRegistryRoster;
import com.tibco.pvm.system.registry.specs.PmXmlDataTypeSpec;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class MemSystem implements PvmSystem, PmSysContext, PmSessionFactory, PmRegistryRoster, PmObjectTypeRegistry,
		PmDataTypeRegistry, IpmAccessorHelper.BeanAccessor, IpmSerializerRegistry {
	final PvmSystemDescriptor descriptor;
	final MemEngine engine;
	final Map<String, MemType> types = new LinkedHashMap<String, MemType>();
	final Map<String, Object> initObjects = new HashMap<String, Object>();
	final Map<PmExecMode, PmEventListener> eventListeners = new EnumMap<PmExecMode, PmEventListener>(PmExecMode.class);
	final Map<String, Object> objects = new HashMap<String, Object>();
	final List<MemModule> modules = new ArrayList<MemModule>();
	final List<MemInstance> instances = new ArrayList<MemInstance>();
	final Map<String, MemApplication> applications = new LinkedHashMap<String, MemApplication>();
	final List<MemResource> resources = new ArrayList<MemResource>();
	final Map<String, Object> services = new HashMap<String, Object>();
	final Map<String, Object> beans = new HashMap<String, Object>();
	final Map<String, List<String>> indexValues = new HashMap<String, List<String>>();
	final Map<PmModule, List<PmXmlDataTypeSpec>> xmlTypes = new HashMap<PmModule, List<PmXmlDataTypeSpec>>();
	final Map<String, Map<TypeNameImpl<?>, Boolean>> dataTypes = new HashMap<String, Map<TypeNameImpl<?>, Boolean>>();
	final Map<Integer, DataType> issuedTypes = new HashMap<Integer, DataType>();
	final Map<TypeNameImpl<?>, PmSerializer<?>[]> serializers = new HashMap<TypeNameImpl<?>, PmSerializer<?>[]>();
	final PmProcessRunnerManager runners = new MemRunner.Manager(this);
	final List<MemKernel> kernels = new ArrayList<MemKernel>();
	private final ThreadLocal<ArrayDeque<Runnable>> due = ThreadLocal.withInitial(ArrayDeque::new);
	PmRecoveryHandler recoveryHandler;
	PmResourceListener resourceListener;
	private long nextId;

	MemSystem(PvmSystemDescriptor descriptor) {
		this.descriptor = descriptor;
		this.engine = new MemEngine(this, (int) ++nextId); // numbered like the system's objects
		services.put("Timed Action", new MemTimers());
		beans.put("pvm-serializer-registry", this);
	}

	MemId newId(String kind, PmExecMode mode, long objectDefId, boolean instance) {
		long n = ++nextId;
		return new MemId(descriptor.properties.getProperty("pvm.system.idUriPrefix", "pvm:") + kind + "/" + n, mode, n, objectDefId, instance);
	}

	/** The engine's turn: one delivery at a time, in order, on this thread; what comes while one is delivered waits for it. */
	void deliver(List<Runnable> deliveries) {
		ArrayDeque<Runnable> queue = due.get();
		boolean idle = queue.isEmpty();
		queue.addAll(deliveries);
		if (!idle) return;
		try {
			while (!queue.isEmpty()) {
				queue.peek().run();
				queue.poll();
			}
		} finally {
			queue.clear();
		}
	}

	// the debugger kernels' callbacks around an event that is handled
	<E> void monitor(Class<E> eventClass, PmWorkUnit target, E event, boolean entry, Object returned) {
		for (MemKernel k : new ArrayList<MemKernel>(kernels)) {
			k.monitor(eventClass, target, event, entry, returned);
		}
	}

	public PmSessionFactory getSessionFactory() { return this; }
	public PmSession newSession(Object user, Object credentials) { return new MemSession(this); }
	public PvmSystem getSystem() { return this; }
	public Object getExternalContext() { return descriptor.externalContext; }
	public PmLocalEngine getLocalEngine() { return engine; }
	public PvmSystemDescriptor getDescriptor(PmContext context) { return descriptor; }
	public void setEventListener(PmContext context, PmExecMode mode, PmEventListener listener) { eventListeners.put(mode, listener); }
	public void setRecoveryHandler(PmContext context, PmRecoveryHandler handler) { recoveryHandler = handler; }
	public PmProcessRunnerManager getProcessRunnerManager() { return runners; }
	public PmRegistryRoster getRegistryRoster() { return this; }
	public PmDataTypeRegistry getDataTypeRegistry() { return this; }
	public PmObjectTypeRegistry getObjectTypeRegistry() { return this; }
	public PmObjectType getType(String name) { return types.get(name); }
	public Object getBean(String name, Class<?> type) { return beans.get(name); }

	/**
	 * The in-memory (or persistent) serializer that the configuration names for the type; for another type of
	 * the XML data system, its in-memory serializer over the DOM data exchange; else null.
	 */
	public Entry getSerializer(DataType type, boolean persistent) {
		PmSerializer<?>[] pair = serializers.get(type.getTypeName());
		PmSerializer<?> serializer = pair != null ? pair[persistent ? 1 : 0]
				: !persistent && type instanceof XmlDataType ? new MemXmlSerializer((XmlDataType) type) : null;
		return serializer == null ? null : () -> serializer;
	}

	public void registerType(PmContext context, PmModule module, PmXmlDataTypeSpec spec, boolean replace) {
		xmlTypes.computeIfAbsent(module, m -> new ArrayList<PmXmlDataTypeSpec>()).add(spec);
	}

	public void setBehaviorInitObject(PmContext context, String domain, Object initObject) {
		initObjects.put(domain, initObject);
		for (MemType t : types.values()) {
			if (domain.equals(t.domain) && t.behavior != null) t.behavior.initialize(context, initObject);
		}
	}

	/**
	 * Reads the object types and data types: &lt;objectTypes domain="..."&gt;&lt;objectType space="TASK"
	 * name="EMPTY" behavior="class name"/&gt;...&lt;/objectTypes&gt; and &lt;dataType system="JAVA"
	 * space="com.tibco.bx" name="EXT" compound="false" memSerializer="class name" serializer="class name"/&gt;
	 * (the serializers of the type's values in memory and in the database, both optional). Each behaviour and
	 * serializer is made with the thread's context class loader; a behaviour is initialized with the init object
	 * of its domain, when there is one.
	 */
	public void readConfigurationFile(PmContext context, InputStream configFile) {
		if (configFile == null) throw new IllegalArgumentException("no configuration file");
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(configFile);
			NodeList list = doc.getElementsByTagName("objectType");
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				String domain = ((Element) e.getParentNode()).getAttribute("domain");
				String className = e.getAttribute("behavior");
				PmBaseBehavior behavior = className.isEmpty() ? null
						: (PmBaseBehavior) Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
				MemType type = new MemType(PmObjectSpace.valueOf(e.getAttribute("space")), e.getAttribute("name"), domain, behavior);
				types.put(type.name, type);
				if (behavior != null && initObjects.containsKey(domain)) behavior.initialize(context, initObjects.get(domain));
			}
			list = doc.getElementsByTagName("dataType");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				TypeNameImpl<String> typeName = new TypeNameImpl<String>(e.getAttribute("space"), e.getAttribute("name"));
				dataTypes.computeIfAbsent(e.getAttribute("system"), k -> new HashMap<TypeNameImpl<?>, Boolean>())
						.put(typeName, Boolean.valueOf(e.getAttribute("compound")));
				serializers.put(typeName, new PmSerializer<?>[] { serializer(e.getAttribute("memSerializer"), loader),
						serializer(e.getAttribute("serializer"), loader) });
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot read the configuration file", e);
		}
	}

	private static PmSerializer<?> serializer(String className, ClassLoader loader) throws ReflectiveOperationException {
		return className.isEmpty() ? null : (PmSerializer<?>) Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
	}
}
