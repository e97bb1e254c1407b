/*
 * Builds, for one revision of a process template instance, one activity context per task that the
 * system reports for the template's process, pairing each task with the extension registered under
 * its qualified name. All contexts are created first and then initialised in list order. If an
 * init fails, the activities initialised before it are destroyed and the constructor rethrows that
 * failure. destroyActivities later tears down every activity, gathers all failures into one
 * exception, and empties the list.
 */
package com.tibco.bx.core.behaviors;

import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.activity.BxActivityTemplateInstanceContextImpl;
import com.tibco.bx.plugin.ConfigurationDetails;
import com.tibco.bx.plugin.ProcessTemplateInstanceAware;
import com.tibco.neo.exception.ContainingRuntimeException;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.namespace.QName;

public class BxProcessTemplateRevision {

    private BxProcessTemplateInstance templateInstance;
    /**
     * Stays null when the system reports no activities for the process, which is why
     * destroyActivities checks for null.
     */
    private List<BxActivityTemplateInstanceContextImpl> activities;

    /**
     * Create a process revision and initialise its activities.
     * @param context PM context
     * @param template the process template instance this revision belongs to
     * @param revisionNumber the revision number
     * @throws Exception if an activity fails to initialise
     */
    public BxProcessTemplateRevision(PmContext context,
            BxProcessTemplateInstance template, int revisionNumber) throws Exception {
        this.templateInstance = template;
        BxSystemImpl system = BxSystemHelper.getSystem(context);
        // Maps each task of the template's process to its configuration details; the revision
        // number is handed to every activity context.
        Map<PmTask, ConfigurationDetails> processActivities = system.getActivities(templateInstance.getProcess().getId());
        if ((processActivities != null) && !processActivities.isEmpty()) {
                    this.activities = new ArrayList<BxActivityTemplateInstanceContextImpl>(
                            processActivities.size());
                    Iterator<Entry<PmTask, ConfigurationDetails>> iter = processActivities.entrySet().iterator();
                    while (iter.hasNext()) {
                        Entry<PmTask, ConfigurationDetails> next = iter.next();
                        QName qname = (QName) BxAttributes.QNAME.getValue(context, next.getKey());
                        // An extension that does not implement ProcessTemplateInstanceAware makes
                        // this cast throw ClassCastException.
                        ProcessTemplateInstanceAware activity = (ProcessTemplateInstanceAware) system.getExtensionRegistry().
                        getExtension(qname);
                        activities.add(new BxActivityTemplateInstanceContextImpl(context, next
                                .getKey(), activity, next.getValue(), this.templateInstance, Integer.valueOf(revisionNumber)));

                    }
                    // Called only after every context is built, so a failed lookup or cast above
                    // leaves no activity initialised.
                    initActivities();
                }
        } 
    
    private void initActivities() throws Exception {
        // Try to call extension's controller server init method.
        int errorIndex = -1;
        Exception caught = null;
        // Example: with three activities where the second init throws, errorIndex becomes 1, only
        // the first is destroyed, and the third is never initialised.
        for (BxActivityTemplateInstanceContextImpl c : this.activities) {
            try {
                c
                        .getActivity()
                        .init(
                                c,
                                c
                                .getConfigurationDetails());
            } catch (Exception e1) {
                errorIndex = this.activities
                        .indexOf(c);
                caught = e1;
                break;
            }
        }
        if (caught != null) {
            // Destroy the activities initialised before the failing one.
            for (int i = 0; i < errorIndex; i++) {
                // Destroy failures are ignored here so that the init exception is the one the
                // caller receives.
                try {
                    this.activities
                            .get(i)
                            .getActivity()
                            .destroy(
                                    this.activities.get(i),
                                    this.activities.get(i).getConfigurationDetails());
                } catch (Exception e) {
                    // Do nothing
                }
            }
            throw caught;
        }
    }
    
    public void destroyActivities() throws ContainingRuntimeException {
        ContainingRuntimeException re = null;

        if (this.activities != null) { 
            for (BxActivityTemplateInstanceContextImpl c : this.activities) {
                try {
                    // A failing destroy does not stop the loop; every activity gets its destroy
                    // call and each failure is added to one containing exception.
                    c.getActivity().destroy(c, c.getConfigurationDetails());
                } catch (Exception e) {
                    if (re == null) {
                        re = new ContainingRuntimeException();
                    }
                    re.addChild(e);
                }

            }
            // The list is cleared before any exception is thrown, so a second call destroys
            // nothing again.
            activities.clear();
            if (re != null) {
                throw re;
            }
        }
    }
}
