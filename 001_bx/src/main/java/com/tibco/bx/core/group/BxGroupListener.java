/*
 * Logs group membership events at debug level and starts the system when leadership goes to the
 * member this listener was built for. Member up, down and failed events and messages are only
 * logged. onNewLeader compares the announced leader name with the stored member name and calls
 * startSystem only if the system is not yet started.
 */
package com.tibco.bx.core.group;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxSystem;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.neo.gms2.GroupListener;

import java.util.Map;

public class BxGroupListener implements GroupListener
{
    private final BxSystem m_system;
    /**
     * Must be non-null, because onNewLeader calls equals on it whenever the system is set.
     */
    private final String m_memberName;

    private final BxLogger log;

    public BxGroupListener(BxSystem system, String memberName, BxLogger log)
    {
    	this.log = log;
        if (log.isDebugEnabled()) log.debug("BxGroupListener.BxGroupListener");

        m_system = system;
        m_memberName = memberName;
    }

    public void onMemberDown(String memberName)
    {
        if (log.isDebugEnabled()) log.debug("BxGroupListener.onMemberDown memberName: " + memberName);
    }

    public void onMemberUp(String memberName)
    {
        if (log.isDebugEnabled()) log.debug("BxGroupListener.onMemberUp memberName: " + memberName);
    }

    public void onMemberFailed(String memberName)
    {
        if (log.isDebugEnabled()) log.debug("BxGroupListener.onMemberFailed memberName: " + memberName);
    }

    public void onNewLeader(String memberName)
    {
        if (log.isDebugEnabled())
        {
            log.debug("BxGroupListener.onNewLeader memberName: " + memberName +
                    " Listener member name: " + m_memberName);

            // memberName.equals here throws if a null leader name arrives while debug logging is
            // on.
            log.debug("BxGroupListener.onNewLeader Listener is leader: " + memberName.equals(m_memberName) );
        }

        // Only the member that became leader starts the system, and only once
        if (m_system != null && m_memberName.equals(memberName) &&
                !((BxSystemImpl) m_system).isStarted())
        {
            if (log.isDebugEnabled()) log.debug("BxGroupListener.onNewLeader memberName: " + memberName);
            if (log.isDebugEnabled()) log.debug("BxGroupListener.onNewLeader - System is starting");

            // The isStarted guard makes repeat announcements harmless: for a listener named "A",
            // the first onNewLeader("A") starts the system, and a second one falls to the else
            // branch.
            m_system.startSystem();
        } else
        {
            if (log.isDebugEnabled())
            {
                log.debug("BxGroupListener.onNewLeader memberName: " + memberName +
                        " System started: " + (m_system != null && ((BxSystemImpl) m_system).isStarted()));
                log.debug("System was not started");
            }
        }
    }

    public void onMessage(String sourceMemberName, Map<String, String> map)
    {
        if (log.isDebugEnabled())
            log.debug("BxGroupListener.onMessage memberName: " + sourceMemberName);
    }

    /**
     * Returns the member name given at construction.
     */
    public String getName()
    {
        return m_memberName;
    }
}
