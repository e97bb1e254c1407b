/*
 * Exposes the debug MBean's per-job operations as JSON endpoints under /jobs. Every endpoint
 * follows the same path: it fetches the platform MBeanServer and the debug ObjectName from
 * ResourceUtils, looks up the named operation's MBeanOperationInfo, derives the signature from it,
 * invokes the operation and turns any TabularData result into DTO lists through TabularDataUtils.
 * No state is kept between requests, because each call resolves the server and the name again. Any
 * exception along the way, whether a JMX failure, a bad cast or a null request body, becomes a 503
 * Service Unavailable with no detail.
 */
package com.tibco.bx.debug.rest.jersey;

import com.tibco.bx.debug.rest.dto.ActivityDTO;
import com.tibco.bx.debug.rest.dto.JobControlDTO;
import com.tibco.bx.debug.rest.dto.LinkDTO;
import com.tibco.bx.debug.rest.dto.VariableDTO;
import com.tibco.bx.debug.rest.util.ResourceUtils;
import com.tibco.bx.debug.rest.util.TabularDataUtils;

import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.TabularData;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

@Path("/jobs")
@Produces({"application/json" })
public class JobResource {

    @GET
    @Path("/{jobid}/variables")
    public Response getVariables(@PathParam("jobid") String instanceId) {
        List<VariableDTO> varDTOs = new ArrayList<VariableDTO>();
        try {
            MBeanServer mBeanServer = ResourceUtils.getPlatformMBeanServer();
            ObjectName debugObjectName = ResourceUtils.getDebugObjectName(mBeanServer);
            // The operation's info is looked up so that the signature below comes from what the
            // MBean declares rather than from hard-coded type names; the invoke fails if the MBean
            // has no operation of this name.
            MBeanOperationInfo getVariablesMBeanOpInfo = ResourceUtils.getMBeanOperationInfo(mBeanServer, debugObjectName, "getVariables");

            Object[] params = {instanceId};
            String[] signature = ResourceUtils.getSignature(getVariablesMBeanOpInfo);
            
            // The cast assumes the operation returns TabularData; any other type raises
            // ClassCastException, which the catch below turns into 503.
            TabularData data = (TabularData) mBeanServer.invoke(debugObjectName, "getVariables", params, signature);
            
            // This converter also receives the job id along with the rows, unlike the link and
            // activity converters further down.
            varDTOs = TabularDataUtils.toVariableDTO(instanceId, data);
            
        } catch (Exception e) {
            // Catches checked and runtime exceptions alike and drops the cause, so the client sees
            // the same 503 whatever went wrong.
            throw new WebApplicationException(Status.SERVICE_UNAVAILABLE);
        }
        
        return Response.ok(varDTOs).build();
    }

    // Same flow as getVariables, but it calls the MBean's getJobVariables operation and feeds the
    // result to the same VariableDTO converter.
    @GET
    @Path("/{jobid}/jobvariables")
    public Response getJobVariables(@PathParam("jobid") String instanceId) {
        List<VariableDTO> varDTOs = new ArrayList<VariableDTO>();
        try {
            MBeanServer mBeanServer = ResourceUtils.getPlatformMBeanServer();
            ObjectName debugObjectName = ResourceUtils.getDebugObjectName(mBeanServer);
            MBeanOperationInfo getJobVariablesMBeanOpInfo = ResourceUtils.getMBeanOperationInfo(mBeanServer, debugObjectName, "getJobVariables");

            Object[] params = {instanceId};
            String[] signature = ResourceUtils.getSignature(getJobVariablesMBeanOpInfo);
            
            TabularData data = (TabularData) mBeanServer.invoke(debugObjectName, "getJobVariables", params, signature);
            
            varDTOs = TabularDataUtils.toVariableDTO(instanceId, data);
            
        } catch (Exception e) {
            throw new WebApplicationException(Status.SERVICE_UNAVAILABLE);
        }
        
        return Response.ok(varDTOs).build();
    }

    @GET
    @Path("/{jobid}/joblinkvalues")
    public Response getJobLinkValues(@PathParam("jobid") String instanceId) {
        List<LinkDTO> linkDTOs = new ArrayList<LinkDTO>();
            try {
            MBeanServer mBeanServer = ResourceUtils.getPlatformMBeanServer();
            ObjectName debugObjectName = ResourceUtils.getDebugObjectName(mBeanServer);
            MBeanOperationInfo getJobLinkValuesMBeanOpInfo = ResourceUtils.getMBeanOperationInfo(mBeanServer, debugObjectName, "getJobLinkValues");

            Object[] params = {instanceId};
            String[] signature = ResourceUtils.getSignature(getJobLinkValuesMBeanOpInfo);
            
            // Job link values come back as TabularData and are converted without the job id.
            TabularData data = (TabularData)mBeanServer.invoke(debugObjectName, "getJobLinkValues", params, signature);
            
            linkDTOs = TabularDataUtils.toLinkDTO(data);
            
        } catch (Exception e) {
            throw new WebApplicationException(Status.SERVICE_UNAVAILABLE);
        }
        return Response.ok(linkDTOs).build();
    }

    @GET
    @Path("/{jobid}/activities")
    public Response getActivities(@PathParam("jobid") String instanceId) {
        List<ActivityDTO> activityDTOs = new ArrayList<ActivityDTO>();
        try {
            MBeanServer mBeanServer = ResourceUtils.getPlatformMBeanServer();
            ObjectName debugObjectName = ResourceUtils.getDebugObjectName(mBeanServer);
            MBeanOperationInfo getActivitiesMBeanOpInfo = ResourceUtils.getMBeanOperationInfo(mBeanServer, debugObjectName, "getActivities");

            Object[] params = {instanceId};
            String[] signature = ResourceUtils.getSignature(getActivitiesMBeanOpInfo);            
            
            // The activities table goes to the ActivityDTO converter; the job id is not passed to
            // it.
            TabularData data = (TabularData) mBeanServer.invoke(debugObjectName, "getActivities", params,
                    signature);
            
            activityDTOs = TabularDataUtils.toActivityDTO(data);
            
        } catch (Exception e) {
            throw new WebApplicationException(Status.SERVICE_UNAVAILABLE);
        }
        
        return Response.ok(activityDTOs).build();
    }

    // Literal paths outrank the {jobid} template in JAX-RS matching, so a PUT to /jobs/variables
    // reaches this method and not action.
    @PUT
    @Path("/variables")
    public Response setVariable(VariableDTO varDTO) {
        boolean ret = false;
        try {
            MBeanServer mBeanServer = ResourceUtils.getPlatformMBeanServer();
            ObjectName debugObjectName = ResourceUtils.getDebugObjectName(mBeanServer);
            MBeanOperationInfo getActivitiesMBeanOpInfo = ResourceUtils.getMBeanOperationInfo(mBeanServer, debugObjectName, "setVariable");

            // The argument order must match the setVariable signature: instance id, variable name,
            // new value, all taken from the request body; if the body is null, the first getter
            // throws and the client gets 503.
            Object[] params = {varDTO.getInstanceId(), varDTO.getVariableName(), varDTO.getVariableValue()};
            String[] signature = ResourceUtils.getSignature(getActivitiesMBeanOpInfo);
            
            // Casting to Boolean and unboxing into ret means a null return throws
            // NullPointerException, which also ends as 503; otherwise the boolean becomes the JSON
            // body.
            ret = (Boolean) mBeanServer.invoke(debugObjectName, "setVariable", params, signature);
           
        } catch (Exception e) {
            throw new WebApplicationException(Status.SERVICE_UNAVAILABLE);
        }
        return Response.ok(ret).build();
    }

    // PUT /jobs/all matches this method rather than action, because JAX-RS prefers the literal
    // segment over the {jobid} template.
    @PUT
    @Path("/all")
    public Response actionAll(JobControlDTO control) {
        try {
            // The control string chooses the MBean operation by adding the suffix All; for
            // example, control "suspend" invokes "suspendAll". The value is not validated here.
            String op = control.getControl() + "All";
            MBeanServer mBeanServer = ResourceUtils.getPlatformMBeanServer();
            ObjectName debugObjectName = ResourceUtils.getDebugObjectName(mBeanServer);
            MBeanOperationInfo controlAllMBeanOpInfo = ResourceUtils.getMBeanOperationInfo(mBeanServer, debugObjectName, op);

            // An empty array, not null, matches the zero-argument signature of the ...All
            // operations.
            Object[] params = new Object[0];
            String[] signature = ResourceUtils.getSignature(controlAllMBeanOpInfo);
            mBeanServer.invoke(debugObjectName, op, params, signature);
        } catch (Exception e) {
            throw new WebApplicationException(Status.SERVICE_UNAVAILABLE);
        }
        return Response.ok().build();
    }


    @PUT
    @Path("/{jobid}")
    public Response action(@PathParam("jobid") String instanceId, JobControlDTO control) {
        try {
        	MBeanServer mBeanServer = ResourceUtils.getPlatformMBeanServer();
            ObjectName debugObjectName = ResourceUtils.getDebugObjectName(mBeanServer);
            // Here the control string is used as the operation name itself; for example, "suspend"
            // is invoked with the job id as its only argument.
            MBeanOperationInfo controlMBeanOpInfo = ResourceUtils.getMBeanOperationInfo(mBeanServer, debugObjectName, control.getControl());

            Object[] params = {instanceId};
            String[] signature = ResourceUtils.getSignature(controlMBeanOpInfo);
            mBeanServer.invoke(debugObjectName, control.getControl(), params, signature);
        } catch (Exception e) {
            throw new WebApplicationException(Status.SERVICE_UNAVAILABLE);
        }
        return Response.ok().build();
    }

    @PUT
    @Path("/job")
    public Response runTo() {
        return Response.ok().build();
    }

    // Returns the MBean's canStepInto answer for the job as a bare JSON boolean; a null return
    // fails unboxing and gives 503.
    @GET
    @Path("/{jobid}/canStepInto")
    public Response canStepInto(@PathParam("jobid") String instanceId) {
        boolean ret = false;
        try {
        	MBeanServer mBeanServer = ResourceUtils.getPlatformMBeanServer();
            ObjectName debugObjectName = ResourceUtils.getDebugObjectName(mBeanServer);
            MBeanOperationInfo canStepMBeanOpInfo = ResourceUtils.getMBeanOperationInfo(mBeanServer, debugObjectName, "canStepInto");

            Object[] params = {instanceId};
            String[] signature = ResourceUtils.getSignature(canStepMBeanOpInfo);
            ret = (Boolean) mBeanServer.invoke(debugObjectName, "canStepInto", params, signature);
        } catch (Exception e) {
            throw new WebApplicationException(Status.SERVICE_UNAVAILABLE);
        }
        return Response.ok(ret).build();
    }

    // Mirrors canStepInto but queries canStepOut, with the same unboxing and 503 behaviour.
    @GET
    @Path("/{jobid}/canStepOut")
    public Response canStepOut(@PathParam("jobid") String instanceId) {
        boolean ret = false;
        try {
        	MBeanServer mBeanServer = ResourceUtils.getPlatformMBeanServer();
            ObjectName debugObjectName = ResourceUtils.getDebugObjectName(mBeanServer);
            MBeanOperationInfo canStepOutMBeanOpInfo = ResourceUtils.getMBeanOperationInfo(mBeanServer, debugObjectName, "canStepOut");

            Object[] params = {instanceId};
            String[] signature = ResourceUtils.getSignature(canStepOutMBeanOpInfo);
            ret = (Boolean) mBeanServer.invoke(debugObjectName, "canStepOut", params, signature);
            
        } catch (Exception e) {
            throw new WebApplicationException(Status.SERVICE_UNAVAILABLE);
        }
        return Response.ok(ret).build();
    }

}
