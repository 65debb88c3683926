/*
 * No current game counts as disabled, the same as a game whose f_chat flag is false.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

/**
 * The contacts' switch: the role's friends are loaded only for a current game that has chat.
 */
class ContactConfig {
    static boolean isEnabled() {
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        return game != null && game.f_chat;
    }
}
