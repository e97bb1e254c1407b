/*
 * Describes one BPEL property alias: which property it belongs to, whether it targets a message
 * part, an element or a type, and the query with its language and namespace context. Each of the
 * three alias setters records its target QName and builds a matching type designator.
 * BxPropertyRegistry later attaches the owning property definition through setPropertyDefinition.
 */
package com.tibco.bx.bpel;

import com.tibco.pvm.dataexch.bpel.property.PmxBpelPropertyAliasDefinition;
import com.tibco.pvm.dataexch.bpel.property.PmxBpelPropertyDefinition;
import com.tibco.pvm.dataexch.xml.util.PmxNamespaceContext;
import com.tibco.pvm.dataexch.xml.util.PmxTypeDesignator;
import com.tibco.pvm.dataexch.xml.util.PmxTypeDesignatorImpl;

import java.io.Serializable;

import javax.xml.namespace.QName;

public class BxPropertyAliasDefinition implements PmxBpelPropertyAliasDefinition, Serializable {
	private static final long serialVersionUID = 2578988441626183616L;

	/**
	 * The alias's identity: BxPropertyRegistry matches aliases to property definitions and lookups
	 * by comparing this name.
	 */
	QName propertyName;
	
	QName messageType;
    String partName;
    
    QName type;
    QName element;

    String queryString;
    /**
     * Set true only by setMessageAlias and never reset; isForMessagePart reports it.
     */
    boolean isMessageAlias = false;
    
    /**
     * Overwritten by whichever of the element, message or type setters runs last, and stays null
     * if none runs.
     */
    PmxTypeDesignator typeDesignator;
    PmxNamespaceContext namespaceContext;
    PmxBpelPropertyDefinition propertyDefinition;
    String queryLanguageURI;

    public BxPropertyAliasDefinition(QName propertyName) {
        this.propertyName = propertyName;
    }

    public void setElementAlias(QName element) {
        this.element = element;
        // The boolean is true only for element aliases; the message and type setters pass false.
        this.typeDesignator = new PmxTypeDesignatorImpl(element, true);
    }

    public void setMessageAlias(QName messageType, String partName) {
        this.messageType = messageType;
        this.partName = partName;
        this.isMessageAlias = true;
        this.typeDesignator = new PmxTypeDesignatorImpl(messageType, false);
    }

    public void setTypeAlias(QName type) {
        this.type = type;
        this.typeDesignator = new PmxTypeDesignatorImpl(type, false);
    }

    public void setQueryString(String queryString) {
    	this.queryString = queryString;
    }

    public void setNamespaceContext(PmxNamespaceContext namespaceContext) {
    	this.namespaceContext = namespaceContext;
    }

    public void setPropertyDefinition(PmxBpelPropertyDefinition propertyDefinition) {
    	this.propertyDefinition = propertyDefinition;
    }

    public void setQueryLanguageURI(String queryLanguageURI) {
    	this.queryLanguageURI = queryLanguageURI;
    }

    /**
     * Returns the same value as getPropertyName.
     */
    public QName getName() {
    	return propertyName;
    }

    public PmxTypeDesignator getTypeDesignator() {
    	return typeDesignator;
    }

    public boolean isForMessagePart() {
    	return isMessageAlias;
    }

    public String getPartName() {
    	return partName;
    }

    public String getQueryString() {
    	return queryString;
    }

    public String getQueryLanguageURI() {
    	return queryLanguageURI;
    }

    public PmxNamespaceContext getNamespaceContext() {
    	return namespaceContext;
    }

    public PmxBpelPropertyDefinition getPropertyDefinition() {
    	return propertyDefinition;
    }

    public QName getElement() {
    	return element;
    }

    public QName getMessageType() {
    	return messageType;
    }

    public QName getPropertyName() {
    	return propertyName;
    }

    public QName getType() {
    	return type;
    }

}
