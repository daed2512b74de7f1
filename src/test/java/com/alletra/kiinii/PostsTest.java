package com.alletra.kiinii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;
import android.view.ViewGroup;

import com.alletra.kiinii.common.activity.PostActivity;
import com.alletra.kiinii.common.adapter.FriendAdapter;
import com.alletra.kiinii.common.activity.PhotoViewerActivity;
import com.bm.library.PhotoView;
import android.widget.ImageView;
import com.alletra.kiinii.common.model.Friend;
import com.alletra.kiinii.publish.activity.PublishActivity;
import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.shadows.ShadowActivity;
import com.alletra.kiinii.personal.activity.PersonalPageActivity;
import com.alletra.kiinii.common.model.Comment;
import com.alletra.kiinii.message.activity.CommentActivity;
import com.alletra.kiinii.message.adapter.CommentMsgAdapter;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.CommentUser;
import com.alletra.kiinii.message.view.CommentUserList;
import com.alletra.kiinii.common.util.ActivityRouter;

import com.alletra.kiinii.common.activity.SgkMainActivity;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Posts: the feed, post pages, comments, wish lists, sharing, publishing and friends. */
public class PostsTest extends AppTest {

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

    static PostActivity openPost(int type, int id) {
        ActivityRouter.openPostPage(Robolectric.setupActivity(Activity.class), type, String.valueOf(id));
        return Robolectric.buildActivity(PostActivity.class, nextStarted()).setup().get();
    }

    /** Reads the backend stand-in's API, as the app's calls left it. */
    static String api(String path) throws IOException {
        String sep = path.contains("?") ? "&" : "?";
        URL url = new URL(server.baseUrl() + path + sep + "token=" + SessionManager.getUserToken());
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Sends a form to the backend stand-in: makes the data a test needs. */
    static String apiPost(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write((form + "&token=" + SessionManager.getUserToken()).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void postOfEachKindOpensAndTakesFavourReprintFollowAndDelete() throws IOException {
        login("dave");
        Object[][] posts = {{18, 106, "Knit a simple scarf"}, {98, 107, "Video class: saddle stitch"},
                {51, 105, "A guide to knitting needles"}, {23, 102, "alice posted"},
                {25, 110, "Things to make this winter"}, {21, 103, "Interview: a week in Bob"},
                {24, 111, "Leather card holder"}};
        PostActivity page = null;
        for (Object[] p : posts) {
            PostActivity opened = page = openPost((Integer) p[0], (Integer) p[1]);
            waitFor("post " + p[1], () -> shows(opened.getWindow().getDecorView(), (String) p[2]));
        }
        TextView favourites = page.findViewById(R.id.tv_post_favourite_count);
        String before = favourites.getText().toString();
        page.findViewById(R.id.ll_post_bottom_favourite).performClick();
        waitFor("the favour", () -> String.valueOf(Integer.parseInt(before) + 1).equals(favourites.getText().toString()));
        assertTrue(api("/api/workshop/favoured_by/creation/111/").contains("\"dave\""));
        page.findViewById(R.id.ll_post_bottom_favourite).performClick();
        waitFor("the favour taken back", () -> before.equals(favourites.getText().toString()));

        page.findViewById(R.id.ll_post_bottom_reprint).performClick();
        waitFor("the reprint", () -> call(() -> api("/api/workshop/r/?type=shares&id=4")).contains("Leather card holder"));
        TextView follow = page.findViewById(R.id.btn_market_commodity_follow);
        String unfollowed = follow.getText().toString();
        follow.performClick();
        waitFor("the follow", () -> call(() -> api("/api/workshop/r/followings/")).contains("\"bob\"")
                && !follow.getText().toString().equals(unfollowed));
        follow.performClick();
        waitFor("the unfollow", () -> !call(() -> api("/api/workshop/r/followings/")).contains("\"bob\""));

        String title = "Dave's pot " + System.nanoTime();
        String id = apiPost("/api/workshop/creation/create/", "title=" + title).replaceAll(".*\"raw_id\":\"(\\d+)\".*", "$1");
        PostActivity own = openPost(24, Integer.parseInt(id));
        waitFor("own post", () -> shows(own.getWindow().getDecorView(), title));
        own.findViewById(R.id.more_menu_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), own.getString(R.string.common_btn_confirm));
        waitFor("the delete", () -> call(() -> api("/api/workshop/creation/" + id + "/")).contains("\"status\":404"));
    }

    @Test
    public void commentOnAPostDeleteItAndSeeWhoFavouredIt() throws IOException {
        login("dave");
        PostActivity post = openPost(24, 101);
        waitFor("the post", () -> shows(post.getWindow().getDecorView(), "Hand-stitched leather wallet"));
        post.findViewById(R.id.ll_post_bottom_comment).performClick();
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, nextStarted()).setup().get();
        ListView list = comments.findViewById(R.id.list_comment);
        CommentMsgAdapter adapter = (CommentMsgAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor("the comments loaded", () -> adapter.getCount() > 0); // as a user, who sees them before writing
        String text = "Lovely stitching " + System.nanoTime();
        ((TextView) comments.findViewById(R.id.edit_message_chat_with_input)).setText(text);
        comments.findViewById(R.id.btn_message_chat_with_send).performClick();
        waitFor("the comment", () -> call(() -> api("/api/chaffers/creation/101/")).contains(text));
        waitFor("the comment row", () -> adapter.getCount() > 0
                && text.equals(((Comment) adapter.getItemAt(adapter.getCount() - 1)).getComment()));
        adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.deleteBtn).performClick();
        waitFor("the comment deleted", () -> !call(() -> api("/api/chaffers/creation/101/")).contains(text));

        View users = list.findViewById(R.id.tv_comment_favourite_num);
        assertTrue("the likes keep the edge margin", users.getLeft() > 0);
        while (!(users instanceof CommentUserList)) users = (View) users.getParent();
        users.performClick();
        waitFor("who favoured it", () -> {
            RecyclerView favoured = comments.findViewById(R.id.recycle_comment_favourite);
            return favoured != null && favoured.getAdapter().getItemCount() > 0 && ((SgkRecycleAdapter<CommentUser>) favoured.getAdapter())
                    .getDataList().stream().anyMatch(u -> "alice".equals(u.getUsername()));
        });
    }

    @Test
    public void userHomePageFollowsAndUnfollows() {
        login("dave");
        ActivityRouter.openPersonalPageWithData(Robolectric.setupActivity(Activity.class), "3");
        PersonalPageActivity home = Robolectric.buildActivity(PersonalPageActivity.class, nextStarted()).setup().get();
        waitFor("carol's page", () -> shows(home.getWindow().getDecorView(), "carol"));
        TextView follow = home.findViewById(R.id.tv_personal_follow);
        waitFor("follow state", () -> follow.getText().toString().equals(home.getString(R.string.common_add_follow)));
        home.findViewById(R.id.ll_personal_follow_user).performClick();
        waitFor("the follow", () -> call(() -> api("/api/workshop/r/followings/")).contains("\"carol\""));
        waitFor("followed state", () -> !follow.getText().toString().equals(home.getString(R.string.common_add_follow)));
        home.findViewById(R.id.ll_personal_follow_user).performClick();
        waitFor("the unfollow", () -> !call(() -> api("/api/workshop/r/followings/")).contains("\"carol\""));
    }

    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = first(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Answers the system picker the app opened with a photo file. */
    static void pickPhoto(Activity activity) throws IOException {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(activity.getCacheDir(), "photo" + System.nanoTime() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void publishABuzzWithAFriendAndAPhoto() throws IOException {
        login("alice");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityRouter.openPublishBroadcast(Robolectric.setupActivity(Activity.class));
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, nextStarted()).setup().get();
        String text = "New scarf pattern " + System.nanoTime();
        ((TextView) publish.findViewById(R.id.edit_publish_broadcast_input)).setText(text);

        publish.findViewById(R.id.ll_publish_at).performClick();
        waitFor("friends", () -> {
            ListView friends = publish.findViewById(R.id.list_personal_friends);
            return friends != null && friends.getAdapter() != null && friends.getAdapter().getCount() > 0;
        });
        ListView friends = publish.findViewById(R.id.list_personal_friends);
        FriendAdapter adapter = (FriendAdapter) (friends.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) friends.getAdapter()).getWrappedAdapter() : friends.getAdapter());
        first(adapter.getView(0, null, friends), CheckBox.class).performClick();
        publish.findViewById(R.id.rl_exit).performClick();
        waitFor("the friend named", () -> shows(publish.getWindow().getDecorView(), "@bob"));

        publish.findViewById(R.id.ll_publish_image).performClick();
        pickPhoto(publish);
        clickText(publish.getWindow().getDecorView(), publish.getString(R.string.common_publish));
        waitFor("the buzz in the feed", () -> call(() -> api("/api/streams/activities/")).contains(text));
        String mine = api("/api/workshop/r/?type=buzz");
        String photo = mine.replaceAll("(?s).*" + text + "[^}]*?\"photos\":\\[\"([^\"]+)\".*", "$1");
        assertTrue(photo.length() < 100);
        try (InputStream in = new URL(server.baseUrl() + "/media/photos/" + photo).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    static List<String> friendNames(Activity activity) {
        List<String> names = new ArrayList<>();
        ListView list = activity.findViewById(R.id.list_personal_friends);
        Adapter adapter = list == null ? null : list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) names.add(((Friend) adapter.getItem(i)).getUsername());
        return names;
    }

    @Test
    public void friendsSearchFindsAFriendAgainAfterATypo() {
        login("alice");
        ActivityRouter.openFriends(Robolectric.setupActivity(Activity.class));
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class, nextStarted()).setup().get();
        waitFor("the list", () -> friendNames(page).contains("bob"));
        TextView search = page.findViewById(R.id.pb_search_edit);
        search.setText("box");
        assertTrue(!friendNames(page).contains("bob"));
        search.setText("bo");
        assertTrue(friendNames(page).contains("bob"));
    }

    @Test
    public void friendsFollowingsAndFollowersLists() {
        login("alice");
        Activity from = Robolectric.setupActivity(Activity.class);
        ActivityRouter.openFollowingList(from);
        ActivityRouter.openFollowerList(from);
        ActivityRouter.openFriends(from);
        for (int i = 0; i < 3; i++) {
            PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class, nextStarted()).setup().get();
            waitFor("the list", () -> friendNames(page).contains("bob"));
            assertTrue(!friendNames(page).contains("carol"));
        }
    }

    @Test
    public void postPhotoOpensFullScreen() {
        login("dave");
        PostActivity post = openPost(23, 102);
        RecyclerView elements = post.findViewById(R.id.recycle_blog_detail);
        waitFor("the photo", () -> elements.getAdapter().getItemCount() == 2);
        RecyclerView.ViewHolder photo = elements.getAdapter().createViewHolder(elements, 2);
        ((RecyclerView.Adapter) elements.getAdapter()).bindViewHolder(photo, 1);
        first(photo.itemView, ImageView.class).performClick();
        Intent viewer = nextStarted();
        assertEquals(server.baseUrl(), viewer.getStringArrayListExtra("EXT_DATA_URL").get(0).replaceAll("(//[^/]+)/.*seed-p102a.*", "$1"));
        PhotoViewerActivity photos = Robolectric.buildActivity(PhotoViewerActivity.class, viewer).setup().get();
        ViewPager pager = photos.findViewById(R.id.photo_view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(first(pager, PhotoView.class) != null);
    }

    @Test
    public void myPostsSharesAndFavourites() throws IOException {
        login("alice");
        apiPost("/api/workshop/actions/share/creation/112/", "");
        ActivityRouter.openMyPublishes(Robolectric.setupActivity(Activity.class));
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class, nextStarted()).setup().get();
        DrawerLayout drawer = page.findViewById(R.id.drawer_publish);
        page.findViewById(R.id.rl_toolbar_right_ic).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll(); // the frame that ends the slide: Robolectric draws none
        waitFor("the drawer", () -> drawer.isDrawerOpen(Gravity.END));
        ViewPager pager = page.findViewById(R.id.view_pager);
        String[] expected = {"Why does my knitting curl?", "Leather belt", "Hand-stitched leather wallet"};
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            String title = expected[i];
            waitFor("page " + i, () -> titles(tab.getView(), R.id.publishListView).contains(title));
            assertTrue(!titles(tab.getView(), R.id.publishListView).contains(expected[(i + 1) % 3]));
        }
    }

    @Test
    public void collectPostsIntoANewAndAnExistingWishList() throws IOException {
        login("dave");
        String name = "Leather ideas " + System.nanoTime();
        PostActivity holder = openPost(24, 111);
        waitFor("the post", () -> shows(holder.getWindow().getDecorView(), "Leather card holder"));
        holder.findViewById(R.id.ll_post_bottom_wishlist).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(holder.getString(R.string.personal_wishlist_title_hint), String.valueOf(((TextView) dialog.findViewById(R.id.edit_wishlist_title)).getHint()));
        ((TextView) dialog.findViewById(R.id.edit_wishlist_title)).setText(name);
        dialog.findViewById(R.id.btn_wishlist_create).performClick();
        waitFor("the new list", () -> call(() -> api("/api/workshop/r/?type=wishlist")).contains(name));

        PostActivity belt = openPost(24, 112);
        waitFor("the post", () -> shows(belt.getWindow().getDecorView(), "Leather belt"));
        belt.findViewById(R.id.ll_post_bottom_wishlist).performClick();
        RecyclerView lists = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.recycle_wishlist);
        SgkRecycleAdapter<Publish> adapter = (SgkRecycleAdapter<Publish>) lists.getAdapter();
        waitFor("the lists", () -> adapter.getDataList() != null && adapter.getDataList().stream().anyMatch(w -> name.equals(w.getTitle())));
        int row = 0;
        while (!name.equals(adapter.getDataList().get(row).getTitle())) row++;
        RecyclerView.ViewHolder item = adapter.createViewHolder(lists, adapter.getItemViewType(row));
        adapter.bindViewHolder(item, row);
        item.itemView.performClick();
        String id = adapter.getDataList().get(row).getRaw_id();
        waitFor("both posts in the list", () -> call(() -> api("/api/workshop/wishlist/" + id + "/"))
                .contains("\"raw_id\":\"112\""));
        waitFor("the dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        belt.findViewById(R.id.ll_post_bottom_wishlist).performClick();
        View again = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) again.findViewById(R.id.edit_wishlist_title)).setText(name + " too");
        again.findViewById(R.id.btn_wishlist_create).performClick();
        waitFor("the reopened dialog adding the post", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    interface Call {
        String run() throws IOException;
    }

    static String call(Call c) {
        try {
            return c.run();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
