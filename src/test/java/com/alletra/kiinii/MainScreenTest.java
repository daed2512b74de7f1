package com.alletra.kiinii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alletra.kiinii.common.activity.ConfigActivity;
import com.alletra.kiinii.common.activity.ErrorActivity;
import com.alletra.kiinii.common.activity.PostActivity;
import com.alletra.kiinii.common.activity.SgkMainActivity;
import com.alletra.kiinii.common.activity.SplashActivity;
import com.alletra.kiinii.common.util.PrefsUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.RetrofitHelper;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.TestModePrefs;
import com.alletra.kiinii.common.view.RadioGroupView;
import com.alletra.kiinii.common.view.dialog.AgreementDialog;
import com.alletra.kiinii.discovery.fragment.DiscoverMainFragment;
import com.alletra.kiinii.feed.fragment.FeedMainFragment;
import com.alletra.kiinii.market.fragment.MarketMainFragment;
import com.alletra.kiinii.personal.activity.LoginActivity;
import com.alletra.kiinii.personal.activity.PersonalPageActivity;
import com.alletra.kiinii.personal.fragment.PersonalMainFragment;
import com.alletra.kiinii.publish.fragment.PostBlogDetailFragment;
import com.alletra.kiinii.publish.view.post.CreationView;
import com.alletra.kiinii.shopping.activity.ShoppingActivity;
import com.alletra.kiinii.stub.TestSwitches;
import com.alletra.kiinii.tutorial.fragment.TutorialMainFragment;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The start, the bottom menu, deep links, the staff configuration page, the error pages. */
public class MainScreenTest extends AppTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The launcher with this link (or none), then the main screen it opens after its wait. */
    static SgkMainActivity launch(Uri link) {
        Intent intent = new Intent(link == null ? Intent.ACTION_MAIN : Intent.ACTION_VIEW, link);
        if (link != null) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            assertEquals(SplashActivity.class.getName(), app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return start(SgkMainActivity.class, nextStarted());
    }

    static Fragment shownIn(SgkMainActivity main) {
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
    }

    @Test
    public void privacyAgreementDeclinedClosesTheAppAcceptedIsRemembered() {
        SgkMainActivity main = launch(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog && dialog.isShowing());
        dialog.findViewById(R.id.btn_n).performClick();
        assertTrue(main.isFinishing());
        assertFalse(PrefsUtils.getBoolean(app(), "showed_privacy_dialog"));

        main = launch(null);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog && dialog.isShowing());
        dialog.findViewById(R.id.btn_p).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        assertTrue(PrefsUtils.getBoolean(app(), "showed_privacy_dialog"));

        ShadowDialog.reset();
        launch(null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loggedInUsersVipStatusIsFetchedBeforeTheSplashMovesOn() {
        login("dave");
        assertFalse(SessionManager.isVip());
        TestSwitches.setVip(4, true);
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            waitFor("the VIP status", SessionManager::isVip);
            assertNull(nextStarted());
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            start(SgkMainActivity.class, nextStarted());
        } finally {
            TestSwitches.setVip(4, false);
        }
    }

    @Test
    public void bottomMenuSwitchesTheFiveTabs() {
        SgkMainActivity main = launch(null);
        assertTrue(shownIn(main) instanceof FeedMainFragment);
        int[] buttons = {R.id.rdbtn_discovery, R.id.rdbtn_market, R.id.rdbtn_tutorial, R.id.rdbtn_personal, R.id.rdbtn_home};
        Class<?>[] pages = {DiscoverMainFragment.class, MarketMainFragment.class, TutorialMainFragment.class,
                PersonalMainFragment.class, FeedMainFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Fragment shown = shownIn(main);
            assertEquals(pages[i], shown.getClass());
            assertTrue(shown.getView() != null && shown.getView().isShown());
        }
    }

    @Test
    public void discoverTabListsPostsForTheUserLoggedIn() {
        login("dave");
        SgkMainActivity main = launch(null);
        main.findViewById(R.id.rdbtn_discovery).performClick();
        ListView list = shownIn(main).getView().findViewById(R.id.list_general);
        waitFor("the discover list", () -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
    }

    @Test
    public void aCreationListedWhileLoggedInAsksForLoginOnceLoggedOut() {
        login("dave");
        SgkMainActivity main = launch(null);
        main.findViewById(R.id.rdbtn_discovery).performClick();
        ListView list = shownIn(main).getView().findViewById(R.id.list_general);
        View[] creation = new View[1];
        waitFor("a creation listed", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i) instanceof CreationView) creation[0] = list.getChildAt(i);
            }
            return creation[0] != null;
        });
        SessionManager.logout(app());
        ShadowDialog.reset();
        creation[0].findViewById(R.id.img_favourite).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void contentLinkOpensThePostPageAndAccountLinksAskForLogin() {
        launch(Uri.parse("com.sogoke.shouzuo://topic?raw_id=104"));
        Intent post = nextStarted();
        assertEquals(22, post.getIntExtra("type", -1));
        PostActivity page = start(PostActivity.class, post);
        waitFor("the topic", () -> shows(page.getWindow().getDecorView(), "How do you choose yarn for a baby blanket?"));

        assertTrue(shownIn(launch(Uri.parse("com.sogoke.shouzuo://discover"))) instanceof DiscoverMainFragment);
        Uri friends = Uri.parse("com.sogoke.shouzuo://home/friends");
        launch(friends);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
        login("alice");
        launch(friends);
        assertEquals(PersonalPageActivity.class.getName(), nextStarted().getComponent().getClassName());
        launch(Uri.parse("com.sogoke.shouzuo://shopping/orders"));
        assertEquals(ShoppingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
    }

    @Test
    public void fastTapsAndTheStaffPassphraseOpenTheConfigPage() {
        SgkMainActivity main = launch(null);
        passphrase(main, "not-the-passphrase");
        assertEquals("input error", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        passphrase(main, "staff_password_placeholder");
        ConfigActivity config = start(ConfigActivity.class, nextStarted());
        assertTrue(shows(config.getWindow().getDecorView(), "Version:1.0"));

        config.findViewById(R.id.change_service).performClick();
        assertTrue(TestModePrefs.isTestMode(app()));
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(server.baseUrl() + "/", RetrofitHelper.getRetrofit().baseUrl().toString());
        config.findViewById(R.id.change_service).performClick();
        assertFalse(TestModePrefs.isTestMode(app()));
        assertEquals(server.baseUrl() + "/", RetrofitHelper.getRetrofit().baseUrl().toString());
    }

    private static void passphrase(SgkMainActivity main, String text) {
        ShadowDialog.reset();
        int taps = 0;
        while (ShadowDialog.getLatestDialog() == null && taps < 30) {
            main.findViewById(R.id.rdbtn_home).performClick();
            taps++;
        }
        assertTrue(taps >= 21);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(prompt).getView()).setText(text);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void missingPostOpensTheNotFoundPageAndServerErrorsTheServerErrorPage() {
        launch(Uri.parse("com.sogoke.shouzuo://topic?raw_id=999999"));
        PostActivity page = start(PostActivity.class, nextStarted());
        waitFor("the error page", () -> shadowOf(app()).peekNextStartedActivity() != null);
        ErrorActivity error = start(ErrorActivity.class, nextStarted());
        assertTrue(shows(error.getWindow().getDecorView(), error.getString(R.string.code_404)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shows(error.getWindow().getDecorView(), error.getString(R.string.wording_404, 2)));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(error.isFinishing());

        Fragment detail = page.getSupportFragmentManager().findFragmentById(R.id.frame_general_toolbar);
        assertTrue(detail instanceof PostBlogDetailFragment);
        RespStatusHandler.handleRespStatusDefault(502, (ViewDataHandler) detail, true);
        error = start(ErrorActivity.class, nextStarted());
        assertTrue(shows(error.getWindow().getDecorView(), error.getString(R.string.code_500)));
    }

    @Test
    public void theBottomMenuHiddenOneWayShowsAgainTheOther() {
        SgkMainActivity main = Robolectric.buildActivity(SgkMainActivity.class).setup().get();
        RadioGroupView menu = main.findViewById(R.id.rdg_menu);
        menu.setVisibleAnimated(false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        menu.setVisible(true);
        assertTrue(menu.getTranslationY() == 0f && menu.getVisibility() == View.VISIBLE);
        menu.setVisible(false);
        menu.setVisibleAnimated(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(menu.getTranslationY() == 0f && menu.getVisibility() == View.VISIBLE);
    }
}
