package com.alletra.kiinii;

import static com.alletra.kiinii.PostsTest.openPost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alletra.kiinii.common.activity.PostActivity;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.market.activity.MarketActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** What the app builds to share reaches the share stand-in, which completes. */
public class ShareTest extends AppTest {

    @Test
    public void aPostSharedToWechatCarriesItsTitleLinkAndPicture() {
        login("dave");
        PostActivity post = openPost(24, 111);
        waitFor("the post", () -> shows(post.getWindow().getDecorView(), "Leather card holder"));
        post.findViewById(R.id.toolbar_market_commodity).findViewById(R.id.rl_toolbar_right_ic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_share_wechat).performClick();
        waitFor("the share", () -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return post.getString(R.string.common_share_succeed).equals(ShadowToast.getTextOfLatestToast());
        });
        Platform.ShareParams sent = ShareSDK.getPlatform(Wechat.NAME).getLastShareParams();
        assertEquals("Leather card holder", sent.getTitle());
        assertEquals("https://www.craftshare.example/creation/111", sent.getUrl());
        assertTrue(sent.getImageUrl(), sent.getImageUrl().startsWith(server.baseUrl()) && sent.getImageUrl().contains("seed-p111a"));
    }

    @Test
    public void goodsSharedToWechatCarryTheirTitleLinkAndPicture() {
        login("dave");
        ActivityRouter.openMarketWithData(RuntimeEnvironment.getApplication(), "112");
        MarketActivity goods = Robolectric.buildActivity(MarketActivity.class, PostsTest.nextStarted()).setup().get();
        waitFor("the goods", () -> ((TextView) goods.findViewById(R.id.tv_commodity_name)).length() > 0);
        goods.findViewById(R.id.rl_toolbar_right_ic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_share_wechat).performClick();
        waitFor("the share", () -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return goods.getString(R.string.common_share_succeed).equals(ShadowToast.getTextOfLatestToast());
        });
        Platform.ShareParams sent = ShareSDK.getPlatform(Wechat.NAME).getLastShareParams();
        assertEquals("Leather belt", sent.getTitle());
        assertEquals("https://www.craftshare.example/creation/112", sent.getUrl());
        assertTrue(sent.getImageUrl(), sent.getImageUrl().startsWith(server.baseUrl()) && sent.getImageUrl().contains("seed-p112a"));
    }
}
