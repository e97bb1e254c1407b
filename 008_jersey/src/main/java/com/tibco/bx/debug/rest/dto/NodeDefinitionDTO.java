/*
 * Pairs a process id with the node details of that process; both fields have getters only.
 */
package com.tibco.bx.debug.rest.dto;

public class NodeDefinitionDTO {

	private String processId;

	private NodeDetailDTO[] nodeDetail;

	public String getProcessId() {
		return processId;
	}

	public NodeDetailDTO[] getNodeDetail() {
		return nodeDetail;
	}
}
