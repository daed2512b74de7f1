package com.alletra.kiinii;

import static com.alletra.kiinii.PostsTest.api;
import static com.alletra.kiinii.PostsTest.apiPost;
import static com.alletra.kiinii.PostsTest.call;
import static com.alletra.kiinii.PostsTest.nextStarted;
import static com.alletra.kiinii.PostsTest.openPost;
import static com.alletra.kiinii.PostsTest.pickPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alletra.kiinii.common.activity.PostActivity;
import com.alletra.kiinii.common.activity.SgkMainActivity;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.view.CreationTagView;
import com.alletra.kiinii.publish.activity.EditPublishActivity;
import com.alletra.kiinii.publish.activity.PublishActivity;
import com.alletra.kiinii.publish.activity.UploadVideoActivity;
import com.alletra.kiinii.publish.view.editor.RichEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Publishing: editing one's own post, uploading a video, publishing each kind. */
public class PublishTest extends AppTest {

    /** The id of one's own post of that kind and title. */
    static String mine(String kind, String title) throws IOException {
        Matcher m = Pattern.compile("\"raw_id\":\"(\\d+)\",\"suid\":\"\\d+\",\"type\":\"" + kind + "\",\"title\":\""
                + Pattern.quote(title)).matcher(api("/api/workshop/r/?type=" + kind));
        assertTrue(m.find());
        return m.group(1);
    }

    /** Deletes one's own post of that kind and title again: the tests share the feed's first page. */
    static void deleteMine(String kind, String title) throws IOException {
        apiPost("/api/workshop/actions/delete/" + kind + "/" + mine(kind, title) + "/", "");
    }

    @Test
    public void editOwnCreationAndTheChangeShows() throws IOException {
        // As on a device, no picture comes of a file that isn't there (a photo already uploaded).
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        login("dave");
        String title = "Dave's bowl " + System.nanoTime();
        String id = apiPost("/api/workshop/creation/create/", "title=" + title + "&description=Turned+oak"
                + "&classification=1&sub_classification=11&tag_names=wood&photos_suid=seed-p102a")
                .replaceAll(".*\"raw_id\":\"(\\d+)\".*", "$1");
        EditPublishActivity edit = editFromItsPage(24, id, title);
        TextView titleInput = edit.findViewById(R.id.edit_input_title);
        waitFor("the post filled in", () -> shows(edit.getWindow().getDecorView(), "Turned oak"));
        String changed = title + " (oiled)";
        titleInput.setText(changed);
        clickText(edit.getWindow().getDecorView(), edit.getString(R.string.common_next_step));
        waitFor("the category filled in", () -> shows(edit.getWindow().getDecorView(), "Wallets"));
        clickText(edit.getWindow().getDecorView(), edit.getString(R.string.common_publish));
        waitFor("the change saved", () -> call(() -> api("/api/workshop/creation/" + id + "/")).contains(changed));
        assertTrue(api("/api/workshop/creation/" + id + "/").contains("seed-p102a"));
        PostActivity again = openPost(24, Integer.parseInt(id));
        waitFor("the change shown", () -> shows(again.getWindow().getDecorView(), changed));
        apiPost("/api/workshop/actions/delete/creation/" + id + "/", "");
    }
    @Test
    public void uploadAVideoForABlog() throws IOException {
        // As on a device, the editor measures no picture of a file that isn't there (the server's snapshot).
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        login("alice");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityRouter.openPublishBlog(Robolectric.setupActivity(Activity.class));
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, nextStarted()).setup().get();
        publish.findViewById(R.id.rl_pick_video).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        File video = new File(publish.getCacheDir(), "clip" + System.nanoTime() + ".mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

        ShadowActivity.IntentForResult open = shadowOf(publish).getNextStartedActivityForResult();
        UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class, open.intent).setup().get();
        waitFor("the upload and its snapshots", () -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return ((GridView) upload.findViewById(R.id.coverGridView)).getAdapter().getCount() > 0
                    && upload.findViewById(R.id.uploadingVideoLayout).getVisibility() == View.GONE;
        });
        upload.findViewById(R.id.doneBtn).performClick();
        Intent result = shadowOf(upload).getResultIntent();
        UploadVideoActivity.VideoInfo info = result.getParcelableExtra("EXTRA_VIDEO_DATA");
        assertTrue(info.getVid() > 0 && info.getCoverImage().endsWith(".png"));
        assertTrue(call(() -> api("/api/staticfile/video/" + info.getVid() + "/snapshot/")).contains("\"status\":1"));

        shadowOf(publish).receiveResult(open.intent, Activity.RESULT_OK, result);
        EditText editor = publish.findViewById(R.id.edit_text);
        waitFor("the video in the blog", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return editor.getText().toString().contains(String.valueOf(info.getVid()));
        });
    }
    /** Taps the row that shows the text in the list of the dialog last shown, once its list holds it. */
    static void pickInDialog(String text) {
        ListView list = PostsTest.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        waitFor(text + " in the list", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) if (text.equals(list.getAdapter().getItem(i))) return true;
            return false;
        });
        int row = 0;
        while (!text.equals(list.getAdapter().getItem(row))) row++;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** Opens one's own post and picks "Edit" in its menu. */
    static EditPublishActivity editFromItsPage(int type, String id, String title) {
        PostActivity post = openPost(type, Integer.parseInt(id));
        waitFor("own post", () -> shows(post.getWindow().getDecorView(), title));
        post.findViewById(R.id.more_menu_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        return Robolectric.buildActivity(EditPublishActivity.class, nextStarted()).setup().get();
    }

    static PublishActivity openPublish(int type) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity from = Robolectric.setupActivity(Activity.class);
        if (type == 46) ActivityRouter.openPublishCreation(from);
        if (type == 47) ActivityRouter.openPublishBlog(from);
        if (type == 49) ActivityRouter.openPublishTopic(from);
        if (type == 72) ActivityRouter.openPublishTutorial(from);
        return Robolectric.buildActivity(PublishActivity.class, nextStarted()).setup().get();
    }

    @Test
    public void publishACreation() throws IOException {
        login("carol");
        PublishActivity page = openPublish(46);
        View root = page.getWindow().getDecorView();
        String title = "Carol's mittens " + System.nanoTime();
        ((TextView) page.findViewById(R.id.edit_input_title)).setText(title);
        ((TextView) page.findViewById(R.id.edit_input_text)).setText("Knitted in two evenings");
        RecyclerView photos = page.findViewById(R.id.recycle_publish_broadcast_photo);
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        pickPhoto(page);
        clickText(root, page.getString(R.string.common_next_step));
        waitFor("the categories", () -> {
            ShadowLooper.idleMainLooper();
            return page.findViewById(R.id.view_creation_category) != null;
        });
        page.findViewById(R.id.view_creation_category).performClick();
        pickInDialog("Knitting");
        page.findViewById(R.id.view_creation_subcategory).performClick();
        pickInDialog("Scarves");
        ((TextView) page.findViewById(R.id.edit_input_tag)).setText("mittens");
        page.findViewById(R.id.rl_add_tag).performClick();
        // The first row's child 0 stays on each redraw: were it a tag, it would show twice once another is added.
        assertFalse(((ViewGroup) page.findViewById(R.id.ll_creation_tags_first_row)).getChildAt(0) instanceof CreationTagView);
        clickText(root, page.getString(R.string.common_publish));
        waitFor("the creation in the feed", () -> call(() -> api("/api/streams/activities/")).contains(title));
        deleteMine("creation", title);
    }
    @Test
    public void publishABlog() throws IOException {
        login("carol");
        PublishActivity page = openPublish(47);
        View root = page.getWindow().getDecorView();
        String title = "Carol on blocking " + System.nanoTime();
        ((TextView) page.findViewById(R.id.edit_input_title)).setText(title);
        ((TextView) page.findViewById(R.id.edit_text)).setText("Pin the piece out wet and let it dry.");
        page.findViewById(R.id.ll_upload_cover).performClick();
        pickPhoto(page);
        clickText(root, page.getString(R.string.common_next_step));
        waitFor("the next step", () -> {
            ShadowLooper.idleMainLooper();
            return page.findViewById(R.id.view_blog_category) != null;
        });
        page.findViewById(R.id.view_blog_category).performClick();
        pickInDialog("Tips");
        page.findViewById(R.id.view_blog_type).performClick();
        pickInDialog(page.getString(R.string.publish_type_original));
        ((TextView) page.findViewById(R.id.edit_input_tag)).setText("knitting");
        page.findViewById(R.id.rl_add_tag).performClick();
        assertFalse(((ViewGroup) page.findViewById(R.id.ll_creation_tags_first_row)).getChildAt(0) instanceof CreationTagView);
        clickText(root, page.getString(R.string.common_publish));
        waitFor("the blog in the feed", () -> call(() -> api("/api/streams/activities/")).contains(title));

        // Edited from its page, it comes back with its category and type and saves with them.
        String id = mine("blog", title);
        EditPublishActivity edit = editFromItsPage(21, id, title);
        waitFor("the blog filled in", () -> shows(edit.getWindow().getDecorView(), "Pin the piece out"));
        ((TextView) edit.findViewById(R.id.edit_input_title)).setText(title + " (edited)");
        next(edit, R.string.common_next_step);
        waitFor("its category and type", () -> shows(edit.findViewById(R.id.view_blog_category), "Tips")
                && shows(edit.findViewById(R.id.view_blog_type), page.getString(R.string.publish_type_original)));
        next(edit, R.string.common_publish);
        waitFor("the edit saved", () -> call(() -> api("/api/workshop/blog/" + id + "/")).contains(title + " (edited)"));
        deleteMine("blog", title + " (edited)");
    }

    @Test
    public void aBlogEditedAsARepostSavesItsType() throws IOException {
        login("carol");
        String title = "Carol's washing notes " + System.nanoTime();
        String id = apiPost("/api/workshop/blog/create/", "title=" + title + "&html=Wash+in+cold+water.&cover=seed-p114c"
                + "&category_name=tips&type=1&tag_names=knitting").replaceAll(".*\"raw_id\":\"(\\d+)\".*", "$1");
        EditPublishActivity edit = editFromItsPage(21, id, title);
        waitFor("the blog filled in", () -> shows(edit.getWindow().getDecorView(), "Wash in cold water"));
        next(edit, R.string.common_next_step);
        waitFor("its category", () -> shows(edit.findViewById(R.id.view_blog_category), "Tips"));
        edit.findViewById(R.id.view_blog_type).performClick();
        pickInDialog(edit.getString(R.string.publish_type_reprint));
        ((TextView) edit.findViewById(R.id.edit_source_url)).setText("https://www.yarn.example/washing");
        next(edit, R.string.common_publish);
        waitFor("the edit saved", () -> call(() -> api("/api/workshop/blog/" + id + "/")).contains("\"type\":3"));
        apiPost("/api/workshop/actions/delete/blog/" + id + "/", "");
    }

    @Test
    public void publishATopic() throws IOException {
        login("carol");
        PublishActivity page = openPublish(49);
        View root = page.getWindow().getDecorView();
        String title = "Which yarn for socks? " + System.nanoTime();
        ((TextView) page.findViewById(R.id.edit_input_title)).setText(title);
        ((TextView) page.findViewById(R.id.edit_text)).setText("Wool or a wool blend?");
        clickText(root, page.getString(R.string.common_next_step));
        waitFor("the next step", () -> {
            ShadowLooper.idleMainLooper();
            return page.findViewById(R.id.view_creation_category) != null;
        });
        page.findViewById(R.id.view_creation_category).performClick();
        pickInDialog("Knitting");
        page.findViewById(R.id.view_creation_subcategory).performClick();
        pickInDialog("Blankets");
        ((TextView) page.findViewById(R.id.edit_input_tag)).setText("socks");
        page.findViewById(R.id.rl_add_tag).performClick();
        clickText(root, page.getString(R.string.common_publish));
        waitFor("the topic in the feed", () -> call(() -> api("/api/streams/activities/")).contains(title));
        assertTrue(api("/api/workshop/topic/" + mine("topic", title) + "/").contains("\"classification\":\"Knitting\",\"sub_classification\":\"Blankets\""));
        deleteMine("topic", title);
    }
    /** Taps the toolbar's right-hand text (next step, complete, publish) of the page showing. */
    static void next(Activity page, int text) {
        ShadowLooper.idleMainLooper();
        clickText(page.getWindow().getDecorView(), page.getString(text));
        ShadowLooper.idleMainLooper();
    }

    static void addButton(PublishActivity page, int view) {
        android.view.ViewGroup add = page.findViewById(view);
        add.getChildAt(add.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void publishATutorialWithAStepAMaterialAndATip() throws IOException {
        login("carol");
        PublishActivity page = openPublish(72);
        String title = "Carol's cabled hat " + System.nanoTime();
        ((TextView) page.findViewById(R.id.edit_input_title)).setText(title);
        page.findViewById(R.id.ll_upload_cover).performClick();
        pickPhoto(page);
        ((TextView) page.findViewById(R.id.edit_text)).setText("A warm hat with one cable.");
        next(page, R.string.common_next_step);
        waitFor("the categories", () -> shows(page.getWindow().getDecorView(), "Knitting") || page.findViewById(R.id.view_tutorial_type) != null);
        page.findViewById(R.id.view_tutorial_type).performClick();
        pickInDialog(page.getResources().getStringArray(R.array.publish_tutorial_category_array)[0]);
        page.findViewById(R.id.view_creation_category).performClick();
        pickInDialog("Knitting");
        page.findViewById(R.id.view_creation_subcategory).performClick();
        pickInDialog("Scarves");
        ((TextView) page.findViewById(R.id.edit_input_tag)).setText("hats");
        page.findViewById(R.id.rl_add_tag).performClick();
        assertFalse(((ViewGroup) page.findViewById(R.id.ll_creation_tags_first_row)).getChildAt(0) instanceof CreationTagView);
        next(page, R.string.common_next_step);

        addButton(page, R.id.view_add_step);
        ((TextView) page.findViewById(R.id.edit_input_title)).setText("Cast on");
        ((TextView) page.findViewById(R.id.edit_text)).setText("Cast on 96 stitches.");
        page.findViewById(R.id.ll_upload_cover).performClick();
        pickPhoto(page);
        next(page, R.string.common_complete);
        waitFor("the step", () -> page.findViewById(R.id.view_add_step) != null && shows(page.getWindow().getDecorView(), "Cast on"));
        next(page, R.string.common_next_step);

        addButton(page, R.id.view_add_material);
        ((TextView) page.findViewById(R.id.edit_input_title)).setText("Aran wool");
        ((TextView) page.findViewById(R.id.edit_input_count)).setText("2 skeins");
        ((TextView) page.findViewById(R.id.edit_input_comment)).setText("Any worsted weight");
        next(page, R.string.common_complete);
        waitFor("the material", () -> page.findViewById(R.id.view_add_material) != null && shows(page.getWindow().getDecorView(), "Aran wool"));
        next(page, R.string.common_next_step);

        page.findViewById(R.id.rl_tutorial_tip).performClick();
        ShadowLooper.idleMainLooper();
        ((TextView) page.findViewById(R.id.edit_input)).setText("Block it over a plate");
        next(page, R.string.common_complete);
        waitFor("the tip", () -> shows(page.getWindow().getDecorView(), "Block it over a plate"));
        next(page, R.string.common_publish);
        waitFor("the tutorial in the feed", () -> call(() -> api("/api/streams/activities/")).contains(title));
        String mine = api("/api/workshop/r/?type=tutorial");
        String id = mine.replaceAll("(?s)^.*?\"raw_id\":\"(\\d+)\".*$", "$1");
        String detail = api("/api/workshop/tutorial/" + id + "/");
        assertTrue(detail.contains(title) && detail.contains("Cast on") && detail.contains("Aran wool") && detail.contains("Block it over a plate"));

        // Edited from its page: each page comes back filled in, and the save keeps them all.
        EditPublishActivity edit = editFromItsPage(18, id, title);
        waitFor("the body", () -> shows(edit.getWindow().getDecorView(), "A warm hat with one cable."));
        ((TextView) edit.findViewById(R.id.edit_input_title)).setText(title + " (edited)");
        for (String shown : new String[]{"Knitting", "Cast on", "Aran wool", "Block it over a plate"}) {
            next(edit, R.string.common_next_step);
            waitFor(shown, () -> shows(edit.getWindow().getDecorView(), shown));
        }
        next(edit, R.string.common_publish);
        waitFor("the edit saved", () -> call(() -> api("/api/workshop/tutorial/" + id + "/")).contains(title + " (edited)"));
        detail = api("/api/workshop/tutorial/" + id + "/");
        assertTrue(detail.contains("A warm hat with one cable.") && detail.contains("Cast on") && detail.contains("Aran wool") && detail.contains("Block it over a plate"));
        deleteMine("tutorial", title + " (edited)");
    }

    @Test
    public void aVideoClassGoneBeforeItsEditorLoadsLeavesTheEditorOpen() throws IOException {
        login("carol");
        String title = "Carol's cable class " + System.nanoTime();
        apiPost("/api/workshop/tutorial/create/", "title=" + URLEncoder.encode(title, "UTF-8") + "&description=Cables.&cover=seed-p107c&type=3");
        String id = mine("tutorial", title);
        PostActivity post = openPost(18, Integer.parseInt(id));
        waitFor("own post", () -> shows(post.getWindow().getDecorView(), title));
        deleteMine("tutorial", title);
        post.findViewById(R.id.more_menu_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        EditPublishActivity edit = Robolectric.buildActivity(EditPublishActivity.class, nextStarted()).setup().get();
        waitFor("the failed load answered", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void theFeedsPublishMenuOpensTheEditorEachChoiceNames() {
        login("carol");
        SgkMainActivity main = Robolectric.buildActivity(SgkMainActivity.class).setup().get();
        int[][] menu = {{R.string.common_publish_topic, 49}, {R.string.common_publish_blog, 47},
                {R.string.common_publish_broadcast, 39}, {R.string.common_publish_creation, 46}};
        for (int[] choice : menu) {
            main.findViewById(R.id.img_create_buzz).performClick();
            ((View) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(choice[0])).getParent()).performClick();
            assertEquals(choice[1], nextStarted().getIntExtra("type", 0));
        }
    }

    @Test
    public void theEditorsHtmlEscapesTypedTextAndKeepsALinksMarkup() {
        login("carol");
        RichEditText editor = openPublish(49).findViewById(R.id.edit_text);
        editor.setText("Needles 3 < 4 & soft\n");
        editor.setSelection(editor.length());
        editor.insertLink(editor.getContext(), "Yarn", "https://www.yarn.example/a", false);
        assertEquals("Needles 3 &lt; 4 &amp; soft<br/><a href=\"https://www.yarn.example/a\">Yarn</a>", editor.getHtmlStr());
    }

    @Test
    public void aPictureAddedToABlogsTextIsSavedWithTheTextAsWritten() throws IOException {
        login("carol");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String title = "Carol's drying rack " + System.nanoTime();
        String id = apiPost("/api/workshop/blog/create/", "title=" + title + "&html=Dry+it+flat.&cover=seed-p114c"
                + "&category_name=tips&type=1&tag_names=knitting").replaceAll(".*\"raw_id\":\"(\\d+)\".*", "$1");
        EditPublishActivity edit = editFromItsPage(21, id, title);
        waitFor("the blog filled in", () -> shows(edit.getWindow().getDecorView(), "Dry it flat."));
        edit.findViewById(R.id.rl_pick_photo).performClick();
        pickPhoto(edit);
        RichEditText editor = edit.findViewById(R.id.edit_text);
        waitFor("the picture in the text", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return editor.getHtmlStr().contains("<img");
        });
        next(edit, R.string.common_next_step);
        waitFor("its category", () -> shows(edit.findViewById(R.id.view_blog_category), "Tips"));
        next(edit, R.string.common_publish);
        waitFor("the picture saved", () -> call(() -> api("/api/workshop/blog/" + id + "/")).contains("<img"));
        // Sent as the editor wrote it, as a blog without a picture is, not wrapped in a paragraph.
        assertFalse(api("/api/workshop/blog/" + id + "/").contains("<p>"));
        apiPost("/api/workshop/actions/delete/blog/" + id + "/", "");
    }
}
