package com.tibco.bx.api;

import java.util.List;

import javax.xml.namespace.QName;

import org.eclipse.emf.ecore.EObject;

/**
 * Serialize CDS objects
 * 
 */
public interface BxCDSSerializer {

	/**
	 * Serialize the supplied CDS object
	 * 
	 * 
	 * @param eObject
	 */
	public String serialize(EObject eObject);

	/**
	 * Deserialize supplied XML into an EObject
	 * 
	 * 
	 * @param xml
	 */
	public EObject deserialize(String xml);

	/**
	 * Validate the supplied objects.
	 *
	 * @param eObject
	 */
	public void validateCDSObject(EObject eObject);
	
	/**
	 * Validate the supplied list of objects (convenience method).
	 *
	 * @param instances
	 */
	public void validateCDSObjects(List<? extends EObject> instances);	
	
	
	public void validateXML(String xml);

	/**
	 * List forms of serialize, deserialize and validateXML. They take and return Lists rather than
	 * arrays, despite their names.
	 */
	public List<String> serializeArray(List<? extends EObject> eObjects);

	public List<EObject> deserializeArray(List<String> objectsAsList);
	
	public void validateXMLArray(List<String> xmls);

	public String serialize(EObject eObject, QName type);

    /**
     * Takes a plain Object rather than an EObject, unlike the other serialize overloads.
     */
    public String serializeDeclaredType(Object eObject, String elementName);

    public String serialize(EObject instance, String elementName);

}
