/*
 * Hosts the bottom tab RadioGroup and keeps the page in main_content matching the checked tab.
 * Each tab's page is tagged "tab" plus the tab's view id. showTab uses these tags to find pages
 * already added, hide the others, and show or create the chosen one. On create, the activity also
 * refreshes login tickets and re-logs expired accounts.
 */
package com.tencent.gamehelper.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.contact.ContactFragment;
import com.tencent.gamehelper.ui.information.InformationTabFragment;
import com.tencent.gamehelper.ui.personhomepage.HomePageFragment;
import com.tencent.gamehelper.utils.LoginStateUtils;

/**
 * The main screen: the bottom tab group and the page of the chosen tab (the information tab at
 * start). A tab's page is made the first time the tab is chosen and kept, hidden, after.
 */
public class MainActivity extends BaseActivity {
    private RadioGroup tabGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        // -1 means no button is checked; only then is the information tab checked, so a button
        // that is already checked keeps its tab.
        if (tabGroup.getCheckedRadioButtonId() == -1) {
            tabGroup.check(R.id.main_tab_information);
        }
        // The listener is set after the default check, so that check does not reach showTab; the
        // explicit call below shows the first page.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });
        showTab(tabGroup.getCheckedRadioButtonId());
        LoginStateUtils.refreshTickets(this, 9965600);
        LoginStateUtils.reloginExpiredAccounts(getApplicationContext());
    }

    /** The page of a tab. */
    private Fragment createTab(int tabId) {
        switch (tabId) {
            case R.id.main_tab_information:
                return new InformationTabFragment();
            case R.id.main_tab_contact:
                return new ContactFragment();
            case R.id.main_tab_me:
                HomePageFragment me = new HomePageFragment();
                Bundle args = new Bundle();
                args.putBoolean("is_enter_from_bottom", true);
                me.setArguments(args);
                return me;
            default:
                return null;
        }
    }

    private void showTab(int tabId) {
        FragmentManager fm = getSupportFragmentManager();
        // a tab added by an earlier call (check() calls the listener twice) is found below
        fm.executePendingTransactions();
        FragmentTransaction transaction = fm.beginTransaction();
        // Every known tab except the chosen one is hidden; tabs that were never opened have no
        // fragment yet and are passed over.
        for (int id : new int[]{R.id.main_tab_information, R.id.main_tab_contact, R.id.main_tab_me}) {
            Fragment page = fm.findFragmentByTag("tab" + id);
            if (page != null && id != tabId) {
                transaction.hide(page);
            }
        }
        // Example: the first tap on contact after start hides information, finds no contact page,
        // and creates and adds one under tag "tab" plus the contact id. A later tap on information
        // hides contact and shows the kept information page.
        Fragment page = fm.findFragmentByTag("tab" + tabId);
        if (page != null) {
            transaction.show(page);
        } else if ((page = createTab(tabId)) != null) {
            transaction.add(R.id.main_content, page, "tab" + tabId);
        }
        // The commit is asynchronous; the executePendingTransactions call at the start of the next
        // showTab makes this transaction's pages visible to the tag lookups.
        transaction.commit();
    }

    public RadioGroup getTabGroup() {
        return tabGroup;
    }
}
