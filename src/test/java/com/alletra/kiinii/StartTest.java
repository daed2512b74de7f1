package com.alletra.kiinii;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.alletra.kiinii.common.activity.SgkMainActivity;
import com.alletra.kiinii.common.activity.SplashActivity;
import com.alletra.kiinii.common.model.Publish;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * The start as Android runs it: the launcher, then the main screen with its tabs and the feed.
 * The README's start command runs this test and shows what it prints.
 */
public class StartTest extends AppTest {

    @Test
    public void launcherOpensTheMainScreenWithFiveTabsAndTheFeed() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // No ad comes from the ad stand-in, so the splash moves on after its wait.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SgkMainActivity.class.getName(), next.getComponent().getClassName());

        SgkMainActivity main = Robolectric.buildActivity(SgkMainActivity.class, next).setup().get();
        List<String> tabs = new ArrayList<>();
        collectTexts(main.findViewById(R.id.rdg_menu), tabs);
        assertEquals(5, tabs.size());

        List<String> feed = new ArrayList<>();
        waitFor("the feed", () -> {
            feed.clear();
            AdapterView<?> list = main.findViewById(R.id.list_feed);
            Adapter adapter = list == null ? null : list.getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Publish post = (Publish) adapter.getItem(i);
                feed.add(post.getType() + ": " + post.getTitle());
            }
            return !feed.isEmpty();
        });
        System.out.println("Main screen tabs: " + tabs);
        System.out.println("Feed: " + feed.subList(0, Math.min(5, feed.size())));
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
