// Stand-in for the host's group messaging (com.tibco.neo.gms2): a member's connection to a named group.
package com.tibco.neo.gms2;

import java.util.Collection;
import java.util.Map;

public interface GroupConnection {
    enum MemberType { PARTICIPANT }

    void registerListener(GroupListener listener);

    void unregisterListener(GroupListener listener);

    void start();

    void stop();

    void close();

    boolean isLeader();

    String getLeader();

    Collection<String> getMembers();

    void sendMessage(String target, Map<String, String> data);
}
