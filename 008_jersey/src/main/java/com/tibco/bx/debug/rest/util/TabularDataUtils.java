/*
 * Converts between JMX open data and the REST DTOs. The to...DTO methods walk a table's rows and
 * read each item by name as a String. getNodeDefinitions goes the other way, building a table
 * whose row type is defined by NODE_DETAIL_ITEMS. Every method returns a new collection, which is
 * empty for an empty input.
 */
package com.tibco.bx.debug.rest.util;

import com.tibco.bx.debug.rest.dto.ActivityDTO;
import com.tibco.bx.debug.rest.dto.LinkDTO;
import com.tibco.bx.debug.rest.dto.NodeDetailDTO;
import com.tibco.bx.debug.rest.dto.NotificationDTO;
import com.tibco.bx.debug.rest.dto.ProcessTemplateDTO;
import com.tibco.bx.debug.rest.dto.VariableDTO;

import java.util.ArrayList;
import java.util.List;

import javax.management.Notification;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularData;
import javax.management.openmbean.TabularDataSupport;
import javax.management.openmbean.TabularType;

/**
 * Turns the debugger MBean's tables into DTOs and back. A row's item names are
 * the DTO's property names.
 */
public final class TabularDataUtils {

	/**
	 * The item names in the order the row type and each row's values use; they also serve as the
	 * item descriptions.
	 */
	public static final String[] NODE_DETAIL_ITEMS = { "key", "activityName", "index", "type", "visible" };

	private TabularDataUtils() {
	}

	/**
	 * The cast means an item of any other open type throws ClassCastException. An unknown item
	 * name makes CompositeData.get throw InvalidKeyException.
	 */
	private static String item(Object row, String name) {
		return (String) ((CompositeData) row).get(name);
	}

	public static List<VariableDTO> toVariableDTO(String instanceId, TabularData data) {
		List<VariableDTO> result = new ArrayList<VariableDTO>();
		// Every row gets the same caller-supplied instance id, because the table itself carries
		// none.
		for (Object row : data.values())
			result.add(new VariableDTO(instanceId, item(row, "variableName"), item(row, "variableValue")));
		return result;
	}

	public static List<LinkDTO> toLinkDTO(TabularData data) {
		List<LinkDTO> result = new ArrayList<LinkDTO>();
		for (Object row : data.values())
			result.add(new LinkDTO(item(row, "linkName"), item(row, "linkValue")));
		return result;
	}

	public static List<ActivityDTO> toActivityDTO(TabularData data) {
		List<ActivityDTO> result = new ArrayList<ActivityDTO>();
		for (Object row : data.values())
			result.add(new ActivityDTO(item(row, "activityId"), item(row, "activityName"), item(row, "state")));
		return result;
	}

	public static List<ProcessTemplateDTO> toTemplateDTO(TabularData data) {
		List<ProcessTemplateDTO> result = new ArrayList<ProcessTemplateDTO>();
		for (Object row : data.values())
			result.add(new ProcessTemplateDTO(item(row, "processId"), item(row, "processName"), item(row, "appName"),
					item(row, "appVersion"), item(row, "moduleName"), item(row, "moduleVersion")));
		return result;
	}

	public static List<NotificationDTO> toNotificationDTOList(List<Notification> notifications) {
		List<NotificationDTO> result = new ArrayList<NotificationDTO>();
		for (Notification n : notifications)
			result.add(new NotificationDTO(n.getType(), n.getMessage(), n.getSequenceNumber(), n.getTimeStamp()));
		return result;
	}

	/** The node details as the MBean takes them: one row per node, indexed by key. */
	public static TabularData getNodeDefinitions(NodeDetailDTO[] details) throws OpenDataException {
		// Lines up position by position with NODE_DETAIL_ITEMS: four strings, then the visible
		// flag as a boolean.
		OpenType<?>[] types = { SimpleType.STRING, SimpleType.STRING, SimpleType.STRING, SimpleType.STRING,
				SimpleType.BOOLEAN };
		CompositeType rowType = new CompositeType("NodeDetail", "a node of a process", NODE_DETAIL_ITEMS,
				NODE_DETAIL_ITEMS, types);
		// Rows are indexed by key alone, so two details with the same key make put throw
		// KeyAlreadyExistsException, and a null array throws NullPointerException.
		TabularData data = new TabularDataSupport(
				new TabularType("NodeDefinitions", "the nodes of a process", rowType, new String[] { "key" }));
		for (NodeDetailDTO d : details)
			data.put(new CompositeDataSupport(rowType, NODE_DETAIL_ITEMS,
					new Object[] { d.getKey(), d.getActivityName(), d.getIndex(), d.getType(), d.isVisible() }));
		return data;
	}
}
