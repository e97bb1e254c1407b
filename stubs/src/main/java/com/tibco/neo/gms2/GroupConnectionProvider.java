// Stand-in for the host's group messaging (com.tibco.neo.gms2): hands out group connections.
package com.tibco.neo.gms2;

public interface GroupConnectionProvider {
    GroupConnection createGroupConnection(String groupName, String memberName, GroupConnection.MemberType type);
}
