/*
 * Robolectric tests of MWWebViewActivity, the in-app web page screen. Each test starts it the way
 * the app does: openWebPage is called on a host activity, and the screen is built from the intent
 * that call recorded. The tests drive the shadow WebView's clients by hand. They check the loading
 * and empty views, which links stay in the page, the screen closing when it has no page, and a
 * LoadingView whose delayed hide is overtaken by a later show.
 */
package com.telnerex.magicwidgets.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.telnerex.magicwidgets.R;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.net.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MWWebViewActivityTest {

    @Test
    public void opensTheGivenPageAndShowsTheEmptyViewWhenItFails() {
        // A page on the local test server. Only the URL the WebView is asked to load is checked;
        // nothing is fetched.
        String page = LocalServer.INSTANCE.getServer().url() + "health";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MWWebViewActivity.openWebPage(host, page, "Help", true, true);
        // openWebPage only starts an activity on the host. The shadow hands that intent back, so
        // the screen is built from the same extras.
        Intent started = shadowOf(host).getNextStartedActivity();
        MWWebViewActivity activity = Robolectric.buildActivity(MWWebViewActivity.class, started).setup().get();

        WebView webView = activity.webView;
        // The shadow WebView records the last loadUrl, so this shows the given page is loaded as
        // it was passed in.
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("Help", ((TextView) activity.findViewById(R.id.mw_toolbar_title)).getText().toString());

        // the page starts, its title names an error, it finishes: the empty view replaces it
        shadowOf(webView).getWebViewClient().onPageStarted(webView, page, null);
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        // No error callback is fired here, only this title. The title alone must be enough for
        // onPageFinished to show the placeholder.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "404 error");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertEquals(View.VISIBLE, activity.placeholderView.getVisibility());
    }

    @Test
    public void aWebLinkStaysInThePageAndAnotherSchemeLeavesIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MWWebViewActivity.openWebPage(host, "file:///android_asset/help.html", "Help", false, true);
        MWWebViewActivity activity = Robolectric.buildActivity(MWWebViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        android.webkit.WebViewClient client = shadowOf(activity.webView).getWebViewClient();

        // false keeps the https link inside the WebView. true marks the mailto link as handled by
        // the activity instead.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, link("https://127.0.0.1/next")));
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, link("mailto:help@example.org")));
        // no app here takes mailto: the page shown is handed to the browser instead
        Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("file:///android_asset/help.html", view.getDataString());
    }

    /**
     * A request whose only varying value is the URL. The other members return fixed values for a
     * main-frame GET with a gesture.
     */
    private static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void closesWithoutAPage() {
        // The intent carries no page, so create() alone already leaves the activity finishing.
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), MWWebViewActivity.class);
        assertTrue(Robolectric.buildActivity(MWWebViewActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void aLoadingViewShownAgainOutlastsAnEarlierDelayedHide() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingView loading = new LoadingView(host);
        host.setContentView(loading);
        // idleFor runs the main looper's tasks due within 200 ms, including the earlier hide if
        // its delay falls in that window. The later show must still win.
        loading.hideDelayed();
        loading.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, loading.getVisibility());
    }
}
