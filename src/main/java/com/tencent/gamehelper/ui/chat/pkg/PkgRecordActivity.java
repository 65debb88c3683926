/*
 * Reads the package messages that the current role sent from MsgStorage and shows each message's
 * content as one row of a simple list. A tap on a row starts PkgLuckyActivity with that message's
 * data. The rows are built in the same order as packages, so row position i always matches
 * packages.get(i). The click listener can therefore index the final list directly.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.chat.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The record of the lucky packages that the current role sent (their messages on this device),
 * newest first; a package opens its details.
 */
public class PkgRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkg_record);
        setTitle(getString(R.string.pkg_record));
        Role role = AccountMgr.getInstance().getCurrentRole();
        // With no current role the list stays empty and the empty view shows. The two placeholders
        // are bound to the package type and the role id, both as strings, and the rows are ordered
        // by creation time, newest first.
        final List<MsgInfo> packages = role == null ? new ArrayList<MsgInfo>() : MsgStorage.getInstance().getSelectItemList(
                "f_type = ? AND f_fromRoleId = ?", new String[]{String.valueOf(ChatMessage.TYPE_PKG), String.valueOf(role.f_roleId)},
                "f_createTime DESC", null);
        List<String> lines = new ArrayList<String>();
        for (MsgInfo info : packages) {
            lines.add(info.f_content);
        }
        ListView list = (ListView) findViewById(R.id.pkg_record_list);
        list.setEmptyView(findViewById(R.id.pkg_record_empty));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The details screen gets f_data, the package's JSON, and not the f_content text
                // shown in the row.
                startActivity(new Intent(PkgRecordActivity.this, PkgLuckyActivity.class)
                        .putExtra("PKG_MSG_JSON", packages.get(position).f_data));
            }
        });
    }
}
