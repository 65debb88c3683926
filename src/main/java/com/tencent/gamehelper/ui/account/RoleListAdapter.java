/*
 * Reads ChatRoleFragment's roles list directly for every count and row, so it always shows what
 * the fragment holds. A tap on a row's action counts the roles that already receive and refuses
 * when the limit is reached. Otherwise it queues a SetRoleReceiveNetScene, whose callback hides
 * the loading hint and then either refreshes the fragment or shows the error.
 */
package com.tencent.gamehelper.ui.account;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.SetRoleReceiveNetScene;
import com.tencent.gamehelper.nfsol.R;

import org.json.JSONObject;

/**
 * The game's roles in ChatRoleFragment (its roles) and whether each receives chat messages; a
 * row switches receiving on or off (SetRoleReceiveNetScene). At most maxRoles roles receive.
 */
public class RoleListAdapter extends BaseAdapter {
    private final ChatRoleFragment fragment;

    public RoleListAdapter(ChatRoleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.roles.size();
    }

    @Override
    public Role getItem(int position) {
        // Each entry is cast to Role, so the list must hold only Roles.
        return (Role) fragment.roles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; their texts and listener are overwritten below, so no stale
        // role remains.
        if (convertView == null) {
            convertView = fragment.inflater.inflate(R.layout.role_manage_role_item, parent, false);
        }
        final Role role = getItem(position);
        ((TextView) convertView.findViewById(R.id.role_name)).setText(role.f_roleName);
        ((TextView) convertView.findViewById(R.id.role_desc)).setText(role.f_roleDesc);
        convertView.findViewById(R.id.role_flag).setVisibility(role.f_isMainRole ? View.VISIBLE : View.GONE);
        TextView action = (TextView) convertView.findViewById(R.id.role_action);
        // f_receive equal to 1 means the role receives; any other value shows the offer to
        // receive.
        action.setText(role.f_receive == 1 ? "取消接收" : "接收消息");
        // A new listener is set on every bind and captures this row's role.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchReceive(role);
            }
        });
        return convertView;
    }

    private void switchReceive(Role role) {
        int receiving = 0;
        // Counts every role whose f_receive is 1, the tapped one included.
        for (int i = 0; i < getCount(); i++) {
            receiving += getItem(i).f_receive == 1 ? 1 : 0;
        }
        // Turning receiving off is never blocked; turning it on fails when, for example, maxRoles
        // is 3 and 3 roles already receive.
        if (role.f_receive != 1 && receiving >= fragment.maxRoles) {
            fragment.showToast("最多只能设置" + fragment.maxRoles + "个聊天角色");
            return;
        }
        fragment.showLoading(role.f_receive == 1 ? "取消接收消息..." : "设置接收消息...");
        SetRoleReceiveNetScene scene = new SetRoleReceiveNetScene(role);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errType, final int errCode, final String errMsg, JSONObject json, Object userData) {
                // The result may arrive after the fragment is detached, and then nothing happens.
                Activity activity = fragment.getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.hideLoading();
                        if (errType == 0 && errCode == 0) {
                            // On success the fragment reloads its content; the tapped role's
                            // f_receive is not changed here.
                            fragment.refreshContent();
                        } else {
                            fragment.showToast(errMsg);
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }
}
