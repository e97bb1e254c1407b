/*
 * Tracks whether this member leads a group connection and moves the system between started,
 * standby and leader states to match. The constructor registers an inner listener and starts the
 * connection. Membership, leader and message events then flow through that listener into
 * membershipChanged or onLeaderChange, which update the leader flags and call the system. In
 * weighted mode the leader is the member whose name sorts highest. Otherwise the connection's own
 * leader is used. A reentrant lock guards the connection, the listener list and the flags, and the
 * listener callbacks that change state take the same lock.
 */
package com.tibco.bx.core.group;

import com.tibco.bx.BxLogger;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.neo.gms2.GroupConnection;
import com.tibco.neo.gms2.GroupConnectionProvider;
import com.tibco.neo.gms2.GroupListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Class to support weighted leader election.
 */
public class BxGroupMessaging {

    private final GroupConnectionProvider m_connectionProvider;
    private final List<GroupListener> m_listeners;
    private final BxLogger m_log;
    private final ReentrantLock m_lock;
    private final BxSystemImpl m_system;
    private final String m_memberName;
    /**
     * Read once from the system at construction; it fixes which leadership rule applies for the
     * life of this object.
     */
    private final boolean isWeightedNode;
    /**
     * Last leader name passed to onLeaderChange in weighted mode; onMessage compares against it to
     * skip repeated notices, and stop resets it to null.
     */
    private String currentWeightedNodeLeader = null;
    private final String m_groupName;
    private boolean isWeightedLeader = false;
    private boolean isQINLeader = false;

    /**
     * Null before start and after a successful stop; most methods check it and do nothing or
     * return an empty result when it is null.
     */
    private GroupConnection m_connection;

    public BxGroupMessaging(GroupConnectionProvider connectionProvider,
            BxLogger log,
            BxSystemImpl system,
            String groupName,
            String memberName ) {
        m_connectionProvider = connectionProvider;
        m_log = log;
        m_lock = new ReentrantLock();
        m_system = system;
        m_groupName = groupName;
        m_memberName = memberName;
        isWeightedNode = m_system.isWeightedNode();
        m_listeners = new ArrayList<>();
        // The connection is still null here, so addListener only stores the listener and start
        // registers it on the new connection.
        addListener(new groupListener());
        start();
    }

    public void start() {
        m_lock.lock();
        try {
            // A second call while a connection exists only logs, so start is idempotent until stop
            // clears the connection.
            if (m_connection == null) {
                if (m_log.isDebugEnabled()) {
                    m_log.debug(
                        new StringBuilder()
                            .append("BxGroupMessaging start member: ")
                            .append(m_memberName)
                            .append(" in group: ")
                            .append(m_groupName)
                            .toString());
                }
                m_connection = m_connectionProvider.createGroupConnection(m_groupName,  m_memberName, GroupConnection.MemberType.PARTICIPANT);
                // Listeners kept in m_listeners are registered before the connection is started.
                for (final GroupListener listener : m_listeners) {
                    m_connection.registerListener(listener);
                }
                m_connection.start();
                // Becomes weighted leader if it's the highest ranked member in the group
                if( isWeightedNode ) {
                    Collection<String> members = m_connection.getMembers();
                    if( members != null && !members.isEmpty()) {
                        List<String> memberList = new ArrayList<>(members);
                        // Natural String order reversed, so for members "node9", "node10" and
                        // "node2" the first element is "node9": names compare character by
                        // character, not numerically.
                        Collections.sort(memberList, Collections.reverseOrder());
                        if(m_memberName.equals(memberList.get(0))) {
                            // Only the flag is set here; onLeaderChange is not called from start.
                            isWeightedLeader = true;
                        }
                    }
                }
                // Recorded whether or not weighted mode is on, so isQINLeader reflects the
                // connection right after start.
                isQINLeader = m_connection.isLeader();
            } else {
                if (m_log.isDebugEnabled()) {
                    m_log.debug(
                        new StringBuilder()
                            .append("BxGroupMessaging m_connection already exists for member: ")
                            .append(m_memberName)
                            .append(" in group: ")
                            .append(m_groupName)
                            .toString());
                }
            }
        } finally {
            m_lock.unlock();
        }
    }

    /**
     * Requires a connection created by start; the connection, its listeners and the leader flags
     * are kept, so resume can start it again.
     */
    public void suspend() {
        m_connection.stop();
    }

    public void resume() {
        m_connection.start();
    }

    public void stop() {
        m_lock.lock();
        try {
            // Flags are cleared first, so they reset even when no connection exists.
            isWeightedLeader = false;
            isQINLeader = false;
            currentWeightedNodeLeader = null;
            if (m_connection == null) {
                return;
            }
            // Order is stop, unregister every stored listener, close, then drop the reference; the
            // listener list itself is kept for the next start.
            m_connection.stop();
            for (final GroupListener listener : m_listeners) {
                m_connection.unregisterListener(listener);
            }
            m_connection.close();
            m_connection = null;
        } catch (Throwable ex) {
            m_log.error(BxMessageBundle.GROUP_CONNECTION_ERROR,
                    (Object[]) null, null, ex);
        } finally {
            m_lock.unlock();
        }
    }


    public boolean isQINLeader() {
        m_lock.lock();
        try {
            if (m_connection == null) {
                return false;
            }
            // Refreshes the cached flag from the connection on each call; errors are logged and
            // rethrown as IllegalStateException.
            isQINLeader = m_connection.isLeader();
            return (isQINLeader);
        } catch (Throwable ex) {
            m_log.error(BxMessageBundle.GROUP_LEADER_FAILED,
                    (Object[]) null, null, ex);
            throw new IllegalStateException("Group connection error.", ex);
        } finally {
            m_lock.unlock();
        }
    }

    /**
     * Reads the cached flag without the lock or the connection, choosing the weighted flag when
     * this is a weighted node.
     */
    public boolean isLeader() {
        if(isWeightedNode) {
            return(isWeightedLeader);
        } else {
            return(isQINLeader);
        }
    }

    public String getLeaderName() {
        m_lock.lock();
        try {
            if (m_connection == null) {
                return null;
            } else {
                // This is the connection's leader, which can differ from the weighted leader
                // chosen by name order.
                return(m_connection.getLeader());
            }
        } catch (Throwable ex) {
            m_log.error(BxMessageBundle.GROUP_NO_LEADER, (Object[]) null, null, ex);
            throw new IllegalStateException("Group connection error.", ex);
        } finally {
            m_lock.unlock();
        }
    }

    public void sendMessage(final String target, final Map<String, String> messageData) {
        m_lock.lock();
        try {
            // Without a connection the message is dropped silently; send errors are rethrown as
            // IllegalStateException.
            if (m_connection != null) {
                m_connection.sendMessage(target, messageData);
            }
        } catch (Throwable ex) {
            m_log.error(BxMessageBundle.GROUP_ERROR_SENDING_MSG, (Object[]) null, null, ex);
            throw new IllegalStateException("Group connection error.", ex);
        } finally {
            m_lock.unlock();
        }
    }

    public Collection<String> getMembers() {
        Collection<String> members = null;

        m_lock.lock();
        try {
            if (m_connection != null) {
                members = m_connection.getMembers();
            }
        } catch (Throwable ex) {
            // Errors are logged but not rethrown, so callers get an empty list instead.
            m_log.error(BxMessageBundle.GROUP_MEMBERS_ERROR, (Object[]) null, null, ex);
        } finally {
            m_lock.unlock();
        }

        // Never returns null, which lets onNewLeader call size() directly.
        return(members == null ? Collections.<String> emptyList() : members);
    }

    /**
     * Called in weighted node mode only - simulate leader election by checking for highest ranked host
     * on any membership change and updating the leader state when this member becomes or stops being
     * the weighted leader.
     */
    public void membershipChanged() {
        m_lock.lock();
        try {
            // getMembers takes m_lock again; ReentrantLock lets the holding thread re-enter.
            Collection<String> members = getMembers();
            if (members == null || members.isEmpty()) {
                return;
            }
            // Sort member list in descending order and select first element as the weighted node leader
            List<String> memberList = new ArrayList<>(members);
            Collections.sort(memberList, Collections.reverseOrder());
            if(m_log.isDebugEnabled()) {
                m_log.debug("memberShip changed (" +m_memberName + " isWeightedLeader=" +isWeightedLeader + "}: " + memberList.toString());
            }
            // Example: members {"b","a","c"} sort to c, b, a; member "c", not yet leader, calls
            // onLeaderChange("c"). If "c" was leader and "d" joins, it calls onLeaderChange("d")
            // and gives up leadership.
            if(m_memberName.equals(memberList.get(0))) {
                if(!isWeightedLeader) {
                    // I'm a new weighted leader
                    onLeaderChange(m_memberName);
                }
            } else {
                if(isWeightedLeader) {
                    // I'm no longer the weighted leader, memberList.get(0) is
                    onLeaderChange((memberList.get(0)));
                }
            }
        } catch (Throwable ex) {
            m_log.error(BxMessageBundle.GROUP_NO_LEADER, (Object[]) null, null, ex);
            throw new IllegalStateException("Group connection error.", ex);
        } finally {
            m_lock.unlock();
        }
    }

    /**
     * Stored so start can re-register it and stop can unregister it. It is also registered at once
     * if a connection already exists.
     */
    public void addListener(final GroupListener listener) {
        m_lock.lock();
        try {
            m_listeners.add(listener);
            if (m_connection != null) {
                m_connection.registerListener(listener);
            }
        } finally {
            m_lock.unlock();
        }
    }

    public void removeListener(final GroupListener listener) {
        m_lock.lock();
        try {
            // Removed from the stored list and, if connected, from the connection, so a later
            // start will not register it again.
            m_listeners.remove(listener);
            if (m_connection != null) {

                m_connection.unregisterListener(listener);
            }
        } finally {
            m_lock.unlock();
        }
    }

    /**
     * Takes no lock itself; the callers in this class already hold m_lock when they call it.
     */
    public void onLeaderChange(final String memberName) {
        // FTgroupLBmode:
        // false - a started host that is no longer the leader changes to standby.
        // true - additionally, a leader that is already started is switched to leader mode.
        boolean isLeader = false;
        // Used below both to allow changeToLeader on a leader that is already started and to
        // suppress the standby debug line.
        boolean isLBmode = m_system.isFTgroupLBmode();
        if(m_memberName.equals(memberName)) isLeader = true;
        // Only one flag is updated, matching the mode; the other keeps its last value.
        if(isWeightedNode) {
            currentWeightedNodeLeader = memberName;
            isWeightedLeader = isLeader;
        } else {
            isQINLeader = isLeader;
        }
        if (m_log.isDebugEnabled()) {
            m_log.debug("BxGroupMessaging.onLeaderChange memberName: " + memberName + " Listener member name: " + m_memberName);
            m_log.debug("BxGroupMessaging.onLeaderChange Listener is leader: " + (memberName.equals(m_memberName)));

        }
        // Cases: this member leads and the system is stopped, so it starts the system and then the
        // app agents. This member does not lead and the system is started, so it goes to standby.
        // It leads, is started and LB mode is on, so changeToLeader runs. Any other case does
        // nothing.
        if (m_system != null && isLeader && !m_system.isStarted()) {
            if (m_log.isDebugEnabled()){
                m_log.debug("BxGroupMessaging.onLeaderChange - starting system");
            }
            m_system.startSystem();
            m_system.startAppAgentsOnLeaderUp();
        } else if (!isLeader && m_system.isStarted()) {
            // Only the debug line depends on LB mode; changeToStandBy(true) runs in both modes.
            if (m_log.isDebugEnabled()  && !isLBmode) {
                m_log.debug("BxGroupMessaging.onLeaderChange - system to standby");
            }
            m_system.changeToStandBy(true);

        } else if (isLeader && isLBmode) {
           //same leader already started
            if (m_log.isDebugEnabled()) m_log.debug("BxGroupMessaging.onLeaderChange memberName: " + memberName + " System already started: " + m_system.isStarted());
            m_system.changeToLeader();
        }
    }


    /**
     * An inner (non-static) class, so it reads and updates the enclosing instance's fields and
     * shares its lock.
     */
    class groupListener implements GroupListener {
        @Override
        public void onMemberDown( String memberName ) {
            if (m_log.isDebugEnabled()) {
                m_log.debug(
                  new StringBuilder()
                    .append("groupListener.onMemberDown memberName: ")
                    .append(memberName)
                    .toString());
            }
            // Membership changes only matter in weighted mode, where they re-run the name-order
            // election.
            if( isWeightedNode ) {
                membershipChanged();
            }

        }

        @Override
        public void onMemberUp( String memberName ) {
            if (m_log.isDebugEnabled()) {
                m_log.debug(
                  new StringBuilder()
                    .append("groupListener.onMemberUp memberName: ")
                    .append(memberName)
                    .toString());
            }
            if( isWeightedNode ) {
                membershipChanged();
            }
        }

        @Override
        public void onMemberFailed( String memberName ) {
            if (m_log.isDebugEnabled()) {
                m_log.debug(
                  new StringBuilder()
                    .append("groupListener.onMemberFailed memberName: ")
                    .append(memberName)
                    .toString());
            }
            if( isWeightedNode ) {
                membershipChanged();
            }

        }

        @Override
        public void onNewLeader( String memberName ) {
            m_lock.lock();
            try {
                // In weighted node mode with more than one member the QIN leader notification is ignored;
                // the weighted leader is determined from the sorted member list instead.
                if(isWeightedNode && getMembers().size() > 1) {
                    if (m_log.isDebugEnabled()) {
                        m_log.debug("groupListener.onNewLeader to ignore memberName: " + memberName + " Listener member name: " + m_memberName);
                        m_log.debug("groupListener.onNewLeader Listener is QIN leader: " + (memberName.equals(m_memberName)));
                    }
                } else {
                    onLeaderChange(memberName);
                }
            } finally {
                m_lock.unlock();
            }
        }

        @Override
        public void onMessage(String sourceMemberName, Map<String, String> map) {
            m_lock.lock();
            try {
                if (m_log.isDebugEnabled()) {
                    m_log.debug("groupListener.onMessage memberName: " +sourceMemberName);
                }
                // Only the weighted leader key is acted on; messages with other keys are logged
                // and ignored.
                if(map.containsKey(WEIGHTED_LEADER)) {
                    String newLeader = map.get(WEIGHTED_LEADER);
                    // In non-weighted mode currentWeightedNodeLeader stays null, so every such
                    // message reaches onLeaderChange.
                    if(!newLeader.equals(currentWeightedNodeLeader)) {
                        onLeaderChange(newLeader);
                    }
                }
            } finally {
                m_lock.unlock();
            }
        }

        @Override
        public String getName() {
            // The listener identifies itself to the connection by this member's name.
            return(m_memberName);
        }
    }

    /**
     * Message key that onMessage reads to learn the announced weighted leader.
     */
    private final String WEIGHTED_LEADER = "weightedLeader";
}
