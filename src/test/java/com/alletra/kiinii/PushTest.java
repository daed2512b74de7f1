package com.alletra.kiinii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.alletra.kiinii.common.push.KiiniiJPushMessageService;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.message.activity.NoticeMsgActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;

/** J41: push messages reach the notice screen; the push alias follows the session and the user's subscription. */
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
    public void openedPushNotificationShowsTheNoticeScreen() {
        MainScreenTest.login("alice");
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.alletra.kiinii");
        Robolectric.buildService(KiiniiJPushMessageService.class, opened).create().startCommand(0, 1);
        assertEquals(NoticeMsgActivity.class.getName(), MainScreenTest.nextStarted().getComponent().getClassName());
        MainScreenTest.app().sendBroadcast(opened.setPackage("com.alletra.kiinii"));
        ShadowLooper.idleMainLooper();
        Intent notice = MainScreenTest.nextStarted();
        assertTrue((notice.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        NoticeMsgActivity screen = MainScreenTest.start(NoticeMsgActivity.class, notice);
        ViewPager pages = screen.findViewById(R.id.vp_message_page);
        assertTrue(pages.isShown());
        assertEquals(1, pages.getCurrentItem());
    }

    /** Logs in, starts as a freshly installed push client would, and accepts the agreement. */
    private static void loginAndStart(String name) {
        MainScreenTest.login(name);
        JPushInterface.deleteAlias(MainScreenTest.app(), 0);
        ShadowDialog.reset();
        MainScreenTest.launch(null);
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_p).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pushAliasFollowsTheSessionAndSkipsUnsubscribedUsers() {
        loginAndStart("alice");
        assertEquals(SessionManager.getCurrentUser().getId(), alias());
        SessionManager.logout(MainScreenTest.app());
        assertNull(alias());

        loginAndStart("dave");
        assertEquals(0, SessionManager.getCurrentUser().getClient_notification_subscribe());
        assertNull(alias());
    }
}
