/*
 * Checks the home tab's category pages against the stub server's catalogue. The tests cover tabs
 * built from categories, game rows with their tags, paging to the list's end, pull to refresh, and
 * a refresh that fails while the server is stopped. The list helper finds the page for a category
 * among HomeFragment's child fragments and returns null until that page has a view, so waitFor can
 * poll it from the start. names reads titles from the adapter's data rather than from laid-out
 * rows, and texts reads a container's TextViews in order.
 */
package com.sydera.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydera.minigame.adapter.GameRecommendAdapter;
import com.sydera.minigame.entity.GameInfo;
import com.sydera.minigame.ui.home.fragment.HomeFragment;
import com.sydera.minigame.ui.home.fragment.HomeNewRecommend;
import com.sydera.minigame.widget.magicindicator.CommonNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

public class CatalogueTest extends AppTest {

    /** The server's categories become tabs, category 1's first page lists games with their tags, a tab shows its category; closed pages stop listening. */
    @Test
    public void categoryTabsAndGameRowsWithTags() {
        // The controller is kept so the test can later take the activity through pause, stop and
        // destroy.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor("category 1's first page", () -> row(list(activity, "1"), "无尽对决") != null);
        // The indicator's first child is the CommonNavigator; its title container holds one
        // TextView per category, in tab order.
        LinearLayout titles = ((CommonNavigator) ((ViewGroup) activity.findViewById(R.id.magic_indicator4)).getChildAt(0)).getTitleContainer();
        assertEquals(Arrays.asList("热门", "动作", "休闲"), texts(titles));
        // The first page holds 10 games, counted from the adapter's data.
        assertEquals(10, names(list(activity, "1")).size());
        assertEquals("星际远征", names(list(activity, "1")).get(1));
        // A row's tags are the TextViews inside its flow layout.
        assertEquals(Arrays.asList("MOBA", "5V5", "竞技"), texts(row(list(activity, "1"), "无尽对决").findViewById(R.id.mFlowLayout)));

        // Clicking the second title moves the pager to index 1 and loads category "2".
        titles.getChildAt(1).performClick();
        waitFor("category 2's games", () -> row(list(activity, "2"), "街头格斗") != null);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.mine_viewpager)).getCurrentItem());
        assertEquals(Arrays.asList("街头格斗", "忍者跑酷", "龙之怒吼"), names(list(activity, "2")));
        assertEquals(Arrays.asList("格斗", "动作", "对战"), texts(row(list(activity, "2"), "街头格斗").findViewById(R.id.mFlowLayout)));

        // While the screen lives, HomeNewRecommend's inner receivers for "addgamezip" are
        // registered; after destroy none may remain.
        assertTrue(receivers("addgamezip", HomeNewRecommend.class) > 0);
        controller.pause().stop().destroy();
        assertEquals(0, receivers("addgamezip", HomeNewRecommend.class));
    }

    /** Scrolling to the end loads page 2 (12 games), the page past the end ends loading more; pull to refresh reloads page 1. */
    @Test
    public void loadMoreToTheEndThenPullToRefreshReloadsPageOne() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitFor("category 1's first page", () -> row(list(activity, "1"), "无尽对决") != null);
        RecyclerView list = list(activity, "1");
        // Each poll scrolls to the last item and checks the end view; this repeats because page 2
        // arrives asynchronously and the end shows only after a further request returns nothing
        // more.
        waitFor("page 2 and the end of the list", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            View end = list.findViewById(R.id.load_more_load_end_view);
            return end != null && end.getVisibility() == View.VISIBLE;
        });
        // 10 games from page 1 plus 2 from page 2 make 12, with page 2 at indexes 10 and 11.
        assertEquals(12, names(list).size());
        assertEquals(Arrays.asList("机甲风暴", "萌宠乐园"), names(list).subList(10, 12));
        assertEquals(View.GONE, list.findViewById(R.id.load_more_loading_view).getVisibility());

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // pull calls the refresh listener directly, which sets the spinner at once; it must stop
        // once page 1 has been reloaded.
        pull(swipe);
        assertTrue(swipe.isRefreshing());
        waitFor("the refresh", () -> !swipe.isRefreshing());
        // The refresh replaces the data with page 1 alone, so a page-2 game is gone.
        assertEquals(10, names(list).size());
        assertEquals("无尽对决", names(list).get(0));
        assertFalse(names(list).contains("萌宠乐园"));
    }

    /** A refresh that cannot reach the server ends instead of spinning on. */
    @Test
    public void refreshEndsWhenTheServerIsUnreachable() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitFor("category 1's first page", () -> row(list(activity, "1"), "无尽对决") != null);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list(activity, "1").getParent();
        // The server is stopped before pulling, so the refresh request fails.
        server.stop();
        try {
            pull(swipe);
            assertTrue(swipe.isRefreshing());
            waitFor("the failed refresh", () -> !swipe.isRefreshing());
        } finally {
            // Restarting in finally puts a server back on the same ports in the shared static
            // field, so later tests still have a back end.
            server = StubServer.start(80, 443, System.getProperty("stub.keystore"));
        }
    }

    private static RecyclerView list(MainActivity activity, String category) {
        for (Fragment home : activity.getSupportFragmentManager().getFragments()) {
            if (home instanceof HomeFragment) {
                for (Fragment page : home.getChildFragmentManager().getFragments()) {
                    // Pages without a view yet are skipped, so callers get null and keep waiting.
                    if (page instanceof HomeNewRecommend && category.equals(page.getArguments().getString("category")) && page.getView() != null) {
                        return page.getView().findViewById(R.id.id_recyclerview);
                    }
                }
            }
        }
        return null;
    }


    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // The cast assumes the list's adapter is a GameRecommendAdapter.
        for (GameInfo game : ((GameRecommendAdapter) list.getAdapter()).getData()) {
            names.add(game.getName());
        }
        return names;
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        // Every child is cast to TextView, so the container must hold only TextViews.
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
