/*
 * Passes the tapped row's item, the fragment's gameType and its isSelf flag to
 * BattleDetailOpener.open.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a battle record of the Smoba panel: the battle's detail page opens.
 */
class SmobaRecordClickListener implements AdapterView.OnItemClickListener {
    private final SmobaRoleCardFragment fragment;

    SmobaRecordClickListener(SmobaRoleCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is passed as a plain Object, exactly as the adapter returns it for that
        // position.
        BattleDetailOpener.open(parent.getItemAtPosition(position), fragment.gameType, fragment.isSelf);
    }
}
