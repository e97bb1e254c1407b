/*
 * Helpers that process behaviours use to read and write process-instance attributes. saveSubject
 * writes the caller's security subject to the instance, along with the GUID and login name taken
 * from the subject's SAML assertions, the platform correlation ids and a delimited list of
 * authorised organisation ids. appendLoopIndex makes per-iteration keys unique by adding
 * multi-instance and parallel-loop counters. getDeadline turns a scope's timer into a due date.
 * The other members are type and trait checks, plus a shared ISO-8601 formatter whose use is
 * synchronised.
 */
package com.tibco.bx.util;

import com.tibco.bx.api.BxOrganizationList;
import com.tibco.bx.api.sec.BxSystemAction;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.behaviors.activity.BxForEachBehavior;
import com.tibco.bx.core.behaviors.activity.BxScopeBehavior;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;
import com.tibco.pvm.api.util.attr.PmAttrFilter;
import com.tibco.pvm.api.util.attr.PmAttribute;
import com.tibco.pvm.api.util.attr.filters.PmFilterAttrsByNameList;
import com.tibco.pvm.services.action.PmTimedActionService;
import com.tibco.pvm.services.action.timed.PmTimedAction;
import com.tibco.pvm.services.action.timed.PmTimerSpec;
import com.tibco.pvm.services.action.timed.specs.PmDeadlineTimerSpec;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.security.auth.Subject;

import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Attribute;
import org.opensaml.saml2.core.AttributeStatement;
import org.opensaml.xml.schema.XSString;

public class BxAttrHelper {
    
    /**
     * Selects the three platform id attributes that saveSubject writes together.
     */
    public static final PmFilterAttrsByNameList platformFilter = new PmFilterAttrsByNameList(Arrays.asList(new String[]{
            BxAttributes.PLATFORM_CORRELATION_ID.getName(), BxAttributes.PLATFORM_CONTEXT_ID.getName(), 
            BxAttributes.PLATFORM_PARENT_CONTEXT_ID.getName()}));

    public static final class PmFilterAttrsByTags implements PmAttrFilter {
        private final short m_traits;

        public PmFilterAttrsByTags(short traits) {
            m_traits = traits;
        }

        /**
         * Keeps attributes whose traits value equals the tag exactly and drops those with null
         * traits. The loop runs from the end, so matches come out in reverse input order; an empty
         * input gives an empty list.
         */
        public List<PmAttribute> filter(List<PmAttribute> rawList) {
            List<PmAttribute> filtered = new ArrayList<PmAttribute>();
            for (int i = rawList.size() - 1; i >= 0; i--) {
                if (rawList.get(i).getTraits() != null && rawList.get(i).getTraits().shortValue() == m_traits)
                    filtered.add(rawList.get(i));
            }
            return filtered;
        }
    }
    
    
    /**
     * This method will check whether the data type is a CDS type or not
     * @param type data type to be checked
     * @return true if it is a CDS type
     */
    public static boolean isCDSType(DataType type) {
        // The namespace must match exactly and the local name must be CDS or CDS_ARRAY. getSpace
        // is cast to String, so a non-String value throws.
        if (((String)type.getTypeName().getSpace()).equals("org.eclipse.emf.ecore")
             && (type.getTypeName().getLocalName().equals("CDS") 
                     || type.getTypeName().getLocalName().equals("CDS_ARRAY"))) {
            return true;
        }
        return false;
    }
    
    /**
     * This method will check whether the data type is a GOREF type or not
     * @param type data type to be checked
     * @return true if it is a GOREF type
     */
    public static boolean isGOREFType(DataType type) {
        // Same test as isCDSType, but for the com.tibco.bx namespace with GOREF or GOREF_ARRAY.
        if (((String)type.getTypeName().getSpace()).equals("com.tibco.bx")
             && (type.getTypeName().getLocalName().equals("GOREF") 
                     || type.getTypeName().getLocalName().equals("GOREF_ARRAY"))) {
            return true;
        }
        return false;
    }

    /**
     * A traits value of 1 marks a property attribute; null traits count as not a property.
     */
    public static boolean isPropertyType(PmAttribute attr) {
        if (attr.getTraits() != null && 1 == attr.getTraits().shortValue()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds prefix, alias, operation and optional exchange joined by dots. For example, prefix
     * "reply", alias 3, operation "op" and exchange "mx" give "reply3.op.mx", and a null exchange
     * gives "reply3.op".
     */
    public static String constructAttributeName(String prefix, int alias, String operationName, String messageExchange) {
        String replyAttr = prefix + alias + "." + operationName;
        if (messageExchange != null) {
            replyAttr = replyAttr + "." + messageExchange;
        }
        return replyAttr;
    }

    /**
     * A null invokeInfo skips the subject and id steps, but organisation ids are still looked up,
     * with a null subject.
     */
    public static void saveSubject(PmContext context, PmProcessInstance instance, BxInvocationInfo invokeInfo) {
        Subject subject = null;
        if (invokeInfo != null) {
            subject  = invokeInfo.getSubject();
            if (subject != null) {
                instance.setAttributeValue(context, BxAttributes.SUBJECT.getName(), subject);
                // The originator is written only when a GUID attribute is found in the subject's
                // SAML assertions.
                final String originator = getGuid(subject);               
                if (originator != null) { // cds
                    instance.setAttributeValue(context, BxAttributes.ORIGINATOR.getName(), originator);
                }
                
                final String originatorName = getUsername(subject);
                // Unlike the GUID, the name is written only if the process defines the attribute.
                if (originatorName != null && instance.isAttributeDefined(context, BxAttributes.ORIGINATOR_NAME.getName())) { // cds
                    instance.setAttributeValue(context, BxAttributes.ORIGINATOR_NAME.getName(), originatorName);
                }
                
            }
            
            // If any one id is present all three are written, so the absent ones are stored as
            // null.
            if (invokeInfo.getCorrelationId() != null || invokeInfo.getContextId() != null 
                    || invokeInfo.getParentContextId() != null) {
                instance.setAttributeValue(context, BxAttributes.PLATFORM_CORRELATION_ID.getName(), invokeInfo.getCorrelationId());
                instance.setAttributeValue(context, BxAttributes.PLATFORM_CONTEXT_ID.getName(), invokeInfo.getContextId());
                instance.setAttributeValue(context, BxAttributes.PLATFORM_PARENT_CONTEXT_ID.getName(), invokeInfo.getParentContextId());
            }
        }
        BxSystemImpl system = BxSystemHelper.getSystem(context);
        BxOrganizationList orgList = system.getOrganizationIds(system, BxSystemAction.START_PROCESS_INSTANCE, subject);
        if (orgList != null) {
            List<String> orgIds = Arrays.asList(orgList.getIds());
            if (orgIds != null && orgIds.size() > 0) {
                // The string begins and ends with ';', so every id in it sits between two
                // delimiters.
                StringBuffer buf = new StringBuffer(";"); // we start and finish with a delimiter
                int maxOrgs = 6;  // default of 6
                int len = 0; // default value
                // With len at 0 this branch is skipped and the cap stays 6. A positive len would
                // allow one id per 37 characters after the leading delimiter; for example, len 223
                // gives 6.
                if (len > 0) maxOrgs = (int)((len - 1) / 37); // length of GUID plus delimiter
                if (orgIds.size() > maxOrgs) {
                    // Too many ids is logged as an error when org filtering is on and as a warning
                    // otherwise. Either way the list is cut to its first maxOrgs entries, so 8 ids
                    // keep the first 6.
                    if (BxAttrHelper.doFilterByOrgs()) {
                        system.getLog().error(context, instance, BxMessageBundle.TOO_MANY_ORG_IDS, new Object[]{orgIds}, null, null);
                    } else {
                        system.getLog().warn(context, instance, BxMessageBundle.TOO_MANY_ORG_IDS, new Object[]{orgIds}, null, null);
                    }
                    orgIds = orgIds.subList(0, maxOrgs); // reduce to maximum length using initial segment
                }
                for (String orgId : orgIds) {
                    buf.append(orgId + ";");
                }
                instance.setAttributeValue(context, BxAttributes.ORGANIZATION_IDS.getName(), buf.toString());
                if (system.getLog().isDebugEnabled()) {
                    system.getLog().debug(context, instance, "organization ids = " + buf.toString(), null);
                }
            }
            
        }
    }
    
    @SuppressWarnings("unchecked")
    public static Set<String> getAllowedMigrationPoints(PmContext context, PmProcessDefinition process) {
        // The attribute value is cast unchecked to a set of strings; a null value is returned as
        // null.
        Set<String> ret = (Set<String>)BxAttributes.ALLOWED_MIGRATION_POINTS.getValue(context, process);
        return ret;
    }
    
    /**
     * @param samlAssertions assertions in which the attribute is looked up
     * @param aAttributeName friendly name of the requested attribute
     * @return requested attribute value
     */
    private static String getAttribute(Set<Assertion> samlAssertions,String aAttributeName) { 
        // Scans every attribute statement of every assertion. It returns the first value, cast to
        // XSString, of the first attribute whose friendly name matches; null assertions or no
        // match give null.
        if(samlAssertions!=null) {
          
            for (Assertion saml : samlAssertions) { 
                List<AttributeStatement> attributeStmntsLst=saml.getAttributeStatements();
                for (AttributeStatement attributes: attributeStmntsLst) { 
                    List<Attribute> attributeLst = attributes.getAttributes();
                    for (Attribute attr : attributeLst) { 
                        String attrFriendlyName = attr.getFriendlyName();
                        if(aAttributeName.equals(attrFriendlyName)) {
                            return ((XSString)attr.getAttributeValues().get(0)).getValue();
                        }
                    }
                }
            } 
        }
        return null;
    }
    
    public static final String GUID = "com.tibco.n2.de.model.resource.guid";
    public static final String LOGIN_NAME = "com.tibco.n2.de.model.resource.name";

    
    /**
     * Reads from the subject's public SAML assertion credentials; a null subject gives null.
     */
    public static String getGuid(Subject subject){
        if(subject == null) return null;
        return getAttribute(subject.getPublicCredentials(Assertion.class), GUID);
    }
    
    public static String getUsername(Subject subject){
        if(subject == null) return null;
        return getAttribute(subject.getPublicCredentials(Assertion.class), LOGIN_NAME);
    }
    
    /**
     * Adds loop counters to the key so that each iteration gets its own key. First it appends the
     * instance number of the multi-instance task that owns the associated scope, which is either
     * given or found by walking up the parents. Then, if the process has a parallel loop, it
     * appends the counter of the nearest enclosing parallel foreach. For example, key "k" with
     * instance 2 and counter 3 becomes "k23".
     */
    public static String appendLoopIndex(PmContext context, PmTask workingTask, String key, PmTask associatedScope) {
        String newKey = key;
        if (associatedScope == null) {
            PmTask task = workingTask.getParent(context);
            // Stops at the nearest scope marked as associated; that scope's parent is cast to a
            // multi-instance task.
            while (task != null) {
                if (task.isBehaviorInstanceof(context, BxScopeBehavior.class) && BxAttributes.IS_ASSOCIATED_SCOPE.getBooleanValue(context, task)) {
                    newKey += ((PmMultiInstanceTask)task.getParent(context)).getInstanceNum(context);
                    break;
                }
                task = task.getParent(context);
            }
        } else {
            newKey += ((PmMultiInstanceTask)associatedScope.getParent(context)).getInstanceNum(context);
        }
        
        if (BxAttributes.HAS_PARALLEL_LOOP.getBooleanValue(context, workingTask.getPrototype(context).getProcess(context))) {
            PmTask wu =  workingTask.getPrototype(context);
            while (wu != null) {
                // Only the nearest foreach counts: a sequential one ends the search without adding
                // a counter.
                if (wu.isBehaviorInstanceof(context, BxForEachBehavior.class)) {
                    if (BxAttributes.PARALLEL.getBooleanValue(context, wu)) { // parallel foreach
                        String counterName = BxAttributes.COUNTER_NAME.getStringValue(context, wu);
                        Integer loopCounter = (Integer)BxVariableHelper.lookupUntypedRawValue(context, counterName, workingTask);
                        newKey += loopCounter;
                        return newKey;
                    } else {
                        break; // not parallel foreach
                    }
                }
                wu = wu.getParent(context);
            }
        }
        return newKey;
    }

    
    /**
     * Filtering is off when the property is unset or "no" in any case; any other value, even
     * "false", turns it on.
     */
    public static boolean doFilterByOrgs() {
        String filterByOrgs = java.lang.System.getProperty("com.tibco.bx.filterByOrgs");
        if (filterByOrgs == null) return false;
        if ("no".equalsIgnoreCase(filterByOrgs)) return false;
        return true;
    }
    
    private static SimpleDateFormat ISO8601FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    
    /**
     * SimpleDateFormat is not thread-safe, so the shared instance is locked. Its Z pattern gives
     * an offset such as +0530, which the last step turns into +05:30 by inserting a colon before
     * the final two characters.
     */
    public static String getDateAsISO8601String(Date date) {
        String result;
        synchronized (ISO8601FORMAT) {
            result = ISO8601FORMAT.format(date);
        }
        // insert a colon into the zone offset
        result = result.substring(0, result.length()-2) + ":" + result.substring(result.length()-2);

        return result;
    }
    
    /**
     * Finds the nearest enclosing scope that defines a timer id and asks the Timed Action service
     * for that timer; only a deadline-type timer gives a due date. When there is no due date and
     * showExpired is set, the scope's stored timer value is returned. With no such scope the
     * result is null.
     */
    public static Date getDeadline(PmContext context, PmTask task, boolean showExpired) {
        Date deadline = null;
        PmWorkUnit scope = BxVariableHelper.lookupScopeActivityInContext(context, BxAttributes.TIMER_ID.getName(), task);
        String timerId = null;
        if(scope != null){
            timerId = (String) BxAttributes.TIMER_ID.getValue(context, scope);
            if(timerId != null) {
                PmTimedActionService timer
                    = (PmTimedActionService)context.getSession().getServiceCatalog().getService("Timed Action");
                PmTimedAction timerAction = timer.getAction(context, timerId);
                if (timerAction != null) {
                    PmTimerSpec timerSpec = timerAction.getTimerSpec();
                    if (timerSpec.getType() == PmTimerSpec.Type.DEADLINE) {
                        deadline = ((PmDeadlineTimerSpec) timerSpec).getDueDate();
                    }
                }
            }
            if(deadline == null && showExpired){
                deadline = (Date) BxAttributes.TIMER_VALUE.getValue(context, scope);
            }            
        }
        return deadline;
    }
}
