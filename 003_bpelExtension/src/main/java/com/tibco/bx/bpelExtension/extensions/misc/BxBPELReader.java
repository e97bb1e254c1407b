/*
 * Extends the BPEL reader by re-declaring inherited parsing methods, each of which delegates to
 * the base implementation. It also runs the process's post-load tasks after the base second pass.
 * Because those tasks start only once the base pass2 has finished, they see the model that pass
 * built.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import java.util.List;

import org.apache.xerces.parsers.DOMParser;
import org.eclipse.bpel.model.Catch;
import org.eclipse.bpel.model.CatchAll;
import org.eclipse.bpel.model.Copy;
import org.eclipse.bpel.model.Correlations;
import org.eclipse.bpel.model.Expression;
import org.eclipse.bpel.model.ExtensibleElement;
import org.eclipse.bpel.model.resource.BPELReader;
import org.eclipse.bpel.model.resource.BPELResource;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.w3c.dom.Element;

public class BxBPELReader extends BPELReader{
	
	public BxBPELReader(){
		super();
	}
	
	public BxBPELReader(DOMParser domParser){
		super(domParser);
	}
	
	/**
	 * Public so that code outside the reader can parse a single correlations element; the result
	 * is whatever the base reader builds.
	 */
	public Correlations xml2Correlations(Element ele){
		//make the below method accessable from outside
		return super.xml2Correlations(ele);
	}

	
	protected Catch xml2Catch(Element ele){
		return super.xml2Catch(ele);
	}
	
	
	protected CatchAll xml2CatchAll(Element ele){
		return super.xml2CatchAll(ele);
	}
	
	
	protected Copy xml2Copy(Element ele){
		return super.xml2Copy(ele);
	}
	
	protected void xml2ExtensibleElement(ExtensibleElement eEle, Element ele){
		super.xml2ExtensibleElement(eEle, ele);
	}
	
	protected  Expression xml2Expression(Element eleExpr){
		return super.xml2Expression(eleExpr);
	}
	
	protected void setVariable(Element eleBPELActivity, EObject eObject, String xpath, EReference eReference){
		super.setVariable(eleBPELActivity, eObject, xpath, eReference);
	}
	
	protected void pass2(){
			super.pass2();
			// run the post-load tasks registered on the process
			List <Runnable>list = ((BPELResource) getResource()).getProcess().getPostLoadRunnables();
			if(list!=null){
				if(list.size() > 0){
					// The size is read again on each iteration, so tasks that an earlier task
					// appends to the list also run, in index order. A null or empty list runs
					// nothing.
					for(int i=0;i<list.size();i++){
						Runnable r = list.get(i);
						r.run();
					}
				}	
			}
			
		}
	
}
