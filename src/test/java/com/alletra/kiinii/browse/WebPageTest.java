package com.alletra.kiinii.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.SWebView;
import com.alletra.kiinii.common.activity.PostActivity;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A link post's page opens its link; a link in a post's page opens in the app's web view. */
public class WebPageTest extends BrowseTest {

    @Test
    public void linkPostOpensItsLinkAndAPageLinkOpensInTheWebView() {
        from(host -> ActivityRouter.openPostPage(host, 51, "105"));
        PostActivity link = next(PostActivity.class);
        waitFor("the link post", () -> text(link, "example.org") != null);
        text(link, "example.org").performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/needles", browser.getDataString());

        from(host -> ActivityRouter.openPostPage(host, 21, "114"));
        PostActivity blog = next(PostActivity.class);
        waitFor("the blog post", () -> text(blog, "Caring for leather") != null);
        SWebView page = views(blog.getWindow().getDecorView(), SWebView.class, v -> true).get(0);
        String url = server.baseUrl() + "/media/files/seed-scarf-pattern";
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        WebViewActivity web = next(WebViewActivity.class);
        WebView view = web.findViewById(R.id.fragment_main_webview);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }
}
