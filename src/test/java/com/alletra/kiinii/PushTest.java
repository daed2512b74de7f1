package com.alletra.kiinii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ToggleButton;

import com.alletra.kiinii.common.activity.SgkMainActivity;
import com.alletra.kiinii.common.push.KiiniiJPushMessageService;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.message.activity.NoticeMsgActivity;
import com.alletra.kiinii.personal.activity.PersonalPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;

/** Push messages reach the notice screen; the push alias follows the session and the user's subscription. */
public class PushTest extends AppTest {

    /** The alias the push stand-in holds for this device. */
    private static String alias() {
        try {
            java.lang.reflect.Field field = JPushInterface.class.getDeclaredField("alias");
            field.setAccessible(true);
            return (String) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pushedMessageShowsTheNewMessageDotAndAnOpenedNotificationTheNoticeScreen() {
        View dot = loginAndStart("alice").findViewById(R.id.view_new_msg_flag);
        MainScreenTest.app().sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory("com.alletra.kiinii")
                .setPackage("com.alletra.kiinii").putExtra(JPushInterface.EXTRA_MESSAGE, "hello"));
        ShadowLooper.idleMainLooper();
        assertTrue(dot.isShown());
        Intent opened = new Intent("cn.jpush.android.intent.SERVICE_MESSAGE").addCategory("com.alletra.kiinii");
        Robolectric.buildService(KiiniiJPushMessageService.class, opened).create().startCommand(0, 1);
        assertFalse(dot.isShown());
        assertEquals(NoticeMsgActivity.class.getName(), MainScreenTest.nextStarted().getComponent().getClassName());
        opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.alletra.kiinii");
        MainScreenTest.app().sendBroadcast(opened.setPackage("com.alletra.kiinii"));
        ShadowLooper.idleMainLooper();
        Intent notice = MainScreenTest.nextStarted();
        assertTrue((notice.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        NoticeMsgActivity screen = MainScreenTest.start(NoticeMsgActivity.class, notice);
        ViewPager pages = screen.findViewById(R.id.vp_message_page);
        assertTrue(pages.isShown());
        assertEquals(1, pages.getCurrentItem());
    }

    /** Logs in and starts the app, accepting the agreement where it asks. */
    private static SgkMainActivity loginAndStart(String name) {
        login(name);
        ShadowDialog.reset();
        SgkMainActivity main = MainScreenTest.launch(null);
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_p).performClick();
        }
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Switches the push subscription on the settings page and saves it. */
    private static void subscribe(Activity from, boolean on) {
        ActivityRouter.openSettings(from);
        Activity settings = MainScreenTest.start(PersonalPageActivity.class, MainScreenTest.nextStarted());
        ShadowLooper.idleMainLooper();
        ((ToggleButton) settings.findViewById(R.id.view_setting_message).findViewById(R.id.togbtn_setting_check)).setChecked(on);
        settings.findViewById(R.id.tv_toolbar_right_text).performClick();
        waitFor("the push setting", () -> SessionManager.getCurrentUser().getClient_notification_subscribe() == (on ? 1 : 0));
    }

    @Test
    public void pushAliasFollowsTheSessionAndTheUsersSubscription() {
        SgkMainActivity main = loginAndStart("alice");
        String id = SessionManager.getCurrentUser().getId();
        assertEquals(id, alias());
        try {
            subscribe(main, false);
            assertNull(alias());
            MainScreenTest.launch(null);
            assertNull(alias());
        } finally {
            subscribe(main, true);
        }
        assertEquals(id, alias());
        SessionManager.logout(MainScreenTest.app());
        assertNull(alias());
    }
}
