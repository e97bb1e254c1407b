/*
 * Receives notifications from the process engine and mostly just logs them. Its real effect is to
 * start or stop the service agent starters on the optional extExecServiceAgent. That agent is
 * supplied after construction through a setter, and every path that uses it checks it for null
 * first. setEngineId and setResources record the engine id and that engine's resource list, which
 * log lines then report.
 */
package com.tibco.bx.core;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.services.BxExtExecServiceAgent;
import com.tibco.pvm.api.engine.PmEngine;
import com.tibco.pvm.api.engine.PmEngineCallback;
import com.tibco.pvm.api.engine.PmLocalEngine;
import com.tibco.pvm.api.resource.PmResource;

import java.util.List;

public class BxPmEngineCallback implements PmEngineCallback {

  private BxLogger log;
  private BxSystemImpl system;
  private BxExtExecServiceAgent extExecServiceAgent;
  /**
   * Starts at -1, so any log line written before setEngineId is called shows -1 as the engine id.
   */
  private int engineId;
  /**
   * Stays null until setResources stores the list fetched from the resource manager.
   */
  private List<PmResource> resources;

  public BxPmEngineCallback(BxSystemImpl system, BxLogger log) {
    super();
    this.engineId = -1;
    this.resources = null;
    this.log = log;
    this.system = system;
  }

  /**
   * Optional; if it is never set, resource changes and resume or suspend events are only logged.
   */
  public void setBxExtExecServiceAgent(BxExtExecServiceAgent extExecServiceAgent) {
    this.extExecServiceAgent = extExecServiceAgent;
  }

  public void onEngine(String engineName, String engineAlias, String changeType) {
    // no-op
  }

  public void onResource(String resourceName, String jsonMetaData) {
    log.debug("Resource: " + resourceName + " MetaData: " + jsonMetaData);
  }

  /**
   * Any resource change restarts the starters when an agent is present, whatever resource is
   * passed in.
   */
  public void resourceChangedEngines(PmResource pmResource) {
    log.debug("Engine resource change notification - Starting service agent starters");
    if (extExecServiceAgent != null) {
      extExecServiceAgent.startStarters();
    } else {
      log.debug(
          "Engine resource change notification - Not Starting service agent starters - no ExecService Agent running");
    }
  }

  public void storeAccessible(boolean isStoreAccessible) {
    // no-op
  }

  public void engineState(PmLocalEngine.State state) {
    log.debug("Engine ID: " + this.engineId + " state: " + state);
  }

  public void workerThreadDump(String threadDump) {
    // no-op
  }

  /**
   * START and STOP only log. RESUME with a true status starts the starters, and SUSPEND with a
   * true status stops them; a false status changes nothing.
   */
  public void engineStateChange(EngineState state, boolean status, String message) {
    switch (state) {
      case START: {
        log.debug("Engine start status: " + status);
        break;
      }
      case STOP: {
        log.debug("Engine stop status: " + status);
        break;
      }
      case RESUME: {
        log.debug("Engine resume status: " + status);
        if (status) {
          // Unlike resourceChangedEngines and SUSPEND, resuming also requires the agent to report
          // itself scalable.
          if (extExecServiceAgent != null && extExecServiceAgent.isScalable()) {
            this.extExecServiceAgent.startStarters();
          }
        }
        break;
      }
      case SUSPEND: {
        log.debug("Engine suspend status: " + status);
        if (status) {
          log.debug("Stopped service agent starters");
          if (this.extExecServiceAgent != null) {
            this.extExecServiceAgent.stopStarters();
          }
        } else {
          log.debug("Engine suspend status was false: Did not stopped service agent starters");
        }
        break;
      }
      default: {
        log.debug("Engine start status: " + status);
        break;
      }
    }
  }

  public void engineStatus(PmEngine.Status status) {
    log.debug("Engine ID: " + this.engineId + " status from heartbeat: " + status);
  }

  /**
   * A null list and an empty list are both logged as the engine having no resources.
   */
  public void setResources() {
    this.resources = getEngineResources();
    if (this.resources != null && !this.resources.isEmpty()) {
      log.debug("Engine ID: " + this.engineId + " has resources at callback engine start time");
    } else {
      log.debug("Engine ID: " + this.engineId + " has no resources at callback engine start time");
    }
  }

  public void setEngineId(int id) {
    log.debug("Engine ID: " + id + " set on callback");
    this.engineId = id;
  }

  /**
   * Reads the local engine from the system context and asks the session's resource manager for its
   * resources, passing null as the third argument.
   */
  private List<PmResource> getEngineResources() {
    log.debug("Get resources from Engine ID: " + system.getContext().getLocalEngine().getId()
        + " system get local engine");
    List<PmResource> resources = system.getContext().getSession().getResourceManager()
        .getResources(system.getContext(), system.getContext().getLocalEngine(), null);
    return resources;
  }
}
