// Stand-in for the Hyphenate IM SDK group manager: the in-process group registry id -> {name, owner, members}, kept in SharedPreferences; member changes and ended groups are reported to its listeners.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    private final EMClient client;
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();
    private final List<GroupChangeListener> changeListeners = new CopyOnWriteArrayList<>();

    /** Told when members join or leave a group, or a group ends. */
    public interface GroupChangeListener {
        void onGroupChanged(String groupId);
    }

    EMGroupManager(EMClient client) {
        this.client = client;
        loadAllGroups();
    }

    public synchronized void loadAllGroups() {
        String json = client.load("groups");
        if (json == null) {
            return;
        }
        groups.clear();
        try {
            JSONObject all = new JSONObject(json);
            JSONArray ids = all.names();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject g = all.getJSONObject(ids.getString(i));
                EMGroup group = new EMGroup(ids.getString(i), g.getString("name"), g.getString("owner"));
                JSONArray m = g.getJSONArray("members");
                for (int j = 0; j < m.length(); j++) {
                    group.members.add(m.getString(j));
                }
                groups.put(group.groupId, group);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void save() {
        try {
            JSONObject all = new JSONObject();
            for (EMGroup g : groups.values()) {
                all.put(g.groupId, new JSONObject().put("name", g.name).put("owner", g.owner)
                        .put("members", new JSONArray(g.members)));
            }
            client.save("groups", all.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addGroupChangeListener(GroupChangeListener listener) {
        changeListeners.add(listener);
    }

    /**
     * Listeners run here at once, on the caller's thread and while the manager's lock is held,
     * rather than from server events as in the real SDK; after destroyGroup, getGroup already
     * gives null for the id they receive.
     */
    private void changed(String groupId) {
        save();
        for (GroupChangeListener l : changeListeners) {
            l.onGroupChanged(groupId);
        }
    }

    /** Registers a group the app server created (owner = the creating doctor); an existing id is kept. */
    public synchronized EMGroup createGroup(String groupId, String name, String owner) {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            group = new EMGroup(groupId, name, owner);
            groups.put(groupId, group);
            save();
        }
        return group;
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    /** Groups the current user owns or belongs to. */
    public synchronized List<EMGroup> getAllGroups() {
        String me = client.getCurrentUser();
        List<EMGroup> list = new ArrayList<>();
        for (EMGroup g : groups.values()) {
            if (g.owner.equals(me) || g.members.contains(me)) {
                list.add(g);
            }
        }
        return list;
    }

    synchronized List<String> everyone(String groupId) {
        EMGroup g = groups.get(groupId);
        List<String> list = new ArrayList<>();
        if (g != null) {
            list.add(g.owner);
            list.addAll(g.members);
        }
        return list;
    }

    private EMGroup find(String groupId) throws HyphenateException {
        EMGroup g = getGroup(groupId);
        if (g == null) {
            throw new HyphenateException("群组不存在: " + groupId);
        }
        return g;
    }

    private void requireOwner(EMGroup g) throws HyphenateException {
        if (!g.owner.equals(client.getCurrentUser())) {
            throw new HyphenateException("只有群主可以操作");
        }
    }

    /** Members without the owner, pageSize at a time; the cursor is the next offset, "" after the last page. */
    public synchronized EMCursorResult<String> fetchGroupMembers(String groupId, String cursor, int pageSize) throws HyphenateException {
        EMGroup g = find(groupId);
        int from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        int to = Math.min(g.members.size(), from + Math.max(pageSize, 1));
        List<String> page = new ArrayList<>(g.members.subList(Math.min(from, to), to));
        return new EMCursorResult<>(page, to < g.members.size() ? String.valueOf(to) : "");
    }

    public synchronized void addUsersToGroup(String groupId, String[] newmembers) throws HyphenateException {
        EMGroup g = find(groupId);
        requireOwner(g);
        add(g, newmembers);
    }

    /** No one can answer an invitation in-process, so invitees join at once. */
    public synchronized void inviteUser(String groupId, String[] newmembers, String reason) throws HyphenateException {
        EMGroup g = find(groupId);
        String me = client.getCurrentUser();
        if (!g.owner.equals(me) && !g.members.contains(me)) {
            throw new HyphenateException("不是群成员");
        }
        add(g, newmembers);
    }

    private void add(EMGroup g, String[] newmembers) {
        for (String m : newmembers) {
            if (m != null && !m.isEmpty() && !m.equals(g.owner) && !g.members.contains(m)) {
                g.members.add(m);
            }
        }
        changed(g.groupId);
    }

    public synchronized void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        EMGroup g = find(groupId);
        requireOwner(g);
        if (!g.members.remove(username)) {
            throw new HyphenateException("不是群成员: " + username);
        }
        changed(groupId);
    }

    public synchronized void leaveGroup(String groupId) throws HyphenateException {
        EMGroup g = find(groupId);
        if (g.owner.equals(client.getCurrentUser())) {
            throw new HyphenateException("群主不能退出群组");
        }
        if (!g.members.remove(client.getCurrentUser())) {
            throw new HyphenateException("不是群成员");
        }
        changed(groupId);
    }

    public synchronized void destroyGroup(String groupId) throws HyphenateException {
        requireOwner(find(groupId));
        groups.remove(groupId);
        changed(groupId);
    }
}
