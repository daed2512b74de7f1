package com.alletra.kiinii;

import static com.alletra.kiinii.PostsTest.api;
import static com.alletra.kiinii.PostsTest.apiPost;
import static com.alletra.kiinii.PostsTest.call;
import static com.alletra.kiinii.PostsTest.nextStarted;
import static com.alletra.kiinii.PostsTest.openPost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alletra.kiinii.common.activity.PostActivity;
import com.alletra.kiinii.common.activity.SgkMainActivity;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.personal.activity.PersonalPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** One's wish lists from the personal tab, a list's page, removing an item, following another's list. */
public class WishListTest extends AppTest {

    /** Position in the wish-list grid (after its header) of the list with this title, or -1. */
    static int position(GridView grid, String title) {
        Adapter adapter = grid.getAdapter();
        for (int i = 1; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Publish && title.equals(((Publish) item).getTitle())) return i;
        }
        return -1;
    }

    static java.util.List<String> titles(ListView rows) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof Publish) out.add(((Publish) item).getTitle());
        }
        return out;
    }

    @Test
    public void myListOpensFromThePersonalTabAndLosesAnItem() throws Exception {
        login("dave");
        String name = "Dave's finds " + System.nanoTime();
        String id = apiPost("/api/workshop/wishlist/create/", "title=" + name).replaceAll(".*\"id\":(\\d+).*", "$1");
        apiPost("/api/workshop/wishlist/add_item/", "wishlist_id=" + id + "&item_type=1&item_pk=111");
        apiPost("/api/workshop/wishlist/add_item/", "wishlist_id=" + id + "&item_type=1&item_pk=112");

        SgkMainActivity main = Robolectric.buildActivity(SgkMainActivity.class).setup().get();
        main.findViewById(R.id.rdbtn_personal).performClick();
        waitFor("the personal tab", () -> main.findViewById(R.id.view_menu_list) != null);
        main.findViewById(R.id.view_menu_list).performClick();
        PersonalPageActivity lists = Robolectric.buildActivity(PersonalPageActivity.class, nextStarted()).setup().get();
        GridView grid = lists.findViewById(R.id.grid_wish_list);
        waitFor("my lists", () -> position(grid, name) > 0);
        View card = grid.getAdapter().getView(position(grid, name), null, grid);
        assertEquals("2 items  0 comments", ((TextView) card.findViewById(R.id.tv_wishList_info)).getText().toString());
        grid.performItemClick(null, position(grid, name), 0);

        PostActivity list = Robolectric.buildActivity(PostActivity.class, nextStarted()).setup().get();
        waitFor("the list's page", () -> shows(list.getWindow().getDecorView(), name));
        ListView rows = list.findViewById(R.id.list_general);
        waitFor("its items", () -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 2);
        int row = 0;
        while (!"Leather belt".equals(((Publish) rows.getAdapter().getItem(row)).getTitle())) row++;
        View item = rows.getAdapter().getView(row, null, rows);
        item.findViewById(R.id.ll_remove_post_from_wishlist).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.common_btn_confirm));
        waitFor("the item gone", () -> !call(() -> api("/api/workshop/wishlist/" + id + "/")).contains("\"raw_id\":\"112\""));
        waitFor("the row gone", () -> titles(rows).equals(java.util.Arrays.asList("Leather card holder")));
        assertTrue(call(() -> api("/api/workshop/wishlist/" + id + "/")).contains("\"raw_id\":\"111\""));
    }

    @Test
    public void anotherUsersListIsFollowedAndUnfollowed() {
        login("carol");
        PostActivity list = openPost(25, 110);
        waitFor("alice's list", () -> shows(list.getWindow().getDecorView(), "Things to make this winter"));
        TextView follow = list.findViewById(R.id.tv_toolbar_right_text);
        String before = follow.getText().toString();
        assertTrue(before.equals(list.getString(R.string.common_follow)));
        follow.performClick();
        waitFor("the follow", () -> list.getString(R.string.common_cancel_follow).equals(follow.getText().toString()));
        PostActivity again = openPost(25, 110);
        TextView shown = again.findViewById(R.id.tv_toolbar_right_text);
        waitFor("the follow kept", () -> list.getString(R.string.common_cancel_follow).equals(shown.getText().toString()));
        shown.performClick();
        waitFor("the unfollow", () -> list.getString(R.string.common_follow).equals(shown.getText().toString()));
    }
}
