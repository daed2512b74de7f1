package com.alletra.kiinii.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alletra.kiinii.account.document.manager.DocumentManager;
import com.alletra.kiinii.personal.activity.PersonalPageActivity;

import com.alletra.kiinii.R;
import com.alletra.kiinii.common.activity.PostActivity;
import com.alletra.kiinii.common.activity.SgkMainActivity;
import com.alletra.kiinii.market.activity.MarketActivity;
import com.alletra.kiinii.tutorial.activity.TutorialActivity;

import android.app.Dialog;

import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.personal.dialog.VipDialog;
import com.alletra.kiinii.publish.adapter.PostTutorialAttachAdapter;
import com.alletra.kiinii.player.PlayerActivity;
import com.alletra.kiinii.player.widget.media.IjkVideoView;
import com.alletra.kiinii.nav.callback.PageCallback;
import com.alletra.kiinii.publish.controller.PublishController;
import com.alletra.kiinii.stub.TestSwitches;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The tutorial tab and its lists; the video tutorial; its attachments. */
public class TutorialTest extends BrowseTest {

    /** Carol (id 3) is a VIP member only in the tests that make her one. */
    @After
    public void carolNotVip() {
        TestSwitches.setVip(3, false);
    }

    @Test
    public void tutorialTabOpensEachListAndItsPosts() {
        TestSwitches.setVip(3, true); // video classes open for members
        login("carol");
        SgkMainActivity main = Robolectric.buildActivity(SgkMainActivity.class).setup().get();
        main.setCurrentPage(3);
        waitFor("the tutorial header", () -> main.findViewById(R.id.imgTextTutorialItem) != null);
        // Plain tutorials and questions open the tutorial page, video classes the video page.
        int[][] items = {{R.id.imgTextTutorialItem, 18}, {R.id.videoTutorialItem, 98}, {R.id.answerItem, 18}};
        for (int[] item : items) {
            main.findViewById(item[0]).performClick();
            TutorialActivity list = next(TutorialActivity.class);
            ListView rows = list.findViewById(R.id.list_publish);
            waitFor("a tutorial row", () -> rows.getChildCount() > rows.getHeaderViewsCount()
                    && rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.tv_publish_title) != null);
            rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.tv_publish_title).performClick();
            Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
            assertEquals(item[1], post.getIntExtra("type", -1));
        }
        main.findViewById(R.id.toolsItem).performClick();
        TutorialActivity materials = next(TutorialActivity.class);
        List<RecyclerView> grid = views(materials.getWindow().getDecorView(), RecyclerView.class, r -> r.getAdapter() != null);
        waitFor("a material", () -> grid.get(0).getAdapter().getItemCount() > 1
                && grid.get(0).findViewHolderForAdapterPosition(grid.get(0).getAdapter().getItemCount() - 1) != null);
        grid.get(0).findViewHolderForAdapterPosition(grid.get(0).getAdapter().getItemCount() - 1).itemView.performClick();
        Intent material = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketActivity.class.getName(), material.getComponent().getClassName());
        MarketActivity goods = Robolectric.buildActivity(MarketActivity.class, material).setup().get();
        waitFor("the material's goods", () -> ((TextView) goods.findViewById(R.id.tv_commodity_name)).length() > 0);
    }

    @Test
    public void membersVideoAsksNonVipToBuyVipAndPlaysForVip() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        login("dave");
        PostActivity post = openVideoClass();
        for (int tab : new int[]{R.string.label_section_catalog, R.string.label_material_tools, R.string.label_attachment}) {
            assertNotNull(post.getString(tab), text(post, post.getString(tab)));
        }
        tapPlay(post);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof VipDialog);
        // The attachments too are for members only: the VIP dialog again, and nothing downloads.
        attachment(post).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog() instanceof VipDialog);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(DocumentManager.getInstance().getFilePath("stitch-spacing.txt").isEmpty());

        SessionManager.logout(RuntimeEnvironment.getApplication());
        TestSwitches.setVip(3, true);
        login("carol");
        PostActivity vip = openVideoClass();
        Dialog before = ShadowDialog.getLatestDialog();
        IjkVideoView inline = views(vip.getWindow().getDecorView(), IjkVideoView.class, v -> true).get(0);
        waitFor("the video to be ready", () -> inline.getDuration() > 0);
        assertEquals("01:00", ((TextView) vip.findViewById(R.id.time)).getText().toString());
        IjkVideoView video = tapPlay(vip);
        waitFor("the video to play", video::isPlaying);
        assertSame(before, ShadowDialog.getLatestDialog());
        // Full screen opens with its play button, as the page does.
        vip.findViewById(R.id.enter_full_screen).performClick();
        assertTrue(next(PlayerActivity.class).findViewById(R.id.pause).isShown());
    }

    @Test
    public void vipDownloadsAnAttachmentFindsItInDownloadsAndDeletesIt() {
        TestSwitches.setVip(3, true);
        login("carol");
        PostActivity post = openVideoClass();
        attachment(post).performClick();
        waitFor("the download", () -> !DocumentManager.getInstance().getFilePath("stitch-spacing.txt").isEmpty());
        assertTrue(new File(DocumentManager.getInstance().getFilePath("stitch-spacing.txt")).isFile());
        waitFor("the dialog", () -> button(post.getString(R.string.to_go)) != null);
        button(post.getString(R.string.to_go)).performClick();

        PersonalPageActivity downloads = next(PersonalPageActivity.class);
        RecyclerView list = downloads.findViewById(R.id.document_list_view);
        waitFor("the downloaded file", () -> text(downloads, "stitch-spacing.txt") != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.close_btn).performClick();
        waitFor("the confirmation", () -> button(downloads.getString(R.string.common_btn_confirm)) != null);
        button(downloads.getString(R.string.common_btn_confirm)).performClick();
        waitFor("the file to go", () -> text(downloads, "stitch-spacing.txt") == null
                && DocumentManager.getInstance().getFilePath("stitch-spacing.txt").isEmpty());
    }

    /** The first attachment's name on the attachments tab. */
    private static TextView attachment(PostActivity post) {
        ViewPager tabs = post.findViewById(R.id.video_step);
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1);
        List<TextView> names = new ArrayList<>();
        waitFor("the attachments", () -> {
            names.clear();
            for (RecyclerView r : views(post.getWindow().getDecorView(), RecyclerView.class, r -> r.getAdapter() instanceof PostTutorialAttachAdapter)) {
                names.addAll(views(r, TextView.class, t -> t.getText().toString().equals("stitch-spacing.txt")));
            }
            return !names.isEmpty();
        });
        return names.get(0);
    }

    /** A shown button of the latest dialog with this text, or null. */
    private static View button(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        List<TextView> found = views(dialog.getWindow().getDecorView(), TextView.class, t -> t.getText().toString().equals(label));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The video shows its play button before any tap; a tap on play. */
    private static IjkVideoView tapPlay(PostActivity post) {
        IjkVideoView video = views(post.getWindow().getDecorView(), IjkVideoView.class, v -> true).get(0);
        assertTrue(post.findViewById(R.id.pause).isShown());
        post.findViewById(R.id.pause).performClick();
        return video;
    }

    private static PostActivity openVideoClass() {
        from(host -> ActivityRouter.openPostPage(host, 98, "107"));
        PostActivity post = next(PostActivity.class);
        waitFor("the video class", () -> text(post, "Video class: saddle stitch") != null);
        return post;
    }

    @Test
    public void theMaterialsListIsNotShownAsTheTutorialTabsCachedTutorials() {
        login("carol");
        Map<Integer, List<String>> titles = new HashMap<>();
        PageCallback page = new PageCallback() {
            public void onHandleData(int type, Object data) {
                List<String> shown = new ArrayList<>();
                if (data instanceof List) for (Object o : (List<?>) data) if (o instanceof Publish) shown.add(((Publish) o).getTitle());
                titles.put(type, shown);
            }

            public void onShowToast(String content) {
            }

            public void onSucceed(Bundle bundle) {
            }

            public void onPrompt(int code) {
            }
        };
        PublishController materials = new PublishController(RuntimeEnvironment.getApplication(), page);
        materials.renewSubscriptions();
        materials.loadPublishes("", 0, 0, "newest", 1, 15);
        waitFor("the materials", () -> titles.containsKey(77));
        assertTrue(!titles.get(77).isEmpty());
        PublishController tutorials = new PublishController(RuntimeEnvironment.getApplication(), page);
        tutorials.renewSubscriptions();
        tutorials.loadTutorials("", 0, 0, "newest", 1, 15);
        waitFor("the tutorials", () -> titles.containsKey(34));
        List<String> cached = titles.getOrDefault(29, new ArrayList<>());
        cached.retainAll(titles.get(77));
        assertTrue(cached.toString(), cached.isEmpty());
    }

    @Test
    public void aTutorialsTipIsHeadedTips() {
        login("alice");
        from(host -> ActivityRouter.openPostPage(host, 18, "106"));
        PostActivity post = next(PostActivity.class);
        waitFor("the tip", () -> text(post, "Keep the tension loose.") != null);
        assertNotNull(find(post.findViewById(R.id.view_post_tip), post.getString(R.string.label_post_tutorial_tip)));
    }
}
