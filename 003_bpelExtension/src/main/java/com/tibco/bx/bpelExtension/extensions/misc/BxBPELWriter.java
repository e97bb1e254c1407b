/*
 * Subclasses the BPEL writer only to re-declare inherited conversion methods. Each one passes its
 * arguments straight to the base implementation and returns its result unchanged.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import javax.wsdl.extensions.ExtensibilityElement;

import org.eclipse.bpel.model.Copy;
import org.eclipse.bpel.model.Correlations;
import org.eclipse.bpel.model.Expression;
import org.eclipse.bpel.model.ExtensibleElement;
import org.eclipse.bpel.model.FaultHandler;
import org.eclipse.bpel.model.Variables;
import org.eclipse.bpel.model.resource.BPELWriter;
import org.w3c.dom.Element;

public class BxBPELWriter extends BPELWriter {
	
	protected Element correlations2XML(Correlations correlations){
		return super.correlations2XML(correlations);
	}
	
	protected void faultHandler2XML(Element ele, FaultHandler fh){
		super.faultHandler2XML(ele, fh);
	}
	
	protected Element copy2XML(Copy cc){
		return super.copy2XML(cc);
	}
	
	/**
	 * Public so that code outside the writer can convert one WSDL extensibility element into a DOM
	 * element using the base writer's logic.
	 */
	public Element extensibilityElement2XML(ExtensibilityElement element){
		//make the below method accessable from outside
		return super.extensibilityElement2XML(element);
	}
	
	protected void extensibleElement2XML(ExtensibleElement eleExt, Element element){
		super.extensibleElement2XML(eleExt,element);
		
	}
	
	protected Element  variables2XML(Variables vrbls){
		return super.variables2XML(vrbls);
	}
	
	protected Element expression2XML(Expression eleBPEL, String nameElement){
		return super.expression2XML(eleBPEL,nameElement);
	}
	
	
}
