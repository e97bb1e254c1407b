/*
 * Reads a process-template-configurations element from a BPEL DOM into a
 * ProcessTemplateConfigurations model. unmarshall(Node) walks the child nodes by exact prefixed
 * name. Each configuration child becomes a ProcessTemplateConfiguration with a name and a process
 * name. Its own children become property configurations, whose type is parsed from a
 * "{namespace}localPart" string, or reference configurations, whose first wire child is passed to
 * ReferenceWireDeserializer. Children with other names, such as whitespace text nodes, are
 * skipped. The WSDL-definition overload returns null.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ProcessTemplateConfiguration;
import com.tibco.bx.bpelExtension.extensions.ProcessTemplateConfigurations;
import com.tibco.bx.bpelExtension.extensions.PropertyConfiguration;
import com.tibco.bx.bpelExtension.extensions.ReferenceConfiguration;
import com.tibco.bx.bpelExtension.extensions.ReferenceWire;

import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.Process;
import org.eclipse.bpel.model.extensions.BPELExtensionDeserializer;
import org.eclipse.bpel.model.resource.BPELReader;
import org.eclipse.emf.common.util.URI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProcessTemplateConfigurationsDeserializer implements BPELExtensionDeserializer {
	
	/**
	 * A single final shared instance, which the class can use because it keeps no instance fields.
	 */
	public static final ProcessTemplateConfigurationsDeserializer INSTANCE = new ProcessTemplateConfigurationsDeserializer();

	public ExtensibilityElement unmarshall(Class parentType,QName elementType, Node node, Process process,
			Map nsMap, ExtensionRegistry extReg, URI uri, BPELReader bpelReader) throws WSDLException {
		
		// Only the node is needed; the other reader arguments are not used.
		return unmarshall(node);
	}
	
	public ExtensibilityElement unmarshall(Class parentType,QName elementType, Element element,
			Definition definition, ExtensionRegistry extReg)
			throws WSDLException {
		
		return null;
	}
	
	protected ExtensibilityElement unmarshall(Node node) {

		// The match is on the exact prefixed name; any other node gives null.
		if (node.getNodeName().equals("tibex:" + ModelUtil.PROCESS_TEMPLATE_CONFIGURATIONS)) { 
			ProcessTemplateConfigurations configs = ExtensionsFactory.eINSTANCE.createProcessTemplateConfigurations();
			
			// Configured Process Nodes
			NodeList nodeList = node.getChildNodes();
			// Both branches return configs, so an element with no children gives an empty
			// container rather than null.
			if (nodeList.getLength()>0) {				
				
				for (int i=0;i<nodeList.getLength();i++) {
					// getChildNodes includes text and comment nodes; the name checks below make
					// sure only configuration elements are used.
					Node childNode = nodeList.item(i);
					
					// Config nodes
					if(childNode.getNodeName().equals("tibex:"+ModelUtil.PROCESS_TEMPLATE_CONFIGURATION)) {
						// Missing name or process-name attributes become empty strings.
						ProcessTemplateConfiguration config = ExtensionsFactory.eINSTANCE.createProcessTemplateConfiguration();
						config.setName(getNodeValue(childNode,ExtensionsPackage.Literals.PROCESS_TEMPLATE_CONFIGURATION__NAME.getName()));
						config.setProcessName(getNodeValue(childNode,ExtensionsPackage.Literals.PROCESS_TEMPLATE_CONFIGURATION__PROCESS_NAME.getName()));
						
						// Each child is either a property binding or a reference binding; nodes
						// with any other name are skipped.
						NodeList bindingNodeList = childNode.getChildNodes();
						
						if (bindingNodeList.getLength()>0) {
							for (int j=0; j<bindingNodeList.getLength(); j++) {
								Node bindingChildNode = bindingNodeList.item(j);
								
								// Property bindings 
								if (bindingChildNode.getNodeName().equals("tibex:"+ModelUtil.PROPERTY_CONFIGURATION)) {
									PropertyConfiguration propConfiguration = ExtensionsFactory.eINSTANCE.createPropertyConfiguration();
									propConfiguration.setName(getNodeValue(bindingChildNode,ExtensionsPackage.Literals.PROPERTY_CONFIGURATION__NAME.getName()));
									propConfiguration.setSourcePropertyName(getNodeValue(bindingChildNode,ExtensionsPackage.Literals.PROPERTY_CONFIGURATION__SOURCE_PROPERTY_NAME.getName()));
									
									// type is stored as "{namespace}localPart"
									String qnameString = getNodeValue(bindingChildNode,ExtensionsPackage.Literals.PROPERTY_CONFIGURATION__TYPE.getName());
									// For example, "{urn:a}Str" has its closing brace at index 6,
									// giving namespace "urn:a" and local part "Str". A value
									// without a leading brace, or without a closing brace, leaves
									// the type unset.
									if (qnameString.startsWith("{")&&qnameString!=null) {
										int rightBrace=qnameString.indexOf("}");
										if (rightBrace!=-1) {
											String ns=qnameString.substring(1, rightBrace);
											String ln=qnameString.substring(rightBrace+1);
											propConfiguration.setType(new QName(ns,ln));
										}
									}
									
									// The value is kept as the raw attribute text, with an empty
									// string when the attribute is absent.
									propConfiguration.setValue(getNodeValue(bindingChildNode,ExtensionsPackage.Literals.PROPERTY_CONFIGURATION__VALUE.getName()));
									
									config.getPropertyConfigurations().add(propConfiguration);
								}
								
								
								// Reference Bindings
								else if (bindingChildNode.getNodeName().equals("tibex:"+ModelUtil.REFERENCE_CONFIGURATION)) {
									// A reference binding holds a name, a source reference name
									// and an optional wire child.
									ReferenceConfiguration refConfiguration = ExtensionsFactory.eINSTANCE.createReferenceConfiguration();
									refConfiguration.setName(getNodeValue(bindingChildNode,ExtensionsPackage.Literals.REFERENCE_CONFIGURATION__NAME.getName()));
									refConfiguration.setSourceReferenceName(getNodeValue(bindingChildNode,ExtensionsPackage.Literals.REFERENCE_CONFIGURATION__SOURCE_REFERENCE_NAME.getName()));
									NodeList children =bindingChildNode.getChildNodes();
									if (children!=null){
										for(int k=0;k<children.getLength();k++){
											 // Only the first wire child is used; break stops any
											 // later wire from replacing it.
											 if (children.item(k).getNodeName().equals("tibex:"+ModelUtil.REFERENCE_WIRE_ATTRIBUTE)){
												 // The wire element is parsed by
												 // ReferenceWireDeserializer, and the result is cast
												 // to ReferenceWire.
												 refConfiguration.setValue((ReferenceWire)ReferenceWireDeserializer.INSTANCE.unmarshall(children.item(k)));
												 break;
											 }
											 
										}
										
									}
									// The reference is added even when no wire child was found, so
									// its value stays unset.
									config.getReferenceConfigurations().add(refConfiguration);
								}
							}
						}
									
					// The configuration is added only after all its bindings have been collected.
					configs.getProcessConfigurations().add(config);
					}
				}
				
				return configs;
					
			} else {
				return configs;
			}
		}
		return null;
	}
	
	
	
 	
	/**
	 * Looks up an attribute by name on the node; returns its text, or an empty string when the
	 * attribute is absent.
	 */
	private String getNodeValue(Node node, String attribute) {
		Node value = node.getAttributes().getNamedItem(attribute);
		if (value != null) {
			return value.getNodeValue();
		} else {
			return "";
		}
	}
	
	/**
	 * Builds the configurations element with one child per ProcessTemplateConfiguration, carrying
	 * its name and process name. Under each, it adds one child element for every property and
	 * reference configuration, created without attributes. The finished element is appended to
	 * parentNode.
	 */
	private void buildDocument(Node parentNode, Document document, ProcessTemplateConfigurations infoExt){
		
		
		Element element = document.createElement("tibex:" + ModelUtil.PROCESS_TEMPLATE_CONFIGURATIONS);	
		

			// Entries that are not ProcessTemplateConfiguration instances are skipped and produce
			// no element.
			for (Object object : infoExt.getProcessConfigurations()) {
				
				if (object instanceof ProcessTemplateConfiguration) {
					ProcessTemplateConfiguration processTemplateConfiguration = (ProcessTemplateConfiguration) object;
					Element processTemplate = document.createElement("tibex:" + ModelUtil.PROCESS_TEMPLATE_CONFIGURATION);	
					processTemplate.setAttribute(ExtensionsPackage.Literals.PROCESS_TEMPLATE_CONFIGURATION__NAME.getName(),processTemplateConfiguration.getName());
					processTemplate.setAttribute(ExtensionsPackage.Literals.PROCESS_TEMPLATE_CONFIGURATION__PROCESS_NAME.getName(), processTemplateConfiguration.getProcessName());
					
					for (Object propBindingObject : processTemplateConfiguration.getPropertyConfigurations()) {
						if(propBindingObject instanceof PropertyConfiguration) {
							PropertyConfiguration configuration = (PropertyConfiguration) propBindingObject;
							Element propElement = document.createElement("tibex:"+ModelUtil.PROPERTY_CONFIGURATION);
							processTemplate.appendChild(propElement);
						}
					}
					
					
					
					for (Object refBindingObject : processTemplateConfiguration.getReferenceConfigurations()) {
						if(refBindingObject instanceof ReferenceConfiguration) {
							ReferenceConfiguration configuration = (ReferenceConfiguration) refBindingObject;
							Element refElement = document.createElement("tibex:"+ ModelUtil.REFERENCE_CONFIGURATION);
							processTemplate.appendChild(refElement);
						}
					}

					element.appendChild(processTemplate);
				}
			}
			// The container is appended even when it has no configuration children.
			parentNode.appendChild(element);	
		}					
	}
