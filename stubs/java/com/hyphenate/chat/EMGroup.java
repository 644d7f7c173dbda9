// Stand-in for the Hyphenate IM SDK group (com.hyphenate.chat.EMGroup): one entry of the in-process group registry.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    final String groupId;
    final String name;
    final String owner;
    /** Members other than the owner; guarded by the group manager. */
    final List<String> members = new ArrayList<>();

    EMGroup(String groupId, String name, String owner) {
        this.groupId = groupId;
        this.name = name;
        this.owner = owner;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }
}
