/*
 * Thread that asks MsgStorage for up to COUNT type-3 messages of the fragment's contactKey group,
 * newest first. It then posts the list to the UI thread, where showOfficialMessages gets it if the
 * fragment still has an activity.
 */
package com.tencent.gamehelper.ui.chat;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.storage.MsgStorage;

import java.util.List;

/**
 * Reads the room's official messages (official-account messages to the room, newest first) off the
 * main thread, and shows them over the room's chat.
 */
class OfficialMsgTask extends Thread {
    /**
     * Passed to the query as a string limit, so at most three messages come back.
     */
    private static final int COUNT = 3;
    private final LiveVideoChatFragment fragment;

    OfficialMsgTask(LiveVideoChatFragment fragment, String name) {
        super(name);
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The query runs on this worker thread. contactKey is read when the thread runs, not when
        // the task is created.
        final List<MsgInfo> list = MsgStorage.getInstance().getSelectItemList("f_groupId = ? AND f_msgType = 3",
                new String[]{String.valueOf(fragment.contactKey)}, "f_createTime DESC", String.valueOf(COUNT));
        // getActivity is checked twice. The first check makes sure there is a UI thread to post
        // to. The second, inside the Runnable, covers the fragment being detached before the post
        // runs.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fragment.getActivity() != null) {
                        fragment.showOfficialMessages(list);
                    }
                }
            });
        }
    }
}
