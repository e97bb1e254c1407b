/*
 * Writes a process template configurations extension model into a BPEL DOM as nested tibex
 * elements. Only the DOM-based marshall path produces output: the BPELWriter overload forwards to
 * it, and the PrintWriter overload writes nothing. buildDocument walks the model top down and
 * emits one wrapper element, one template element per configuration, and under each template its
 * property elements followed by its reference elements. Each element is fully built before it is
 * attached to its parent. Reference values are handed to ReferenceWireSerializer, which writes
 * into the reference element using the same owner document.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;
import com.tibco.bx.bpelExtension.extensions.ProcessTemplateConfiguration;
import com.tibco.bx.bpelExtension.extensions.ProcessTemplateConfigurations;
import com.tibco.bx.bpelExtension.extensions.PropertyConfiguration;
import com.tibco.bx.bpelExtension.extensions.ReferenceConfiguration;

import java.io.PrintWriter;
import java.util.Iterator;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.eclipse.bpel.model.extensions.BPELExtensionSerializer;
import org.eclipse.bpel.model.resource.BPELWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ProcessTemplateConfigurationsSerializer implements
        BPELExtensionSerializer {

    /**
     * Shared instance. The class has no fields, so one object can serve every call, and the public
     * constructor adds nothing beyond it.
     */
    public final static ProcessTemplateConfigurationsSerializer INSTANCE = new ProcessTemplateConfigurationsSerializer();

    public ProcessTemplateConfigurationsSerializer() {
    }

    /**
     * Stream-based WSDL path. It leaves the writer untouched, so this extension is written only
     * through the DOM-based overloads.
     */
    public void marshall(Class parentType, QName elementType,
            ExtensibilityElement extension, PrintWriter printWriter,
            Definition definition, ExtensionRegistry extReg)
            throws WSDLException {
    	// do nothing
    }

    public void marshall(Class parentType, QName elementType,
            ExtensibilityElement extension, Node parentNode, org.eclipse.bpel.model.Process process,
            ExtensionRegistry extReg, BPELWriter bpelWriter)
            throws WSDLException {
        // The BPELWriter is not needed here; the output depends only on the parent node and the
        // extension.
        marshall(parentType, elementType, extension, parentNode, process,
                extReg);
    }

    public void marshall(Class parentType, QName elementType,
            ExtensibilityElement extension, Node parentNode, org.eclipse.bpel.model.Process process,
            ExtensionRegistry extReg) throws WSDLException {
        // New elements must be created by the document that owns parentNode, because DOM refuses
        // to append nodes created by another document.
        Document document = parentNode.getOwnerDocument();
        // Any other extension type, or null, leaves parentNode unchanged.
        if (extension != null
                && extension instanceof ProcessTemplateConfigurations) {
            ProcessTemplateConfigurations infoExt = (ProcessTemplateConfigurations) extension;
            buildDocument(parentNode, document, infoExt);
        }
    }

    private void buildDocument(Node parentNode, Document document,
            ProcessTemplateConfigurations infoExt) {
        // The tag is a literal prefixed name made with createElement rather than createElementNS,
        // so it carries no namespace URI of its own and relies on a tibex declaration elsewhere in
        // the written output. The wrapper is appended even when there are no configurations, which
        // gives an empty element.
        Element element = document.createElement("tibex:"
                + ModelUtil.PROCESS_TEMPLATE_CONFIGURATIONS);

        for (Iterator it = infoExt.getProcessConfigurations().iterator(); it
                .hasNext();) {
            Object object = it.next();
            // Entries of any other type are skipped silently rather than failing the whole write.
            if (!(object instanceof ProcessTemplateConfiguration)) {
                continue;
            }

            ProcessTemplateConfiguration processTemplateConfiguration = (ProcessTemplateConfiguration) object;
            Element processTemplate = document
                    .createElement("tibex:"
                            + ModelUtil.PROCESS_TEMPLATE_CONFIGURATION);
            // Attribute names come from the EMF feature names, so renaming a model feature changes
            // the XML attribute name that readers must look for.
            processTemplate
                    .setAttribute(
                            ExtensionsPackage.Literals.PROCESS_TEMPLATE_CONFIGURATION__NAME
                                    .getName(), processTemplateConfiguration
                                    .getName());
            processTemplate
                    .setAttribute(
                            ExtensionsPackage.Literals.PROCESS_TEMPLATE_CONFIGURATION__PROCESS_NAME
                                    .getName(),
                            processTemplateConfiguration.getProcessName());
            for (Iterator it1 = processTemplateConfiguration
                    .getPropertyConfigurations().iterator(); it1.hasNext();) {

                Object propBindingObject = it1.next();
                if (!(propBindingObject instanceof PropertyConfiguration)) {
                    continue;
                }

                PropertyConfiguration propertyConfiguration = (PropertyConfiguration) propBindingObject;
                Element propElement = document.createElement("tibex:"
                        + ModelUtil.PROPERTY_CONFIGURATION);
                propElement
                        .setAttribute(
                                ExtensionsPackage.Literals.PROPERTY_CONFIGURATION__NAME
                                        .getName(), propertyConfiguration
                                        .getName());
                // The type is written in Clark notation: for namespace "urn:a" and local part
                // "Order" the attribute is "{urn:a}Order". With no type, the attribute is still
                // written, with an empty value.
                String qname = "";
                if (propertyConfiguration.getType() != null) {
                    qname = "{"
                            + propertyConfiguration.getType().getNamespaceURI()
                            + "}"
                            + propertyConfiguration.getType().getLocalPart();
                }
                propElement
                        .setAttribute(
                                ExtensionsPackage.Literals.PROPERTY_CONFIGURATION__TYPE
                                        .getName(), qname);
                propElement
                        .setAttribute(
                                ExtensionsPackage.Literals.PROPERTY_CONFIGURATION__VALUE
                                        .getName(), propertyConfiguration
                                        .getValue());
                propElement
                        .setAttribute(
                                ExtensionsPackage.Literals.PROPERTY_CONFIGURATION__SOURCE_PROPERTY_NAME
                                        .getName(), propertyConfiguration
                                        .getSourcePropertyName());
                // Properties are appended inside this loop, before the reference loop runs, so
                // within a template every property element comes before every reference element.
                processTemplate.appendChild(propElement);
            }
            for (Iterator it1 = processTemplateConfiguration
                    .getReferenceConfigurations().iterator(); it1.hasNext();) {

                Object refBindingObject = it1.next();
                if (!(refBindingObject instanceof ReferenceConfiguration)) {
                    continue;
                }

                ReferenceConfiguration refConfiguration = (ReferenceConfiguration) refBindingObject;
                Element refElement = document.createElement("tibex:"
                        + ModelUtil.REFERENCE_CONFIGURATION);
                refElement
                        .setAttribute(
                                ExtensionsPackage.Literals.REFERENCE_CONFIGURATION__NAME
                                        .getName(), refConfiguration.getName());
                refElement
                        .setAttribute(
                                ExtensionsPackage.Literals.REFERENCE_CONFIGURATION__SOURCE_REFERENCE_NAME
                                        .getName(), refConfiguration
                                        .getSourceReferenceName());
                // A reference with no value becomes an element with only its two attributes and no
                // children.
                if (refConfiguration.getValue() != null) {
                    ReferenceWireSerializer.INSTANCE.buildDocument(refElement,
                            document, refConfiguration.getValue());
                }
                processTemplate.appendChild(refElement);
            }
            element.appendChild(processTemplate);
        }
        // The wrapper is added after any children parentNode already has.
        parentNode.appendChild(element);
    }

}
