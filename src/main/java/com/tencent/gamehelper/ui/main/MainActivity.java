package com.tencent.gamehelper.ui.main;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.nfsol.R;

/**
 * The main screen: the bottom tab group and the page of the chosen tab.
 */
public class MainActivity extends BaseActivity {
    private RadioGroup tabGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
    }

    public RadioGroup getTabGroup() {
        return tabGroup;
    }
}
