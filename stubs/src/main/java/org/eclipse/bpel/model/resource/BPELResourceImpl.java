// Stand-in for the Eclipse BPEL model's BPELResourceImpl: loads a BPEL process with the BPEL reader and saves it with the BPEL writer.
package org.eclipse.bpel.model.resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.eclipse.bpel.model.BPELPackage;
import org.eclipse.bpel.model.Process;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;

public class BPELResourceImpl extends ResourceImpl implements BPELResource {
	private String namespaceURI = BPELPackage.eNS_URI;

	public BPELResourceImpl(URI uri) {
		super(uri);
	}

	public Process getProcess() {
		return getContents().isEmpty() ? null : (Process) getContents().get(0);
	}

	public String getNamespaceURI() {
		return namespaceURI;
	}

	public void setNamespaceURI(String namespaceURI) {
		this.namespaceURI = namespaceURI;
	}

	@Override
	protected void doLoad(InputStream inputStream, Map<?, ?> options) throws IOException {
		new BPELReader().read(this, inputStream, options);
	}

	@Override
	protected void doSave(OutputStream outputStream, Map<?, ?> options) throws IOException {
		new BPELWriter().write(this, outputStream, options);
	}
}
