package com.telnerex.magicwidgets.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telnerex.magicwidgets.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.net.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MWWebViewActivityTest {

    @Test
    public void opensTheGivenPageAndShowsTheEmptyViewWhenItFails() {
        String page = LocalServer.INSTANCE.getServer().url() + "health";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MWWebViewActivity.openWebPage(host, page, "Help", true, true);
        Intent started = shadowOf(host).getNextStartedActivity();
        MWWebViewActivity activity = Robolectric.buildActivity(MWWebViewActivity.class, started).setup().get();

        WebView webView = activity.webView;
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("Help", ((TextView) activity.findViewById(R.id.mw_toolbar_title)).getText().toString());

        // the page starts, its title names an error, it finishes: the empty view replaces it
        shadowOf(webView).getWebViewClient().onPageStarted(webView, page, null);
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "404 error");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertEquals(View.VISIBLE, activity.placeholderView.getVisibility());
    }

    @Test
    public void closesWithoutAPage() {
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), MWWebViewActivity.class);
        assertTrue(Robolectric.buildActivity(MWWebViewActivity.class, intent).create().get().isFinishing());
    }
}
