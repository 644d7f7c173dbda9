// Stand-in for the IM demo's GroupsActivity: a plain list of the current user's groups in the in-process registry; a tap opens the group chat.
package com.hyphenate.chatuidemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.ui.EaseBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupsActivity extends EaseBaseActivity {
    public static GroupsActivity instance;
    private final List<EMGroup> groups = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupsActivity.this, ChatActivity.class);
                intent.putExtra("chatType", 2);
                intent.putExtra("judge", "0");
                intent.putExtra("userId", groups.get(position).getGroupId());
                startActivity(intent);
            }
        });
        setContentView(list);
    }

    @Override
    public void onResume() {
        super.onResume();
        groups.clear();
        groups.addAll(EMClient.getInstance().groupManager().getAllGroups());
        names.clear();
        for (EMGroup g : groups) {
            names.add(g.getGroupName());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
