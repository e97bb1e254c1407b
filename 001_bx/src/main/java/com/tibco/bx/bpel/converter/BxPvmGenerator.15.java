package com.tibco.bx.bpel.converter;

import com.tibco.bx.BxLogger;
import com.tibco.bx.bpelExtension.extensions.ActivityContext;
import com.tibco.bx.bpelExtension.extensions.ActivityContextVariable;
import com.tibco.bx.bpelExtension.extensions.ContextDirection;
import com.tibco.bx.bpelExtension.extensions.InputBindings;
import com.tibco.bx.bpelExtension.extensions.Tag;
import com.tibco.bx.bpelExtension.extensions.Tags;
import com.tibco.bx.bpelExtension.extensions.misc.EObjectActivityDeserializer;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.activity.BxScopeBehavior;
import com.tibco.bx.core.service.BxReferenceConfig;
import com.tibco.bx.util.XMLHelper;
import com.tibco.expr.core.Expression;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.ExtensibleElement;
import org.eclipse.bpel.model.ExtensionActivity;
import org.eclipse.bpel.model.UnknownExtensibilityAttribute;
import org.eclipse.emf.common.util.EList;
import org.eclipse.wst.wsdl.UnknownExtensibilityElement;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BxPvmGenerator {
	public static String n2bpelNamespace = "http://www.tibco.com/bpel/2007/extensions";
	public static String expressionLanguageAttribute = "expressionLanguage";
	public static String haltOnError = "haltOnError";
	public static String activityValidateInputProperty = "bw.application.activity.validateInput";
	public static String activityValidateOutputProperty = "bw.application.activity.validateOutput";
	private static String is_true = "true";
	PmContext context;
	PmModule module;
	PmProcessDefinition process;
	private Map<String, Map<String, BxReferenceConfig>> partnerLinks = new HashMap<String, Map<String, BxReferenceConfig>>();
	private boolean processRetryAllowed = false;
	private BxSystemImpl system;
	private BxLogger log;
	private Boolean validateOutputEntireProcess = null;
	private Boolean validateOutputEntireApplication = null;
	private Boolean validateInputEntireProcess = null;
	private Boolean validateInputEntireApplication = null;
	private String appVersion = null;
	private boolean isServiceProcess = false;

/**
 * Checks the following system properties for an activity property setting:
 * bw.application.activity.validateInput.[appName].[appVersion].[module&process].[activityName]
 * bw.application.activity.validateInput.[appName].[module&process].[activityName]
 * bw.application.activity.validateInput.[appName].[appVersion].[module&process]
 * bw.application.activity.validateInput.[appName].[module&process]
 * bw.application.activity.validateInput.[appName].[appVersion]
 * bw.application.activity.validateInput.[appName]
 * If a property is found then this setting is used instead of looking for the next property
 * @param context
 * @param task
 */
private void doValidationActivityProperties( PmContext context, PmTask task ){
	
	PmModule module = process.getPrototype( context ).getModule( context );
	String activityName = task.getName( context );
	
	String moduleAndprocessName = process.getPrototype( context ).getName( context );
	String appName = BxAttributes.APP_NAME.getStringValue( context, module );
	String firstPart = activityValidateOutputProperty + '.' + appName + '.';
	
	String propName = firstPart + appVersion + '.' + moduleAndprocessName + '.' + activityName;
	String prop = System.getProperty( propName );
	
	if( prop == null ){
		propName = firstPart + moduleAndprocessName + '.' + activityName;
		prop = System.getProperty( propName );
	}
	
	if( prop == null && validateOutputEntireProcess != null ){
		BxAttributes.VALIDATE_OUTPUT.define( context, task, validateOutputEntireProcess );
	}
	else if( prop == null && validateOutputEntireApplication != null ){
		BxAttributes.VALIDATE_OUTPUT.define( context, task, validateOutputEntireApplication );
	}
	
	if( prop != null ){
		Boolean validateProp = Boolean.valueOf( prop );
		BxAttributes.VALIDATE_OUTPUT.define( context, task, validateProp );

		if( log.isDebugEnabled() ){
			log.debug( "using property: "+propName+" = "+prop );
		}
	}
	
	firstPart = activityValidateInputProperty + '.' + appName + '.';
	
	propName = firstPart + appVersion + '.' + moduleAndprocessName + '.' + activityName;
	prop = System.getProperty( propName );
	
	if( prop == null ){
		propName = firstPart + moduleAndprocessName + '.' + activityName;
		prop = System.getProperty( propName );
	}
	
	if( prop == null && validateInputEntireProcess!= null ){
		BxAttributes.VALIDATE_INPUT.define( context, task, validateInputEntireProcess );
	}
	else if( prop == null && validateInputEntireApplication != null ){
		BxAttributes.VALIDATE_INPUT.define( context, task, validateInputEntireApplication );
	}
	
	if( prop != null ){
		Boolean validateProp = Boolean.valueOf( prop );
		BxAttributes.VALIDATE_INPUT.define( context, task, validateProp );

		if( log.isDebugEnabled() ){
			log.debug( "using property: "+propName+" = "+prop );
		}
	}
}

/**
 * Checks the following system properties for an process property setting:
 * bw.application.activity.validateInput.[appName].[appVersion].[module&process]
 * bw.application.activity.validateInput.[appName].[module&process]
 * If a property is found then this setting is used instead of looking for the next property
 * @param context
 */
private void doValidationProcessProperties( PmContext context ){
	PmModule module = process.getPrototype( context ).getModule( context );
	String moduleAndprocessName = process.getPrototype( context ).getName( context );
	String appName = BxAttributes.APP_NAME.getStringValue( context, module );
	String firstPart = activityValidateOutputProperty + '.' + appName + '.';
	
	String propName = firstPart + appVersion + '.' + moduleAndprocessName;
	String prop = System.getProperty( propName );
	
	if( prop == null ){
		propName = firstPart + moduleAndprocessName;
		prop = System.getProperty( propName );
	}
	
	if( prop != null ){
		validateOutputEntireProcess = Boolean.valueOf( prop );
		
		if( log.isDebugEnabled() ){
			log.debug( "using property: "+propName+" = "+prop );
		}
	}
	else{
		validateOutputEntireProcess = null;
	}
	
	firstPart = activityValidateInputProperty + '.' + appName + '.';
	
	propName = firstPart + appVersion + '.' + moduleAndprocessName;
	prop = System.getProperty( propName );
	
	if( prop == null ){
		propName = firstPart + moduleAndprocessName;
		prop = System.getProperty( propName );
	}

	if( prop != null ){
		validateInputEntireProcess = Boolean.valueOf( prop );

		if( log.isDebugEnabled() ){
			log.debug( "using property: "+propName+" = "+prop );
		}
	}
	else{
		validateInputEntireProcess = null;
	}
	
}
/**
 * Checks the following system properties for an application property setting:
 * bw.application.activity.validateInput.[appName].[appVersion]
 * bw.application.activity.validateInput.[appName]
 * If a property is found then this setting is used instead of looking for the next property
 * @param context
 */
private void doValidationApplicationProperties( PmContext context ){
	String appName = BxAttributes.APP_NAME.getStringValue( context, module );
	
	String firstPart = activityValidateOutputProperty + '.' + appName;
	
	String propName = firstPart + '.' + appVersion;
	String prop = System.getProperty( propName );
	
	if( prop == null ){
		propName = firstPart;
		prop = System.getProperty( propName );
	}
	
	if( prop != null ){
		validateOutputEntireApplication = Boolean.valueOf( prop );
		
		if( log.isDebugEnabled() ){
			log.debug( "using property: "+propName+" = "+prop );
		}
	}
	else{
		validateOutputEntireApplication = null;
	}
	
	firstPart = activityValidateInputProperty + '.' + appName;
	
	propName = firstPart + '.' + appVersion;
	prop = System.getProperty( propName );
	
	if( prop == null ){
		propName = firstPart;
		prop = System.getProperty( propName );
	}

	if( prop != null ){
		validateInputEntireApplication = Boolean.valueOf( prop );

		if( log.isDebugEnabled() ){
			log.debug( "using property: "+propName+" = "+prop );
		}
	}
	else{
		validateInputEntireApplication = null;
	}
}

	/**
	 * Defines the names of the given Tag elements, each prefixed with '*',
	 * and an evaluator for each tag expression on the task.
	 * @param tags
	 * @param task
	 */
	private void doTags(Tags tags, PmTask task) {
		List<Tag> tagList = tags.getTag();
		List<String> tagNames = new ArrayList<String>();
		List<Expression> tagExpressions = new ArrayList<Expression>();
		
		for (Tag tag : tagList) {
			tagNames.add(new StringBuilder().append('*').append(tag.getTagName()).toString());
			org.eclipse.bpel.model.Expression expr = tag.getTagExpression();			
			Expression evaluator = createEvaluator(expr.getExpressionLanguage(), expr.getBody().toString(), task, true, true);
			tagExpressions.add(evaluator);
		}
		BxAttributes.TAG_NAMES.define(context, task, tagNames.toArray(new String[0]));
		BxAttributes.TAG_EXPRESSIONS.define(context, task, tagExpressions.toArray(new Expression[0]));
	}


	private void setHaltOnError(ExtensibleElement emfActivity, PmTask task) {
		if (system.getDefaultExecMode().equals(PmExecMode.PERSISTENT) && isServiceProcess == false) {
			String haltOnErrorAttr = getExtendedAttribute(emfActivity, haltOnError);
			boolean retry = false;
			if (haltOnErrorAttr != null && haltOnErrorAttr.length() > 0) {
				retry = is_true.equalsIgnoreCase(haltOnErrorAttr);
			}
			else {
				retry = processRetryAllowed;
			}
			if (retry) {
				// set the haltOnError attribute at scope or non-scope level
				PmTask parent = task.getParent(context);
				if (parent.isBehaviorInstanceof(context, BxScopeBehavior.class)) {
					parent = parent.getParent(context);
				}
				if (parent.getTag(context) == 2 && parent.getParent(context).isBehaviorInstanceof(context, BxScopeBehavior.class)) {
					PmTask scope = parent.getParent(context);
					if (!BxAttributes.HALT_ON_ERROR.isDefined(context, scope)) {
						BxAttributes.HALT_ON_ERROR.define(context, scope, true);
					}
				}
				else if (!BxAttributes.HALT_ON_ERROR.isDefined(context, task)) {
					BxAttributes.HALT_ON_ERROR.define(context, task, true);
				}
			}
		}
	}
	
	/**
	 * Defines an evaluator for the script held in the named extension element on the task.
	 * @param task
	 * @param emfActivity
	 * @param elementName
	 * @param attribute
	 */
	private void doTaskScriptEvaluator(PmTask task, Activity emfActivity, String elementName, BxAttributes attribute) {
		Element scriptElement = getExtendedElement(emfActivity, elementName);
		if (scriptElement != null) {
			String expressionLanguage = scriptElement.getAttribute(expressionLanguageAttribute);
			String expr = scriptElement.getTextContent();
			Expression evaluator = createEvaluator(expressionLanguage, expr, task, true, false);
			attribute.define(context, task, evaluator);
			if (!BxAttributes.HALT_ON_ERROR.isDefined(context, task)) {
				setHaltOnError(emfActivity, task);
			}
		}
	}
	
	private void doInputBindings(PmTask task, Activity emfActivity) {
		InputBindings inputBindings = getExtensibilityElement(emfActivity, InputBindings.class);
		if (inputBindings != null) {
			EList<com.tibco.bx.bpelExtension.extensions.Expression> list = inputBindings.getInputBinding();
			if (list != null && list.size() > 0) {
				Expression[] evaluators = new Expression[list.size()];
				for (int i = 0; i < list.size(); i++) {
					evaluators[i] = createEvaluator(list.get(i).getLanguage(), list.get(i).getText(), task, true, false);
				}
				BxAttributes.INPUT_BINDINGS_ATTR.define(context, task, evaluators);
				if (! BxAttributes.HALT_ON_ERROR.isDefined(context, task)) {
					setHaltOnError(emfActivity, task);
				}
			}
		}
	}
	
	private void doActivityContext(PmTask task, ExtensibleElement activity) {
		ActivityContext activityContext = getExtensibilityElement(activity, ActivityContext.class);
		if (activityContext != null) {
			List<ActivityContextVariable> variables = activityContext.getContextVariables();
			if (variables != null && variables.size() > 0) {
				Map<String,Map<String,String>> faults = null;
				Map<String,String> input = null;
				Map<String,String> output = null;
				for (ActivityContextVariable var : variables) {
					if ((var.getParameter().getDirection()).equals(ContextDirection.INPUT_LITERAL)) {
						if (input == null) {
							input = new HashMap<String, String>();
						}
						input.put(var.getVariableName(), var.getParameter().getName());
					}
					else if ((var.getParameter().getDirection()).equals(ContextDirection.OUTPUT_LITERAL)) {
						if (output == null) {
							output = new HashMap<String, String>();
						}
						output.put(var.getVariableName(), var.getParameter().getName());
					}
					else if ((var.getParameter().getDirection()).equals(ContextDirection.FAULT_LITERAL)) {
						if (var.getParameter().getFaultNames() == null || var.getParameter().getFaultNames().isEmpty()) {
							String faultName = getFaultName(var.getVariableName());
							if (faults == null) {
								faults = new HashMap<String,Map<String,String>>();
							}
							if (faults.get(faultName) == null) {
								faults.put(faultName, new HashMap<String,String>());
							}
							faults.get(faultName).put(var.getVariableName(), var.getParameter().getName());
						}
						else {
							// when several fault names are bound, only the one matching the
							// fault name in the variable name is used
							for (String faultName : var.getParameter().getFaultNames()) {
								if (faults == null) {
									faults = new HashMap<String,Map<String,String>>();
								}
								if (var.getParameter().getFaultNames().size() > 1 && !faultName.equals(getFaultName(var.getVariableName())))
								{
									continue;
								}
								if (faults.get(faultName) == null) {
									faults.put(faultName, new HashMap<String,String>());
								}
								faults.get(faultName).put(var.getVariableName(), var.getParameter().getName());
							}
						}
					}
				}
				if (faults != null) {
					BxAttributes.FAULT_CONTEXT_INFO.define(context, task, faults);
				}
				if (input != null) {
					BxAttributes.INPUT_CONTEXT_INFO.define(context, task, input);
				}
				if (output != null) {
					BxAttributes.OUTPUT_CONTEXT_INFO.define(context, task, output);
				}
			}
		}
	}
	
	private String getFaultName(String varName) {
		Pattern p = Pattern.compile( "(?<=-Fault-).*" );
		Matcher m = p.matcher( varName );
		if ( m.find() ) {
			return m.group();
		}
		return "";
	}
    
    /**
     * Searches the child tasks depth-first for the first one that has a task type
     * and returns its name as the migration point name.
     *  
     * @param task
     * @return migration point name, if any migration points found; otherwise, null
     */
    public String getMigrationPointName(PmTask task) {
    	String result = null;
    	List<PmTask> childTasks = task.getChildTasks(context, (short) 1);
    	for (PmTask child : childTasks) {
    		if (BxAttributes.TASK_TYPE.getValue(context, child) != null) {
    			result = child.getName(context);
    			break;
    		}
    		result = getMigrationPointName(child);
    		if (result != null) {
    			break;
    		}
    	}
    	return result;
    }
    
    public static String getExtendedAttribute(ExtensibleElement bpelElement, String attributeName) {
    	return getExtendedAttribute(bpelElement, attributeName, n2bpelNamespace);
    }
    
    public static String getExtendedAttribute(ExtensibleElement bpelElement, String attributeName, String namespace) {
		String result = null;

		if (bpelElement instanceof ExtensionActivity) {
			// parse element
			Element element = null;
			NodeList nodeList = ((ExtensionActivity) bpelElement).getElement().getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				String nodeUri = node.getNamespaceURI();
				if (namespace.equals(nodeUri)) {
					// found!
					element = (Element) node;
					break;
				}
			}
			if (element != null) {
				result = element.getAttributeNS(namespace, attributeName);
			}
			
			return result;
		}
		EList elist = bpelElement.getEExtensibilityElements();
		Iterator iter = elist.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (!(obj instanceof UnknownExtensibilityAttribute)) {
				continue;
			}
			UnknownExtensibilityAttribute extension = (UnknownExtensibilityAttribute) obj;
			Element element = extension.getElement();
			if (element != null && namespace.equals(element.getNamespaceURI())) {
				String attrValue = element.getAttribute(attributeName);
				if (attrValue != null && attrValue.length() > 0) {
					result = attrValue;
					break;
				}
			}
		}
		if (result == null && bpelElement.getElement() != null) {
			// fall back to an attribute on the element itself
			String attr =  bpelElement.getElement().getAttributeNS(namespace, attributeName);
			if (attr != null && attr.length() > 0) {
				result = attr;
			}
		}
		
		return result;
    }
	

	
	public static Element getExtendedElement(ExtensibleElement bpelElement, String elementName) {
		Element result = null;
		if (bpelElement instanceof ExtensionActivity) {
			Element element = ((ExtensionActivity) bpelElement).getElement();
			Element extensionChild = XMLHelper.getFirstChildElement(element);
			NodeList nodeList =extensionChild.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				String nodeUri = node.getNamespaceURI();
				if (n2bpelNamespace.equals(nodeUri) && node instanceof Element) {
					Element nodeElem = (Element) node;
					if (nodeElem.getLocalName().equals(elementName)) {
						result = (Element) node;
						break;
					}
				}				
			}
			
			return result;
		}
		EList elist = bpelElement.getEExtensibilityElements();
		Iterator iter = elist.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (!(obj instanceof UnknownExtensibilityElement)) {
				continue;
			}
			UnknownExtensibilityElement extension = (UnknownExtensibilityElement) obj;
			Element element = extension.getElement();
			if (element != null && n2bpelNamespace.equals(element.getNamespaceURI())) {
				if (elementName.equals(element.getLocalName())) {
					result = element;
					break;
				}
			}		
		}
		
		return result;
	}	
	
	public static Element getExtendedElement2(ExtensibleElement bpelElement, String elementName) {
		Element top = bpelElement.getElement();
		for (Node node = top.getFirstChild().getNextSibling(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && n2bpelNamespace.equals(node.getNamespaceURI())) {
				Element element = (Element) node;
				if (elementName.equals(element.getLocalName())) {
					return element;
				}
			}
		}
		return null;
	}
	
	public static Object getExtendedElementAsEmfObject(ExtensibleElement bpelElement, String elementName) {
		Object result = null;
		
		Element resultElement = getExtendedElement(bpelElement, elementName);
		if (resultElement != null) {
			result = EObjectActivityDeserializer.unmarshall(resultElement);
		}
		
		return result;
	}
		
	public static List<Element> getExtendedElements(ExtensibleElement bpelElement, String elementName) {
		List<Element> result = new ArrayList<Element>();
		
		if (bpelElement instanceof ExtensionActivity) {
			Element element = ((ExtensionActivity) bpelElement).getElement();
			NodeList list = element.getElementsByTagNameNS(n2bpelNamespace, elementName);
			for (int i = 0; i < list.getLength(); i++) {
				if (list.item(i) instanceof Element) {
					result.add((Element) list.item(i));
				}
			}
			
			return result;
		}
		
		EList elist = bpelElement.getEExtensibilityElements();
		Iterator iter = elist.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (!(obj instanceof UnknownExtensibilityElement)) {
				continue;
			}
			UnknownExtensibilityElement extension = (UnknownExtensibilityElement) obj;
			Element element = extension.getElement();
			if (n2bpelNamespace.equals(element.getNamespaceURI())) {
				if (elementName.equals(element.getLocalName())) {
					result.add(element);
				}
			}
		}
		
		return result;
	}
	
	private PmTask lookup(PmTask parent, String attributeName) {
		if (parent != null) {				
			if (parent.isAttributeDefined(context, attributeName)) {
				return parent;
			}
			return lookup(parent.getParent(context), attributeName);
		}
		return null;
	}
	/** 
	 * Walks up from this task to the first one that is an associated scope
	 * or that defines this partner link name.
	 * 
	 * @param parent
	 * @param partnerLinkName
	 * @return the task found, or null
	 */
	private PmTask lookupPartnerLink(PmTask parent, String partnerLinkName) {
		String id;
		if (parent != null) {	
			if (BxAttributes.IS_ASSOCIATED_SCOPE.getBooleanValue(context, parent)) {
				return parent;
			}
			id = parent.getId().getURI(context);
			if (partnerLinks.containsKey(id) &&
				partnerLinks.get(id).containsKey(partnerLinkName)) {
				return parent;
			}
			return lookupPartnerLink(parent.getParent(context), partnerLinkName);
		}
		return null;
	}
	
	/** 
	 * Walks up from this task to the first one that defines this partner link name.
	 * 
	 * @param parent
	 * @param partnerLinkName
	 * @return the task found, or null
	 */
	private PmTask lookupConfigScope(PmTask parent, String partnerLinkName) {
		String id;
		if (parent != null) {	
			id = parent.getId().getURI(context);
			
			// partnerLinks is keyed by the id of the enclosing scope, then by partner link name
			
			if (partnerLinks.containsKey(id) &&
				partnerLinks.get(id).containsKey(partnerLinkName)) {
				return parent;
			}
			return lookupConfigScope(parent.getParent(context), partnerLinkName);
		}
		return null;
	}
	
	/**
	 * Returns the reference config of this partnerLink in the given scope.
	 * If the scope is an associated scope, the defining scope is looked up first.
	 * 
	 * @param associatedScope
	 * @param partnerLinkName
	 * @return the reference config, or null
	 */
	private BxReferenceConfig lookupReferenceConfig(PmTask associatedScope, String partnerLinkName) {
		PmTask actual = associatedScope;
		if (BxAttributes.IS_ASSOCIATED_SCOPE.getBooleanValue(context, associatedScope)) {
			actual = lookupPartnerLink(associatedScope, partnerLinkName);
		}
		if (actual != null && partnerLinks.get(actual.getId().getURI(context)) != null) {
			return partnerLinks.get(actual.getId().getURI(context)).get(partnerLinkName);
		}
		return null;
	}
	
	public class Parameter {
		DataType dataType;
		boolean isArray;
		
		Parameter(DataType dataType, boolean isArray) {
			this.dataType = dataType;
			this.isArray = isArray;
		}
		public boolean isArray() {
			return isArray;
		}
		public DataType getType() {
			return dataType;
		}
	}

}
