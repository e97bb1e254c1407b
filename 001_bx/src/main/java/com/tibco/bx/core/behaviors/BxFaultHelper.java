package com.tibco.bx.core.behaviors;

import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.activity.BxCatchAllBehavior;
import com.tibco.bx.core.faults.BxException;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.PmxDataEnv;
import com.tibco.pvm.dataexch.xml.PmxDataMessageTypes;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Chooses which catch child of a task handles a thrown fault.
 */
public class BxFaultHelper
{

    /**
     * Only a BxException supplies a fault name and data; any other fault goes to the catch-all
     * child, or null when there is none. If several catch-all children exist, the last one wins.
     */
    public static PmTask getFaultHandler(PmContext ctx, PmTask task, Object fault)
    {
        PmTask result = null;
        QName faultName = null;
        Object faultData = null;
        PmTask catchAll = null;
        List<PmTask> catchTasks = new ArrayList<PmTask>();
        
        if (fault instanceof BxException)
        {
            faultName = ((BxException) fault).getQName();
            faultData = ((BxException) fault).getFaultData();

	        if (BxSystemHelper.getSystem(ctx).getLog().isDebugEnabled()) {
	            BxSystemHelper.getSystem(ctx).getLog().debug(
	                            "FaultName " + faultName);
	        }

        }
        
        if (task.hasChildTasks(ctx))
        {
            List<PmTask> children = task.getChildTasks(ctx, null);
            for (PmTask next : children)
            {
                if (next.isBehaviorInstanceof(ctx, BxCatchAllBehavior.class))
                {
                    catchAll = next;
                }
                else if (next.isBehaviorInstanceof(ctx, BxFaultHandler.class))
                {
                    catchTasks.add(next);
                }
            }
        }
        // No name selects the catch-all; a name alone uses name rules; a name with data uses type
        // rules. Each falls back to the catch-all.
        if (faultName == null)
        {
            result = catchAll;
        }
        else if (faultData == null)
        {
            result = applyRules(ctx, faultName, catchTasks);
            if (result == null)
            {
                result = catchAll;
            }
      }
        else
        {
            result = applyRules(ctx, faultName, catchTasks, faultData, task);
            if (result == null)
           {
                result = catchAll;
            }
        }
        return result;
    }

    private static PmTask applyRules(PmContext ctx, QName faultName,
            List<PmTask> catchTasks)
    {
        PmTask result = null;
        for (PmTask next : catchTasks)
        {        
        	// Catches that declare a fault variable are never matched by name alone.
        	if (BxAttributes.FAULT_VARIABLE_NAME.getValue(ctx, next) != null) {
        		continue;
        	}
        	
          QName catchFaultName = (QName) BxAttributes.FAULT_NAME.getValue(ctx, next);
          if (isMatchingName(faultName, catchFaultName)) {
                result = next;
                break;
            }
        }
        return result;
    }

    private static PmTask applyRules(PmContext ctx, QName faultName,
            List<PmTask> catchTasks, Object faultData, PmTask task)
    {
        PmTask result = null;
        QName faultMsgType = null;
        QName faultElementType = null;
        // WSDL messages are matched by message type. Other data is parsed first when it is a
        // String and is then matched by its root element's QName; a parse failure is ignored and
        // leaves the data unparsed.
        if (faultData instanceof PmxWSDLMessage)
        {
            faultMsgType = ((PmxWSDLMessage) faultData).getName();  
        	            
            if (BxSystemHelper.getSystem(ctx).getLog().isDebugEnabled())
            {
            	BxSystemHelper.getSystem(ctx).getLog().debug(
                            "faultMsgType " + faultMsgType);
            }

        }
        else
        {
            PmxDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(ctx, task);
            if(faultData instanceof String) {
            	try {
	            	faultData = dataEnv.getDefaultSerializer().deserializeNode((String) faultData);
            		faultData = dataEnv.getDefaultSerializer().getDocumentElement(faultData);
            	} catch(Exception ignore) {}
            }
            PmxDataMessageTypes messageType = dataEnv.isNode(faultData);
            if(messageType != null) {
            	faultElementType = dataEnv.getSerializerByType(messageType).createQName(faultData);
		            if (BxSystemHelper.getSystem(ctx).getLog().isDebugEnabled())
		            {
		            	BxSystemHelper.getSystem(ctx).getLog().debug(
		                        "faultElementType " + faultElementType);
		            }
            }
        }
        // The first pass needs both a matching name and a matching message or element type; the
        // first match in child order wins.
        for (PmTask next : catchTasks)
        {
          QName catchFaultName = 
            (QName) BxAttributes.FAULT_NAME.getValue(ctx, next);
          if (isMatchingName(faultName, catchFaultName))
          {
            QName msgType =
                (QName) BxAttributes.FAULT_MESSAGE_TYPE.getValue(ctx, next);
            QName elementType =
                (QName) BxAttributes.FAULT_ELEMENT.getValue(ctx, next);
            if (msgType != null && msgType.equals(faultMsgType))
            {
                return next;
            }
            else if((elementType != null) && elementType.equals(faultElementType)) {
                return next;
            }
          }
        }
        
        // Single-part fault data detection is not implemented; always false.
        boolean faultDataSinglePart = false;
        if (faultDataSinglePart)
        {
            // we wait for the first match based on Qname,
            // because the fault data takes precedence over the fault name
            for (PmTask next : catchTasks)
            {
              QName catchFaultName =
                (QName) BxAttributes.FAULT_NAME.getValue(ctx, next);
              if (isMatchingName(faultName, catchFaultName)) 
              {
                QName elementType =
                    (QName) BxAttributes.FAULT_ELEMENT.getValue(ctx, next);
                if (faultElementType != null && faultElementType.equals(elementType))
                {
                    return next;
                }
                
              }
            }
        }       
         
        // look for catch without msg or element, match on faultname
        result = applyRules(ctx, faultName, catchTasks); 
            if (result != null)
            {
                return result;
            }

        // look for catch without fault name, match on msg or element type
        for (PmTask next : catchTasks)
        {
      		   QName catchFaultName = 
        		     (QName) BxAttributes.FAULT_NAME.getValue(ctx, next);
        		        
        		   // Catches without a fault name match on message or element type alone.
        		   if (catchFaultName == null) {
   		   			QName msgType =
   		        		                (QName) BxAttributes.FAULT_MESSAGE_TYPE.getValue(ctx, next);   		        
   		        		            QName elementType =
   		        		                (QName) BxAttributes.FAULT_ELEMENT.getValue(ctx, next);
   		        		            
   		        		            if (faultMsgType != null && faultMsgType.equals(msgType))
   		        		            {
   		        		                return next;  
   		        		            }
   		        		            else if(faultElementType != null && faultElementType.equals(elementType)) {
   		        		                return next;  
   		        		            }
        	    }
        }
        
        if (faultDataSinglePart)
       {
           // we wait for the first match based on element types,
           // because the fault data takes precedence over the fault name
           for (PmTask next : catchTasks)
           {
        	 QName catchFaultName = (QName) BxAttributes.FAULT_NAME.getValue(ctx, next); 
        	 if (catchFaultName == null) {   
                 QName elementType = (QName) BxAttributes.FAULT_ELEMENT.getValue(ctx, next);
                 if (faultElementType != null && faultElementType.equals(elementType)) {
                    result = next;
                    break;
                 }
        	 }
           }
           return result;
       }       
         
        return null;
    }
    

    /*
     * This routine applies the rules for matching a fault name in a catch
     * statement with a fault name from the task being thrown.
     * 
     * Rule 1: If the names match in entirety, then there is a match.
     * Rule 2: If the names match in local part only and the namespace URI
     *         in the catch statement is either empty or not specified, 
     *         then there is a match.
     * 
     * @param faultName the name of the task being thrown
     * @param catchFaultName the name of the catch statement
     * @return true if the two match according to the rules above.
     */
    private static boolean isMatchingName(QName faultName, QName catchFaultName) {
        
        // A catch name without a namespace matches any namespace with the same local part, so a
        // catch on "fault" matches {ns}fault, but not the other way round. faultName must not be
        // null.
        boolean matchFound = false;
        
        // Rule 1:
        // Names match in entirety is a match.
        if (faultName.equals(catchFaultName)) {
          matchFound = true;
        
        // Rule 2:
        // If local part of names match, and the catch namespace
        // is not specified, then we have a match.
        } else if ((catchFaultName != null) &&
                (catchFaultName.getNamespaceURI() == null ||
                 catchFaultName.getNamespaceURI().length() < 1) &&
                 faultName.getLocalPart().equals(catchFaultName.getLocalPart())) {
          matchFound = true;
        }

        return matchFound;
    }
	
}
