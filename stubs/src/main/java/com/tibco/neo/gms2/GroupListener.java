// Stand-in for the host's group messaging (com.tibco.neo.gms2): told of members, leaders and messages.
package com.tibco.neo.gms2;

import java.util.Map;

public interface GroupListener {
    void onMemberDown(String memberName);

    void onMemberUp(String memberName);

    void onMemberFailed(String memberName);

    void onNewLeader(String memberName);

    void onMessage(String sourceMemberName, Map<String, String> data);

    String getName();
}
