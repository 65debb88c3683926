/*
 * Item click on the NiZhan panel's list that hands any tapped row to BattleDetailOpener, which
 * ignores rows that are not records.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a battle record of the NiZhan panel: the battle's detail page opens.
 */
class NiZhanRecordClickListener implements AdapterView.OnItemClickListener {
    private final NiZhanRoleCardFragment fragment;

    NiZhanRecordClickListener(NiZhanRoleCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // fragment.gameType is passed as the game id, and isSelf decides whether the page opens
        // with the role's login.
        BattleDetailOpener.open(parent.getItemAtPosition(position), fragment.gameType, fragment.isSelf);
    }
}
