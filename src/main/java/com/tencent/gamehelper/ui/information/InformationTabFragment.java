/*
 * Builds the information tab. It reads the current game's menu config and parses it into channels,
 * then hands them to a pager whose adapter makes one InformationFragment per channel. Each page's
 * arguments carry the channel, the current role id and, when the channel's raw JSON has a "column"
 * object, the parsed column. Role and column are read when the page is created, not when it is
 * shown.
 */
package com.tencent.gamehelper.ui.information;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.nfsol.R;

import org.json.JSONObject;

import java.util.List;

/**
 * The information tab of the main screen: the current game's channels (its menu config) in a
 * pager, a page an InformationFragment; the pager tells each page when it is the one shown. A
 * column channel's page gets its column (the channel's "column") as columninfo.
 */
public class InformationTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.information_tab, container, false);
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game, parseChannels gets null, and Channel decides what list that gives.
        // getCount later calls size on the result.
        List<Channel> channels = Channel.parseChannels(game != null ? game.f_menuConfig : null);
        ViewPager pager = view.findViewById(R.id.information_pager);
        // The child fragment manager makes the pages belong to this fragment, so they are kept and
        // restored with it and not with the activity.
        pager.setAdapter(new ChannelPagerAdapter(getChildFragmentManager(), channels));
        return view;
    }

    /**
     * A FragmentPagerAdapter calls getItem only when the fragment manager holds no page for that
     * position yet. So a page keeps the role id and column it got at creation, even if the current
     * role changes later.
     */
    private static class ChannelPagerAdapter extends FragmentPagerAdapter {
        private final List<Channel> channels;

        ChannelPagerAdapter(FragmentManager fm, List<Channel> channels) {
            super(fm);
            this.channels = channels;
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return channels.get(position).channelName;
        }

        @Override
        public Fragment getItem(int position) {
            Channel channel = channels.get(position);
            Bundle args = new Bundle();
            args.putSerializable("channel", channel);
            Role role = AccountMgr.getInstance().getCurrentRole();
            // 0 stands for "no current role" when no role is selected.
            args.putLong("roleId", role != null ? role.f_roleId : 0);
            try {
                // originJson is parsed again for each page. Any failure, such as malformed JSON,
                // is caught below, and the page still opens, just without columninfo.
                JSONObject column = new JSONObject(channel.originJson).optJSONObject("column");
                if (column != null) {
                    args.putSerializable("columninfo", ColumnInfo.parseColumnInfo(column));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            InformationFragment fragment = new InformationFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
