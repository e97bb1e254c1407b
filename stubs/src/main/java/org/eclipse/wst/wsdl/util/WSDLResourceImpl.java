// Stand-in for the Eclipse WST WSDL model's WSDLResourceImpl: loads a WSDL document (through wsdl4j) as a Definition.
package org.eclipse.wst.wsdl.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.UnknownExtensionDeserializer;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.wst.wsdl.Definition;
import org.eclipse.wst.wsdl.internal.impl.DefinitionImpl;
import org.eclipse.wst.wsdl.internal.impl.PartImpl;
import org.eclipse.wst.wsdl.internal.impl.PortTypeImpl;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import com.ibm.wsdl.factory.WSDLFactoryImpl;
import com.ibm.wsdl.xml.WSDLReaderImpl;

/**
 * With no doSave override, saving falls back to EMF's ResourceImpl.doSave, which throws
 * UnsupportedOperationException, whereas the real WSDL resource writes the document back out.
 */
public class WSDLResourceImpl extends ResourceImpl {
	public WSDLResourceImpl(URI uri) {
		super(uri);
	}

	public Definition getDefinition() {
		return getContents().isEmpty() ? null : (Definition) getContents().get(0);
	}

	@Override
	protected void doLoad(InputStream inputStream, Map<?, ?> options) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			InputSource source = new InputSource(inputStream);
			source.setSystemId(getURI().toString());
			Document document = factory.newDocumentBuilder().parse(source);
			WSDLReaderImpl reader = new WSDLReaderImpl() {
				{
					factory = new WSDLFactoryImpl() {
						@Override
						public javax.wsdl.Definition newDefinition() {
							return new ModelDefinition();
						}
					};
				}
			};
			// extension elements (schemas included) stay DOM elements; the model builds its schemas from them
			ExtensionRegistry registry = new ExtensionRegistry();
			registry.setDefaultDeserializer(new UnknownExtensionDeserializer());
			reader.setExtensionRegistry(registry);
			reader.setFeature("javax.wsdl.verbose", false);
			javax.wsdl.Definition wsdl = reader.readWSDL(getURI().toString(), document);
			getContents().add(new DefinitionImpl(wsdl, document, getURI().toString()));
		} catch (WSDLException e) {
			throw new IOException(e.getMessage(), e);
		} catch (Exception e) {
			throw e instanceof IOException ? (IOException) e : new IOException(e.getMessage(), e);
		}
	}

	/** The wsdl4j definition whose parts and port types are those of the model. */
	static class ModelDefinition extends com.ibm.wsdl.DefinitionImpl {
		private static final long serialVersionUID = 1L;

		@Override
		public javax.wsdl.Part createPart() {
			return new PartImpl();
		}

		@Override
		public javax.wsdl.PortType createPortType() {
			return new PortTypeImpl();
		}
	}
}
