package com.alletra.kiinii.browse;

import android.view.View;
import android.view.ViewGroup;
import com.alletra.kiinii.common.activity.SgkMainActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DebugTmpTest extends BrowseTest {
    @Test
    public void dump() {
        login("dave");
        SgkMainActivity main = Robolectric.buildActivity(SgkMainActivity.class).setup().get();
        main.setCurrentPage(1);
        try { org.robolectric.shadows.ShadowLooper.idleMainLooper(); } catch (Throwable t) { System.out.println("IDLE FAILED " + t); }
        com.alletra.kiinii.common.util.ActivityRouter.openDiscovery(main);
        android.content.Intent in = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        android.app.Activity d = Robolectric.buildActivity(com.alletra.kiinii.discovery.activity.DiscoveryActivity.class, in).create().start().postCreate(null).resume().get();
        try { org.robolectric.shadows.ShadowLooper.idleMainLooper(); } catch (Throwable t) { System.out.println("IDLE FAILED " + t); }
        try { Robolectric.buildActivity(com.alletra.kiinii.discovery.activity.DiscoveryActivity.class, in).setup(); } catch (Throwable t) { System.out.println("SETUP FAILED " + t); }
        for (android.view.View root : org.robolectric.shadows.ShadowWindowManagerGlobal.getViewRootImpls().stream().map(r -> r.getView()).collect(java.util.stream.Collectors.toList())) { System.out.println("ROOT"); dump(root, ""); }
    }
    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " " + (v.getLayoutParams() == null ? "" : v.getLayoutParams().getClass().getName()) + " id=" + (v.getId() > 0x7f000000 ? v.getResources().getResourceEntryName(v.getId()) : ""));
        if (v instanceof ViewGroup && ind.length() < 24) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
