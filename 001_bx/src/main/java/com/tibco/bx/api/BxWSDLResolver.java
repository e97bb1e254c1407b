package com.tibco.bx.api;

import com.tibco.bx.api.services.BxPortType;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/** Interface to be implemented by plugin WSDL(or a WSDL like descriptor) resolvers.
 * Caller can get the semantic information not possible to access from GF objects.
 */
public interface BxWSDLResolver {
	public String getTargetNamespace();
	public Map<String,String> getNamespaces();
	
	/**
	 * Each message QName maps to its parts as a List, so part order is part of the contract.
	 */
	public Map<QName, List<PartInfo>> getMessages();
	Collection<PropertyInfo> getProperties();
	Collection<PropertyAliasInfo> getPropertyAliases();
	BxPortType getBxPortType(String portTypeName);
	
	/**
	 * Return the schema cache.
	 * The schema cache should contain all the schema documents in the WSDL file, and its imported files.
	 */
	public Object getSchemaCache();
	
	/**
	 * Check and see if the port type is an Custom Port Type and return true/false.
	 * @param portTypeName name of the port type to check
	 * @return true if it is a Custom Port Type else false.
	 */
	boolean checkBxPortType(String portTypeName);
	
	/**
	 * isElement tells whether getType names a schema element or a schema type.
	 */
	public interface PartInfo {
		public String getPartName();
		public QName getType();
		public boolean isElement();
	}
	public interface PropertyInfo {
		public boolean isElement();
		public String getName();
		public QName getType();
	}
	public interface PropertyAliasInfo {
		public QName getPropertyName();
		public QName getQName();
		public String getPartName();
		public PropertyAliasType getType();
		public String getQueryLanguage();
		public String getQuery();
		/**
		 * MESSAGE aliases point into a message part through getPartName. TYPE and ELEMENT aliases
		 * refer to a schema type or element by getQName.
		 */
		public enum PropertyAliasType {
			MESSAGE, // WS-BPEL messageType 
			TYPE,    // WS-BPEL 2.0 type 
			ELEMENT  // WS-BPEL 2.0 element
		}
	}
}
