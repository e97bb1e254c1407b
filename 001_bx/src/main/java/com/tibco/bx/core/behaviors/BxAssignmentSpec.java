package com.tibco.bx.core.behaviors;

import com.tibco.expr.core.Expression;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignExpr;

import java.io.Serializable;

import javax.xml.namespace.QName;

/**
 * One assign copy rule: which source the data comes from and which target it goes to. The from and
 * to fields are plain package-private fields, so code in this package can set them without the
 * setters.
 */
public class BxAssignmentSpec implements Serializable {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -4460653811404823739L;
	//from
	/*
	 * there are a few types of FROM:
	 * - variable (v)
	 *    - variable, part, query (v,p,q)
	 *    - variable, property (v,p)
	 * - partner link (p)
	 * - constant (c)
	 * - XPath Expression (x)
	 * 
	 * "from" is exactly one of the following combination of (v), (v,p), (v,p,q), or (p),(c),(x)
	 * if it's in the "variable , part, query" pattern, then part is required and query is optional
	 */
	String fromVariableName;
	String fromPart;
	String fromQueryContent;
	String fromPartnerLink;
	String fromEndpointReference;
	QName fromProperty;
	
	String fromLiteralValue;
	String fromExpression;

	/**
	 * Null means the attribute was absent, which differs from an explicit false. Callers must
	 * null-check before unboxing.
	 */
	Boolean ignoreMissingFromData;  
	Boolean keepSrcElementName;
	
	/**
	 * Stored as Expression but handed out as PmxBpelAssignExpr. getEvaluator throws
	 * ClassCastException if this field was set directly to any other Expression.
	 */
	Expression evaluator;
	
	//to
	/*
	 * there are a few types of TO:
	 * - variable (v)
	 *    - variable, part, query (v,p,q)
	 *    - variable, property (v,p)
	 * - partner link (p)
	 * - XPath Expression (x)
	 * 
	 * "to" is exactly one of the following combination of (v), (v,p), (v,p,q), or (p)
	 * if it's in the "variable , part, query" pattern, then part is required and query is optional
	 */
	String toVariableName;
	String toPart;
	String toQueryContent;
	String toPartnerLink;
	QName toProperty;	
	/**
	 * Name kept as spelled. toString never prints this field, because the "to" side has no literal
	 * branch.
	 */
	String toLliteralValue;
	String toExpression;
	
	
	/**
	 * Only fromLiteralValue is checked, so an empty string still counts as a literal. The other
	 * from fields do not affect the result.
	 */
	public boolean isLiteral() {
	    return (fromLiteralValue != null);
	}
	/**
	 * @return the fromEndpointReference
	 */
	public String getFromEndpointReference() {
		return fromEndpointReference;
	}
	/**
	 * @param fromEndpointReference the fromEndpointReference to set
	 */
	public void setFromEndpointReference(String fromEndpointReference) {
		this.fromEndpointReference = fromEndpointReference;
	}
	/**
	 * @return the fromLiteralValue
	 */
	public String getFromLiteralValue() {
		return fromLiteralValue;
	}
	/**
	 * @param fromLiteralValue the fromLiteralValue to set
	 */
	public void setFromLiteralValue(String fromLiteralValue) {
		this.fromLiteralValue = fromLiteralValue;
	}
	/**
	 * @return the fromPart
	 */
	public String getFromPart() {
		return fromPart;
	}
	/**
	 * @param fromPart the fromPart to set
	 */
	public void setFromPart(String fromPart) {
		this.fromPart = fromPart;
	}
	/**
	 * @return the fromPartnerLink
	 */
	public String getFromPartnerLink() {
		return fromPartnerLink;
	}
	/**
	 * @param fromPartnerLink the fromPartnerLink to set
	 */
	public void setFromPartnerLink(String fromPartnerLink) {
		this.fromPartnerLink = fromPartnerLink;
	}
	/**
	 * @return the fromProperty
	 */
	public QName getFromProperty() {
		return fromProperty;
	}
	/**
	 * @param fromProperty the fromProperty to set
	 */
	public void setFromProperty(QName fromProperty) {
		this.fromProperty = fromProperty;
	}
	/**
	 * @return the fromQueryContent
	 */
	public String getFromQueryContent() {
		return fromQueryContent;
	}
	/**
	 * @param fromQueryContent the fromQueryContent to set
	 */
	public void setFromQueryContent(String fromQueryContent) {
		this.fromQueryContent = fromQueryContent;
	}
	/**
	 * @return the fromVariableName
	 */
	public String getFromVariableName() {
		return fromVariableName;
	}
	/**
	 * @param fromVariableName the fromVariableName to set
	 */
	public void setFromVariableName(String fromVariableName) {
		this.fromVariableName = fromVariableName;
	}
	
	
	
	/**
	 * @return the fromExpression
	 */
	public String getFromExpression() {
		return fromExpression;
	}
	/**
	 * @param fromExpression the fromExpression to set
	 */
	public void setFromExpression(String fromExpression) {
		this.fromExpression = fromExpression;
	}
	
	/**
	 * @return the keepSrcElementName setting, or null when not set
	 */
	public Boolean isKeepSrcElementName() {
	    return keepSrcElementName;
	}
	
	/**
	 * @param setting the keepSrcElementName setting to set
	 */
	public void setKeepSrcElementName(Boolean setting) {
	    this.keepSrcElementName = setting;
	}
	
	
	
	
	/**
	 * The ignoreMissingFromData attribute value associated with the from element.
	 * 
	 * @return True or False the value of the attribute when present else NULL
	 */
	public Boolean getIgnoreMissingFromData() {
		return ignoreMissingFromData;
	}
	
	/**
	 * The ignoreMissingFromData attribute value associated with the from element.
	 * 
	 * @param ignoreMissingFromData the value of the attribute, or NULL when absent
	 */
	public void setIgnoreMissingFromData(Boolean ignoreMissingFromData) {
		this.ignoreMissingFromData = ignoreMissingFromData;
	}


	/**
	 * @return the toExpression
	 */
	public String getToExpression() {
		return toExpression;
	}
	/**
	 * @param toExpression the toExpression to set
	 */
	public void setToExpression(String toExpression) {
		this.toExpression = toExpression;
	}
	/**
	 * @return the toLliteralValue
	 */
	public String getToLliteralValue() {
		return toLliteralValue;
	}
	/**
	 * @param toLliteralValue the toLliteralValue to set
	 */
	public void setToLliteralValue(String toLliteralValue) {
		this.toLliteralValue = toLliteralValue;
	}
	/**
	 * @return the toPart
	 */
	public String getToPart() {
		return toPart;
	}
	/**
	 * @param toPart the toPart to set
	 */
	public void setToPart(String toPart) {
		this.toPart = toPart;
	}
	/**
	 * @return the toPartnerLink
	 */
	public String getToPartnerLink() {
		return toPartnerLink;
	}
	/**
	 * @param toPartnerLink the toPartnerLink to set
	 */
	public void setToPartnerLink(String toPartnerLink) {
		this.toPartnerLink = toPartnerLink;
	}
	/**
	 * @return the toProperty
	 */
	public QName getToProperty() {
		return toProperty;
	}
	/**
	 * @param toProperty the toProperty to set
	 */
	public void setToProperty(QName toProperty) {
		this.toProperty = toProperty;
	}
	/**
	 * @return the toQueryContent
	 */
	public String getToQueryContent() {
		return toQueryContent;
	}
	/**
	 * @param toQueryContent the toQueryContent to set
	 */
	public void setToQueryContent(String toQueryContent) {
		this.toQueryContent = toQueryContent;
	}
	/**
	 * @return the toVariableName
	 */
	public String getToVariableName() {
		return toVariableName;
	}
	/**
	 * @param toVariableName the toVariableName to set
	 */
	public void setToVariableName(String toVariableName) {
		this.toVariableName = toVariableName;
	}
	
	public PmxBpelAssignExpr getEvaluator() {
		return (PmxBpelAssignExpr)evaluator;
	}
	
	public void setEvaluator(PmxBpelAssignExpr ev) {
		evaluator=(Expression)ev;
	}
	
	public String toString() {
	    StringBuffer buf = new StringBuffer();
	    
	    // The first non-null source wins in the order variable, partner link, literal, expression,
	    // so only one is shown even if several are set. If none is set, the text starts with " ->
	    // ".
	    if (fromVariableName != null) {
	        buf.append("from variable=");
	        buf.append(fromVariableName);
	        
	        // A property takes precedence over part and query. Unset values print as "null", e.g.
	        // "from variable=v, part=null, query=null".
	        if (fromProperty != null) {
	            buf.append(", property=");
	            buf.append(fromProperty);
	        }
	        else {
	            buf.append(", part=");
	            buf.append(fromPart);
	            buf.append(", query=");
	            buf.append(fromQueryContent);
	        }
	    }
	    else if (fromPartnerLink != null) {
	        buf.append("from partner link=");
	        buf.append(fromPartnerLink);
	        buf.append(", endpoint=");
	        buf.append(fromEndpointReference);
	    }
	    else if (fromLiteralValue != null) {
	        buf.append("from literal=");
	        buf.append(fromLiteralValue);
	    }
	    else if (fromExpression != null) {
	        buf.append("from expression=");
	        buf.append(fromExpression);
	    }
	    
	    buf.append(" -> ");

        // Same precedence as the from side, but without a literal branch. If nothing is set, the
        // text ends with " -> ".
        if (toVariableName != null) {
            buf.append("to variable=");
            buf.append(toVariableName);
            
            if (toProperty != null) {
                buf.append(", property=");
                buf.append(toProperty);
            }
            else {
                buf.append(", part=");
                buf.append(toPart);
                buf.append(", query=");
                buf.append(toQueryContent);
            }
        }
        else if (toPartnerLink != null) {
            buf.append("to partner link=");
            buf.append(toPartnerLink);
        }
        else if (toExpression != null) {
            buf.append("to expression=");
            buf.append(toExpression);
        }

        
	    return buf.toString();
	}


}
