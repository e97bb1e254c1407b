// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a checkpoint refused because its duplicate key is taken.
package com.tibco.pvm.services.checkpoint;

public class PmDuplicateKeyException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private final String dupKeyOwnerURI;

	public PmDuplicateKeyException(String message, String dupKeyOwnerURI) {
		super(message);
		this.dupKeyOwnerURI = dupKeyOwnerURI;
	}

	public String getDupKeyOwnerURI() {
		return dupKeyOwnerURI;
	}
}
