package com.tencent.gamehelper.ui.personhomepage;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.gamehelper.AppTestBase;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.SetActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomePageTest extends AppTestBase {

    /** Signs user 1001 in, with the games and roles of the init data, playing the game. */
    private void signIn(int gameId) throws Exception {
        AccountMgr.PlatformAccountInfo info = new AccountMgr.PlatformAccountInfo();
        info.isLogin = true;
        info.userId = "1001";
        info.token = "token1001";
        info.uin = "10001";
        AccountMgr.getInstance().setPlatformAccountInfo(info);
        RoleManager.getInstance().getInitDataFromNet();
        waitFor(() -> GameManager.getInstance().getSelectedGameIdList().size() == 2);
        AccountMgr.getInstance().setCurrentGame(gameId, false);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the views under the root, in order. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void ownPageInTheMeTab() throws Exception {
        signIn(10012);
        MainActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.main_tab_me).performClick();
        final View page = main.findViewById(R.id.main_content);
        waitFor(() -> page.findViewById(R.id.nick_name) != null && "1".equals(text(page, R.id.followed_num)));
        assertEquals("小明Ming", text(page, R.id.nick_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.sex_tag).getVisibility());
        assertEquals("3", text(page, R.id.today_num));
        assertEquals("128", text(page, R.id.total_num));
        assertEquals("1张头像", text(page, R.id.avatar_num));
        assertEquals(View.GONE, page.findViewById(R.id.game_list).getVisibility());
        waitFor(() -> texts(page).contains("团队竞技"));
        assertTrue(texts(page).contains("FakerFan"));

        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.swipe_container);
        int cards = count("/role/card");
        HomePageFragment fragment = (HomePageFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        fragment.onRefresh();
        assertTrue(swipe.isRefreshing());
        waitFor(() -> !swipe.isRefreshing() && count("/role/card") > cards);

        page.findViewById(R.id.tv_function).performClick();
        assertEquals(10012, started(main, SetActivity.class).getIntExtra("game_ID", 0));

        HomePageActivity own = launch(HomePageActivity.class, new Intent());
        ViewGroup tabs = (ViewGroup) own.findViewById(R.id.tabContent);
        assertEquals(View.VISIBLE, own.findViewById(R.id.game_list).getVisibility());
        assertEquals("[英雄联盟, 王者荣耀]", texts(tabs).toString());
    }

    private int count(String path) {
        int n = 0;
        for (String p : server.requests()) {
            n += p.equals(path) ? 1 : 0;
        }
        return n;
    }
}
