package com.tencent.gamehelper.ui.main;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.personhomepage.HomePageFragment;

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
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.main_tab_me) {
                    HomePageFragment me = new HomePageFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("is_enter_from_bottom", true);
                    me.setArguments(args);
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_content, me).commit();
                }
            }
        });
    }

    public RadioGroup getTabGroup() {
        return tabGroup;
    }
}
