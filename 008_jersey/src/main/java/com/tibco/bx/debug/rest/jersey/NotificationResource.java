/*
 * Returns the debug MBean's JMX notifications for one client connection as JSON under
 * /notifications/{connectionid}. The request resolves the platform MBeanServer and the debug
 * ObjectName through ResourceUtils, invokes getNotifications with the connection id as its only
 * argument and converts the returned Notification list to DTOs with TabularDataUtils. Any failure
 * becomes a 503.
 */
package com.tibco.bx.debug.rest.jersey;

import com.tibco.bx.debug.rest.dto.NotificationDTO;
import com.tibco.bx.debug.rest.util.ResourceUtils;
import com.tibco.bx.debug.rest.util.TabularDataUtils;

import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.ObjectName;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

@Path("/notifications")
@Produces({ "application/json" })
public class NotificationResource {

	@GET
	@Path("/{connectionid}")
	public Response getNotifications(
			@PathParam("connectionid") String connectionId) {
		List<NotificationDTO> notificationDTOs = new ArrayList<NotificationDTO>();

		try {
			MBeanServer mBeanServer = ResourceUtils.getPlatformMBeanServer();
			ObjectName debugObjectName = ResourceUtils.getDebugObjectName(mBeanServer);
			MBeanOperationInfo getNotificationMBeanOpInfo = ResourceUtils.getMBeanOperationInfo(mBeanServer, debugObjectName, "getNotifications");
			
			Object[] params = { connectionId };
			String[] signature = ResourceUtils.getSignature(getNotificationMBeanOpInfo);
			
			// The cast is unchecked: the runtime only checks that the result is a List, so element
			// types are checked only when the converter reads them, and a mismatch there still
			// ends as 503.
			@SuppressWarnings("unchecked")
			List<Notification> notifications = (List<Notification>) mBeanServer
					.invoke(debugObjectName, "getNotifications", params, signature);

			notificationDTOs = TabularDataUtils
					.toNotificationDTOList(notifications);

		} catch (Exception e) {
			throw new WebApplicationException(Status.SERVICE_UNAVAILABLE);
		}

		return Response.ok(notificationDTOs).build();
	}
}
