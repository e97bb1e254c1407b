/*
 * Exposes the debug MBean's process-template operations under /templates: listing templates,
 * sending node definitions for a process and starting process or direct-subprocess instances. Each
 * request gets the platform MBeanServer and the debug ObjectName from ResourceUtils, then either
 * reads an attribute or invokes a named operation with a signature taken from its
 * MBeanOperationInfo. TabularDataUtils converts in both directions, turning MBean TabularData into
 * DTO lists for reads and NodeDetailDTO arrays into TabularData for writes. Any exception is
 * reported as 503 with no detail.
 */
package com.tibco.bx.debug.rest.jersey;

import com.tibco.bx.debug.rest.dto.NodeDefinitionDTO;
import com.tibco.bx.debug.rest.dto.NodeDetailDTO;
import com.tibco.bx.debug.rest.dto.NodeUploadDTO;
import com.tibco.bx.debug.rest.dto.ProcessInstanceDTO;
import com.tibco.bx.debug.rest.dto.ProcessTemplateDTO;
import com.tibco.bx.debug.rest.util.ResourceUtils;
import com.tibco.bx.debug.rest.util.TabularDataUtils;

import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.TabularData;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

@Path("/templates")
@Produces({ "application/json" })
public class TemplateResource {
	
	@GET
	@Path("/list")
	public Response getProcessTemplates() {
		List<ProcessTemplateDTO> templateDTOs = new ArrayList<ProcessTemplateDTO>();

		try {
			MBeanServer mBeanServer = ResourceUtils.getPlatformMBeanServer();
            ObjectName debugObjectName = ResourceUtils.getDebugObjectName(mBeanServer);
            
            // Templates are read from the ProcessTemplates attribute with getAttribute, so no
            // operation info or signature is needed; a value that is not TabularData fails the
            // cast and ends as 503.
            TabularData data = (TabularData) mBeanServer.getAttribute(debugObjectName, "ProcessTemplates");          
            
            templateDTOs = TabularDataUtils.toTemplateDTO(data);

		} catch (Exception e) {
			throw new WebApplicationException(Status.SERVICE_UNAVAILABLE);
		}

		return Response.ok(templateDTOs).build();
	}
	
    // POST and PUT on /templates/nodedefinitions call different MBean operations: POST identifies
    // the process by its id, while PUT identifies it by process, application and module names and
    // versions.
    @POST
    @Path("/nodedefinitions")
    public Response setNodeDefinitions(NodeDefinitionDTO nodeDefElement) {
    	boolean ret = false;

        try {
        	MBeanServer mBeanServer = ResourceUtils.getPlatformMBeanServer();
            ObjectName debugObjectName = ResourceUtils.getDebugObjectName(mBeanServer);
            MBeanOperationInfo setNodeDefinitionsMBeanOpInfo = ResourceUtils.getMBeanOperationInfo(mBeanServer, debugObjectName, "setNodeDefinitions");
            
            NodeDetailDTO[] details = nodeDefElement.getNodeDetail();
            
            // The node details are packed into TabularData before the call; the process id and
            // this table then form the two arguments in signature order.
            TabularData data = TabularDataUtils.getNodeDefinitions(details);
            
            Object[] params = {nodeDefElement.getProcessId(), data};
            String[] signature = ResourceUtils.getSignature(setNodeDefinitionsMBeanOpInfo);
            
            ret = (Boolean) mBeanServer.invoke(debugObjectName, "setNodeDefinitions", params, signature);
        } catch (Exception e) {
            throw new WebApplicationException(Status.SERVICE_UNAVAILABLE);
        }

        return Response.ok(ret).build();
    }
    
    @POST
    @Path("/instance")
    public Response createProcessInstance(ProcessInstanceDTO processInstance){
        try {
            MBeanServer mBeanServer = ResourceUtils.getPlatformMBeanServer();
            ObjectName debugObjectName = ResourceUtils.getDebugObjectName(mBeanServer);
            MBeanOperationInfo createProcessInstanceMBeanOpInfo = ResourceUtils.getMBeanOperationInfo(mBeanServer, debugObjectName, "createProcessInstance");

            // Four arguments in the order the MBean declares them: process id, service name,
            // operation name, messages. The invoke result is discarded and the response has no
            // body.
            Object[] params = {processInstance.getProcessId(), processInstance.getServiceName(), processInstance.getOperationName(), processInstance.getMessages()};
            String[] signature = ResourceUtils.getSignature(createProcessInstanceMBeanOpInfo);
                 
           	mBeanServer.invoke(debugObjectName, "createProcessInstance", params, signature);   	
        }catch (Exception e) {
            throw new WebApplicationException(Status.SERVICE_UNAVAILABLE);
        }

        return Response.ok().build();
    }    
    
    @POST
    @Path("/subinstance")
    public Response createDirectSubprocess(ProcessInstanceDTO processInstance){
        try {
            MBeanServer mBeanServer = ResourceUtils.getPlatformMBeanServer();
            ObjectName debugObjectName = ResourceUtils.getDebugObjectName(mBeanServer);
            MBeanOperationInfo createDirectSubprocessMBeanOpInfo = ResourceUtils.getMBeanOperationInfo(mBeanServer, debugObjectName, "createDirectSubprocess");

            // Starting a direct subprocess takes only the process id and its input, unlike the
            // four-argument createProcessInstance.
            Object[] params = {processInstance.getProcessId(), processInstance.getInput()};
            String[] signature = ResourceUtils.getSignature(createDirectSubprocessMBeanOpInfo);
            
            mBeanServer.invoke(debugObjectName, "createDirectSubprocess", params, signature);         
        }catch (Exception e) {
            throw new WebApplicationException(Status.SERVICE_UNAVAILABLE);
        }

        return Response.ok().build();
    }
    
    @PUT
    @Path("/nodedefinitions")
    public Response uploadNodeDefinitions(NodeUploadDTO nodeDTO) {
        boolean ret = false;

        try {
        	MBeanServer mBeanServer = ResourceUtils.getPlatformMBeanServer();
            ObjectName debugObjectName = ResourceUtils.getDebugObjectName(mBeanServer);
            MBeanOperationInfo uploadNodeDefinitionsMBeanOpInfo = ResourceUtils.getMBeanOperationInfo(mBeanServer, debugObjectName, "uploadNodeDefinitions");
            
            String processName = nodeDTO.getProcessName();
            String appName = nodeDTO.getAppName();
            String appVersion = nodeDTO.getAppVersion();
            String moduleName = nodeDTO.getModuleName();
            String moduleVersion = nodeDTO.getModuleVersion();
            NodeDetailDTO[] details = nodeDTO.getNodeDetail();
            
            TabularData data = TabularDataUtils.getNodeDefinitions(details);
            
            // Six arguments, in exactly the order of the uploadNodeDefinitions signature; five are
            // Strings, so swapping two of them would send values to the wrong parameters without
            // any type error.
            Object[] params = {processName, appName, appVersion, moduleName, moduleVersion, data};
            String[] signature = ResourceUtils.getSignature(uploadNodeDefinitionsMBeanOpInfo);
            
            // A null return fails unboxing into ret and produces 503 like any other failure;
            // otherwise the boolean is sent back as JSON.
            ret = (Boolean) mBeanServer.invoke(debugObjectName, "uploadNodeDefinitions", params, signature);
        } catch (Exception e) {
            throw new WebApplicationException(Status.SERVICE_UNAVAILABLE);
        }

        return Response.ok(ret).build();
    }
}
