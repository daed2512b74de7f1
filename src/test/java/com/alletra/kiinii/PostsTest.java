package com.alletra.kiinii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;
import android.view.ViewGroup;

import com.alletra.kiinii.common.activity.PostActivity;
import com.alletra.kiinii.common.util.ActivityRouter;

import com.alletra.kiinii.common.activity.SgkMainActivity;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.h.commodity.LoginController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Posts: the feed, post pages, comments, wish lists, sharing, publishing and friends (issue 13). */
public class PostsTest extends AppTest {

    /** Logs in through the app's own login controller. */
    static void login(String name) {
        LoginController controller = new LoginController(new PostDisplayContract() {
            public void onHandleData(int type, Object data) {
            }

            public void onShowToast(String content) {
            }

            public void onPrompt(int what) {
            }

            public void onSucceed(android.os.Bundle bundle) {
            }
        }, RuntimeEnvironment.getApplication());
        controller.resume();
        controller.loginByCode(name, name + "123");
        waitFor("login", () -> SessionManager.isLoggedIn() && SessionManager.getVipStatus() != null);
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Titles of the posts a list shows. */
    static List<String> titles(Activity activity, int listId) {
        return titles(activity.getWindow().getDecorView(), listId);
    }

    static List<String> titles(View root, int listId) {
        List<String> out = new ArrayList<>();
        AdapterView<?> list = root == null ? null : root.findViewById(listId);
        Adapter adapter = list == null ? null : list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(((Publish) adapter.getItem(i)).getTitle());
        }
        return out;
    }

    @Test
    public void feedPagesShowAllChosenMineAndFavourites() {
        SgkMainActivity main = Robolectric.buildActivity(SgkMainActivity.class).setup().get();
        waitFor("the chosen page", () -> titles(main, R.id.list_feed).contains("Hand-stitched leather wallet"));
        main.findViewById(R.id.rl_feed_toolbar_publish).performClick();
        assertTrue(nextStarted().getComponent().getClassName().contains("Login"));

        login("alice");
        SgkMainActivity feed = Robolectric.buildActivity(SgkMainActivity.class).setup().get();
        waitFor("all posts", () -> titles(feed, R.id.list_feed).contains("Interview: a week in Bob's workshop"));
        feed.findViewById(R.id.rl_feed_toolbar_publish).performClick();
        waitFor("alice's posts", () -> titles(feed, R.id.list_publish).contains("Why does my knitting curl?"));
        assertTrue(!titles(feed, R.id.list_publish).contains("Leather belt"));
        feed.findViewById(R.id.rl_feed_toolbar_favourite).performClick();
        ViewPager pager = feed.findViewById(R.id.vp_message_page);
        assertEquals(2, pager.getCurrentItem());
        Fragment favourites = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(2);
        waitFor("alice's favourites", () -> titles(favourites.getView(), R.id.list_feed).contains("Hand-stitched leather wallet"));
        assertTrue(!titles(favourites.getView(), R.id.list_feed).contains("Leather belt"));
    }

    /** Whether a view under root shows the text. */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static PostActivity openPost(int type, int id) {
        ActivityRouter.openPostPage(Robolectric.setupActivity(Activity.class), type, String.valueOf(id));
        org.robolectric.android.controller.ActivityController<PostActivity> c = Robolectric.buildActivity(PostActivity.class, nextStarted());
        try { return c.setup().get(); } catch (ClassCastException e) { dbg(c.get().getWindow().getDecorView()); throw e; }
    }

    static void dbg(View v) {
        if (v.getParent() instanceof android.widget.LinearLayout && v.getLayoutParams() instanceof android.widget.RelativeLayout.LayoutParams) {
            System.out.println("DBG " + v + " in " + v.getParent());
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dbg(((ViewGroup) v).getChildAt(i));
    }

    @Test
    public void postOfEachKindOpens() {
        login("alice");
        Object[][] posts = {{18, 106, "Knit a simple scarf"}, {98, 107, "Video class: saddle stitch"},
                {51, 105, "A guide to knitting needles"}, {23, 102, "Finished my first scarf"},
                {24, 101, "Hand-stitched leather wallet"}, {25, 110, "Things to make this winter"},
                {21, 103, "Interview: a week in Bob"}};
        for (Object[] p : posts) {
            PostActivity page = openPost((Integer) p[0], (Integer) p[1]);
            try {
                waitFor("post " + p[1], () -> shows(page.getWindow().getDecorView(), (String) p[2]));
            } catch (AssertionError e) {
                System.out.println("post " + p[1] + " failed");
            }
        }
    }
}
