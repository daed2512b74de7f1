package com.alletra.kiinii.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.common.activity.PostActivity;
import com.alletra.kiinii.common.activity.SgkMainActivity;
import com.alletra.kiinii.common.model.Artist;
import com.alletra.kiinii.common.model.ECommunity;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.discovery.activity.DiscoveryActivity;
import com.alletra.kiinii.discovery.adapter.DesignerInfoAdapter;
import com.alletra.kiinii.discovery.adapter.ECommunityAdapter;
import com.alletra.kiinii.discovery.adapter.InterviewsAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.List;

/** The discover tab's designers, interviews and communities. */
public class DiscoveryTest extends BrowseTest {

    @Test
    public void designersInterviewsAndCommunities() {
        login("dave");
        SgkMainActivity main = Robolectric.buildActivity(SgkMainActivity.class).setup().get();
        main.setCurrentPage(1);

        // Designers: follow one, in the tab's list and on the designers' page.
        ActivityRouter.openDiscovery(main);
        DiscoveryActivity designers = next(DiscoveryActivity.class);
        main.findViewById(R.id.rl_discovery_toolbar_designer).performClick();
        List<ListView> lists = new ArrayList<>();
        waitFor("the tab's designers", () -> lists.addAll(views(main.getWindow().getDecorView(), ListView.class, l -> l.getId() == R.id.list)));
        lists.add(designers.findViewById(R.id.list_general));
        for (ListView list : lists) {
            String followLabel = designers.getString(R.string.message_notice_btn_attention);
            List<TextView> follow = new ArrayList<>();
            waitFor("designers' rows", () -> list.getAdapter() != null && follow.addAll(views(list, TextView.class,
                    t -> t.getText().toString().equals(followLabel)
                    || t.getText().toString().equals(designers.getString(R.string.message_notice_btn_attentioned)))));
            DesignerInfoAdapter artists = (DesignerInfoAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            Artist artist = artists.getItemAt(list.getPositionForView(follow.get(0)) - list.getHeaderViewsCount());
            boolean couldFollow = artist.isCan_follow();
            assertEquals(couldFollow, follow.get(0).getText().toString().equals(followLabel));
            follow.get(0).performClick();
            waitFor("follow or unfollow of " + artist.getUsername(), () -> artist.isCan_follow() != couldFollow);
            // Back as it was: the backend is shared with the other tests.
            follow.get(0).performClick();
            waitFor("the follow back", () -> artist.isCan_follow() == couldFollow);
        }

        // Interviews: open one.
        ActivityRouter.openDesignerInterviews(main);
        DiscoveryActivity interviews = next(DiscoveryActivity.class);
        RecyclerView interviewList = interviews.findViewById(R.id.recycle_general);
        waitFor("interviews", () -> ((InterviewsAdapter) interviewList.getAdapter()).getDataCount() > 0
                && interviewList.findViewHolderForAdapterPosition(0) != null);
        String title = ((InterviewsAdapter) interviewList.getAdapter()).getData(0).getTitle();
        interviewList.findViewHolderForAdapterPosition(0).itemView.performClick();
        PostActivity post = next(PostActivity.class);
        waitFor("the interview " + title, () -> text(post, title) != null);

        // Communities: from the tab's community grid, follow one and open its pages.
        main.findViewById(R.id.rl_discovery_toolbar_ecommunity).performClick();
        List<RecyclerView> grids = new ArrayList<>();
        waitFor("communities", () -> {
            grids.clear();
            grids.addAll(views(main.getWindow().getDecorView(), RecyclerView.class, r -> r.getAdapter() instanceof ECommunityAdapter));
            return !grids.isEmpty() && grids.get(0).findViewHolderForAdapterPosition(0) != null;
        });
        RecyclerView grid = grids.get(0);
        ECommunity shown = ((ECommunityAdapter) grid.getAdapter()).getData(0);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        DiscoveryActivity community = next(DiscoveryActivity.class);
        waitFor("the community's name", () -> text(community, shown.getName()) != null);
        TextView followText = community.findViewById(R.id.tv_toolbar_right_text);
        String before = followText.getText().toString();
        followText.performClick();
        waitFor("the follow button to switch", () -> !followText.getText().toString().equals(before));
        // Its pages: all posts, then one kind on each (the seed's knitting has tutorials and topics).
        ViewPager pages = community.findViewById(R.id.vp_discovery_page);
        Set<Set<String>> kinds = new HashSet<>();
        waitFor("the community's pages", () -> {
            for (ListView l : views(community.getWindow().getDecorView(), ListView.class, l -> l.getId() == R.id.list_general)) {
                Set<String> page = new TreeSet<>();
                for (int j = 0; l.getAdapter() != null && j < l.getAdapter().getCount(); j++) {
                    if (l.getAdapter().getItem(j) instanceof ECommunity) page.add(((ECommunity) l.getAdapter().getItem(j)).getType());
                }
                if (!page.isEmpty()) kinds.add(page);
            }
            if (pages.getCurrentItem() < pages.getAdapter().getCount() - 1) pages.setCurrentItem(pages.getCurrentItem() + 1);
            return kinds.contains(Set.of("tutorial")) && kinds.contains(Set.of("topic")) && kinds.stream().anyMatch(k -> k.size() > 2);
        });
    }

    @Test
    public void pullingUpForMoreWhileOfflineLeavesNoLoadingFooterBehind() {
        ECommunity knitting = new ECommunity();
        knitting.setName("knitting");
        from(a -> ActivityRouter.openDiscoveryCommunity(a, knitting));
        DiscoveryActivity community = next(DiscoveryActivity.class);
        List<ListView> lists = new ArrayList<>();
        waitFor("the community's posts", () -> lists.addAll(views(community.getWindow().getDecorView(), ListView.class,
                l -> l.getId() == R.id.list_general && l.getCount() > 1)));
        ListView list = lists.get(0);
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        ConnectivityManager network = (ConnectivityManager) community.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);

        // The finger goes up the list at its end: the page asks for more, and with no network it is
        // done at once.
        SgkRefreshLayout pull = (SgkRefreshLayout) list.getParent();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 100, step[1], 0));
        }
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        assertEquals(false, pull.isLoading());
        assertEquals(View.GONE, rows.getView(rows.getCount() - 1, null, list).getVisibility());
    }
}
