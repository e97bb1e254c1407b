package com.tibco.bx.api.monitor;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Exposes an object's audit attributes by name. The bulk getter returns a map keyed by the
 * requested names.
 */
public interface BxAuditAttributeHelper
{
	public boolean isAuditable();

	/**
	 * To get the list of Audit attributes
	 * @return List of AuditAttributes
	 */
	public List<String> getAuditAttributes();

	/**
	 * To get the value of the Audit attribute
	 * @param attributeName the attribute name
	 * @return the attribute value
	 */
	public Object getValueForAuditAttribute(String attributeName);

	/**
	 * To get the value for a set of attribute names.
	 * @param attributeNames the attribute names
	 * @return Map keyed by the attribute names passed in, with the corresponding attribute values
	 */
	public Map<String, Object> getValuesForAuditAttributes(Set<String> attributeNames);
}
