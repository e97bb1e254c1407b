package com.tibco.bx.core.behaviors.activity;

import java.io.Serializable;

/**
 * BxPriorStep is a serializable java bean that represents a step in the process
 * model, identified by its id.
 */
public class BxPriorStep implements Serializable {
	private static final long serialVersionUID = 7382221782085736343L;
	private String id;
   
   /**
    * Only classes in this package can create instances. The id is stored as given, with no null
    * check.
    */
   BxPriorStep(String priorStep) {
	   this.id=priorStep;
   }

   /**
    * @return A unique identifier of the prior step.
    */
   public String getId() {
	return id;
   }  
}
