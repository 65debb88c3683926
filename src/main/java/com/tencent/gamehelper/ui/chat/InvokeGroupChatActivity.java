package com.tencent.gamehelper.ui.chat;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.nfsol.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The group chats of the current role (opened with no extras from the contacts' group tab): their
 * names, or a line that there is none.
 */
public class InvokeGroupChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.invoke_group_chat_title));
        List<String> names = new ArrayList<String>();
        for (Contact group : ContactManager.getInstance().getGroupByRole(AccountMgr.getInstance().getCurrentRole())) {
            names.add(group.f_roleName);
        }
        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText(R.string.invoke_group_chat_empty);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        setContentView(names.isEmpty() ? empty : list);
    }
}
