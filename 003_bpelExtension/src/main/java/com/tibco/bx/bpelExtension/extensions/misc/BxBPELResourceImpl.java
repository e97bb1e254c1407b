package com.tibco.bx.bpelExtension.extensions.misc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.eclipse.bpel.model.resource.BPELResourceImpl;
import org.eclipse.emf.common.util.URI;

/**
 * A BPEL resource read with BxBPELReader and written with BxBPELWriter, so that the BX
 * (de)serializers can reach the reader's and writer's helpers.
 */
public class BxBPELResourceImpl extends BPELResourceImpl {

	public BxBPELResourceImpl(URI uri) {
		super(uri);
	}

	@Override
	protected void doLoad(InputStream inputStream, Map<?, ?> options) throws IOException {
		new BxBPELReader().read(this, inputStream, options);
	}

	@Override
	protected void doSave(OutputStream outputStream, Map<?, ?> options) throws IOException {
		new BxBPELWriter().write(this, outputStream, options);
	}
}
