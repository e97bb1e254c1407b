/*
 * Writes a ProcessInfo extension into a BPEL DOM as a single prefixed child element, with one
 * attribute per field and booleans written as the text "true" or "false". The seven-argument
 * marshall forwards to the six-argument one. That method ignores anything that is not a
 * ProcessInfo and passes the rest to buildDocument. buildDocument also calls getProductVersion,
 * which reads a properties resource through a platform URL to find an ini file path, then loads
 * that ini file for the version keys. A failure at either step yields an empty version. The
 * PrintWriter overload writes nothing.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ProcessInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Properties;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.Process;
import org.eclipse.bpel.model.extensions.BPELExtensionSerializer;
import org.eclipse.bpel.model.resource.BPELWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ProcessInfoSerializer implements BPELExtensionSerializer {
	/**
	 * One shared instance is enough because the class keeps no instance fields.
	 */
	public static ProcessInfoSerializer INSTANCE = new ProcessInfoSerializer();

	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, Node parentNode, Process process,
			ExtensionRegistry extReg, BPELWriter bpelWriter) throws WSDLException {

		// The BPELWriter is not used; the output depends only on the extension and the parent
		// node.
		marshall(parentType, elementType, extension,parentNode, process, extReg);
	}

	



	/* (non-Javadoc)
	 * @see org.eclipse.bpel.model.extensions.BPELExtensionSerializer#marshall(java.lang.Class, javax.xml.namespace.QName, javax.wsdl.extensions.ExtensibilityElement, org.w3c.dom.Node, org.eclipse.bpel.model.Process, javax.wsdl.extensions.ExtensionRegistry)
	 */
	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, Node parentNode,
			Process process, ExtensionRegistry extReg) throws WSDLException {
		// The element has to come from the parent's owner document, because DOM appendChild
		// rejects a node created by a different document.
		Document document = parentNode.getOwnerDocument();
		if (extension != null) {
			// A null extension or one of another type appends nothing and raises no error.
			if (extension instanceof ProcessInfo) {
				ProcessInfo infoExt = (ProcessInfo) extension;

				buildDocument(parentNode, document, infoExt);	
			}
		}

	}



	private void buildDocument(Node parentNode, Document document,
			ProcessInfo infoExt) {		
		
		
		// createElement binds no namespace, so the prefix is only part of the node name; a reader
		// has to match this exact prefixed name.
		Element element = document.createElement("tibex:" + ModelUtil.PROCESS_INFO_ATTRIBUTE);	
		element.setAttribute(ExtensionsPackage.Literals.PROCESS_INFO__PRODUCT_VERSION.getName(), infoExt.getProductVersion());
		element.setAttribute(ExtensionsPackage.Literals.PROCESS_INFO__TYPE.getName(), infoExt.getType());
		// Boolean.valueOf(...).toString() turns each boolean flag into the literal text true or
		// false.
		element.setAttribute(ExtensionsPackage.Literals.PROCESS_INFO__SINGLETON.getName(),Boolean.valueOf(infoExt.isSingleton()).toString());
		element.setAttribute(ExtensionsPackage.Literals.PROCESS_INFO__MODIFIERS.getName(),infoExt.getModifiers());
		element.setAttribute(ExtensionsPackage.Literals.PROCESS_INFO__CREATED_BY.getName(),infoExt.getCreatedBy());
		element.setAttribute(ExtensionsPackage.Literals.PROCESS_INFO__CREATED_ON.getName(), infoExt.getCreatedOn());
		element.setAttribute(ExtensionsPackage.Literals.PROCESS_INFO__DESCRIPTION.getName(), infoExt.getDescription());
		element.setAttribute(ExtensionsPackage.Literals.PROCESS_INFO__STATELESS.getName(), Boolean.valueOf(infoExt.isStateless()).toString());
		element.setAttribute(ExtensionsPackage.Literals.PROCESS_INFO__SCALABLE.getName(), Boolean.valueOf(infoExt.isScalable()).toString());
		element.setAttribute(ExtensionsPackage.Literals.PROCESS_INFO__CALLABLE.getName(), Boolean.valueOf(infoExt.isCallable()).toString());
		element.setAttribute(ExtensionsPackage.Literals.PROCESS_INFO__EXTRA_ERROR_VARS.getName(), Boolean.valueOf(infoExt.isExtraErrorVars()).toString());
		
		// ***
		// save modified version only when this save operation of modification and
		// previous save of modification did not write out modified version info.
		// ***
		String version = getProductVersion();
		// The modified-version attribute is written only when all three tests pass. For example,
		// an ini giving "A : B : C" with a stored product version of "D : E : F" and no earlier
		// modified version of "A : B : C" writes it. It is left off when the version matches
		// either stored value, and when the version is empty because the ini could not be read.
		if (!version.equals("") && !version.equals(infoExt.getProductVersion()) && !version.equals(infoExt.getModifiedVersion())) {
			element.setAttribute(ExtensionsPackage.Literals.PROCESS_INFO__MODIFIED_VERSION.getName(), version);
		}
		
		
		// The element is attached only after all its attributes are set.
		parentNode.appendChild(element);
	}


	private File getProductConfigurationFile() {
		
		// This URL scheme resolves only inside a running platform where the named plugin is
		// installed; anywhere else, openConnection fails and the method returns null.
		String thorConfigFile ="platform:/plugin/com.tibco.bw.thor.design.launch/product.properties";
		
		try {
			URL url = new URL(thorConfigFile);
	        InputStream inputStream = url.openConnection().getInputStream();
	        Properties properties = new Properties();
	        properties.load(inputStream);	       
	        // BW_INI_FILE gives the path of the ini file that holds the product version, build and
	        // build date keys.
	        String iniFilePath = properties.getProperty("BW_INI_FILE");
	        
	        inputStream.close();
	        // If the property is missing, the path is null and the File constructor throws; the
	        // catch then turns that into a null return.
	        return new File(iniFilePath);
		}
		catch (Throwable e) {
		}
		// Null covers every failure: an unresolvable URL, an unreadable resource or a missing
		// property.
		return null;
		
	}

	/**
	 * Returns the version, build and build date joined by " : ", or an empty string if the ini
	 * file is missing or cannot be read; buildDocument relies on that empty string to skip the
	 * modified-version attribute.
	 */
	public String getProductVersion() {
		String version = "";

		try {
			File iniFile = getProductConfigurationFile();				
			// exists() handles a configured path that points to nothing, which leaves the version
			// empty instead of throwing.
			if(iniFile != null && iniFile.exists()){
				Properties properties = new Properties();
				properties.load(new FileInputStream(iniFile));
			
				version = properties.getProperty("product.version")
						+ " : " + properties.getProperty("product.build")
						+ " : " + properties.getProperty("product.build.date");
	
			}
		} catch (Exception ceptn) {
		}
		return version;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.bpel.model.extensions.BPELExtensionSerializer#marshall(java.lang.Class, javax.xml.namespace.QName, javax.wsdl.extensions.ExtensibilityElement, java.io.PrintWriter, javax.wsdl.Definition, javax.wsdl.extensions.ExtensionRegistry)
	 */
	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, PrintWriter printWriter,
			Definition definition, ExtensionRegistry extReg)
			throws WSDLException {
		
	}
	
	
}
