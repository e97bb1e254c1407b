// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the base of the in-memory objects: identity, name, traits and attributes.
package com.tibco.pvm.system;

import com.tibco.expr.core.datatype.DataType;
import com.tibco.pvm.api.PmId;
import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.attr.PmAttrFilter;
import com.tibco.pvm.api.util.attr.PmAttribute;
import com.tibco.pvm.api.util.attr.PmAttributeFactory;
import com.tibco.pvm.api.util.attr.PmAttributed;
import com.tibco.pvm.api.util.attr.PmCompoundAttr;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

abstract class MemObj implements PmObject, PmAttributed {
	final MemSystem system;
	final MemId id;
	final String name;
	Map<String, PmAttribute> attrs = new LinkedHashMap<String, PmAttribute>();
	Integer traits;

	MemObj(MemSystem system, MemId id, String name) {
		this.system = system;
		this.id = id;
		this.name = name;
		system.objects.put(id.getURI(), this);
	}

	public PmId getId() { return id; }
	public String getName(PmContext context) { return name; }
	public Integer getTraits(PmContext context) { return traits; }
	public void setTraits(PmContext context, int traits) { this.traits = traits; }

	public PmAttribute getAttribute(PmContext context, String name) { return attrs.get(name); }
	public boolean isAttributeDefined(PmContext context, String name) { return attrs.containsKey(name); }
	public void removeAttribute(PmContext context, String name) { attrs.remove(name); }
	public void defineAttribute(PmContext context, PmAttribute attribute) { attrs.put(attribute.getName(), attribute); }

	public Object getAttributeValue(PmContext context, String name) {
		PmAttribute a = attrs.get(name);
		return a == null ? null : a.getValue();
	}

	public Object getAttributeRawValue(PmContext context, String name) {
		PmAttribute a = attrs.get(name);
		return a == null ? null : a.getRawValue(context);
	}

	public void defineAttribute(PmContext context, String name, DataType type, Object value, Short traits) {
		attrs.put(name, PmAttributeFactory.newCompoundAttrDef(name, type, null, value, null, traits));
	}

	public void setAttributeValue(PmContext context, String name, Object value) {
		updateAttributeValue(context, name, value);
	}

	public PmAttribute updateAttributeValue(PmContext context, String name, Object value) {
		PmAttribute a = attrs.get(name);
		attrs.put(name, a == null ? PmAttributeFactory.newAttributeDef(name, null, value) : copy(a, value, a.getTraits()));
		return attrs.get(name);
	}

	public void setAttributeTraits(PmContext context, String name, Short traits) {
		PmAttribute a = attrs.get(name);
		attrs.put(name, a == null ? PmAttributeFactory.newCompoundAttrDef(name, null, null, null, null, traits) : copy(a, a.getValue(), traits));
	}

	public List<PmAttribute> getAttributes(PmContext context, PmAttrFilter filter) {
		List<PmAttribute> all = new ArrayList<PmAttribute>(attrs.values());
		return filter == null ? all : filter.filter(all);
	}

	public List<PmAttribute> getAttributes(PmContext context, String prefix) {
		List<PmAttribute> result = new ArrayList<PmAttribute>();
		for (PmAttribute a : attrs.values()) {
			if (prefix == null || a.getName().startsWith(prefix)) result.add(a);
		}
		return result;
	}

	private static PmAttribute copy(PmAttribute a, Object value, Short traits) {
		DataType subType = a instanceof PmCompoundAttr ? ((PmCompoundAttr) a).getSubType() : null;
		return PmAttributeFactory.newCompoundAttrDef(a.getName(), a.getDataType(), subType, value, null, traits);
	}

	public String toString() { return id.getURI() + " " + name; }
}
