/*
 * Activity that shows one URL in a WebView, launched through openWebPage, which passes the URL, a
 * title and two flags as extras. onCreate reads them back, titles an MWToolbar, and always
 * installs a LoadingChromeClient; it installs a PageViewClient only when the client flag is on.
 * PageViewClient reports loading start and end through progressListener and load failures through
 * errorListener, while shouldOverrideUrlLoading hands non-web schemes to other apps. Back presses
 * walk the page history before closing.
 */
package com.telnerex.magicwidgets.base.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.telnerex.magicwidgets.R;

import analytics2.WallpaperFragment;
import base.activity.BaseActivity;
import callbacks.ActionCallback;
import config.AppConfig;
import app.dispatch.ListenerRouter;
import logging.Logger;

public class MWWebViewActivity extends BaseActivity {
    @NonNull public WebView webView;
    @NonNull public LoadingView loadingView;
    public View placeholderView;
    public boolean pendingLoad;

    public static void openWebPage(final Context context,
            final String url,
            final String title,
            final boolean jsEnable,
            final boolean isClientEnable) {
        final Intent intent = new Intent(context, MWWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title_string", title);
        intent.putExtra("enable_js", jsEnable);
        intent.putExtra("enable_client", isClientEnable);
        context.startActivity(intent);
    }

    /**
     * Chooses flags by app language: when it equals the fixed language name, JavaScript is on and
     * the page client is off; otherwise JavaScript is off and the client is on.
     */
    public static void openPrivacyPolicy(Context context) {
        final String url = context.getString(R.string.mw_privacy_policy_url);
        if (TextUtils.equals(AppConfig.getLanguage(), "简体中文")) {
            openWebPage(context,
                    url,
                    context.getString(R.string.mw_privacy_policy),
                    true,
                    false);
        } else {
            openWebPage(context,
                url,
                context.getString(R.string.mw_privacy_policy),
                    false,
                true);
        }
    }

    /**
     * Same language test as above, but the client is on in both cases and only JavaScript differs.
     */
    public static void openUserAgreement(Context context) {
        final String url = context.getString(R.string.mw_user_agreement_url);
        if (TextUtils.equals(AppConfig.getLanguage(), "简体中文")) {
            openWebPage(context,
                    url,
                    context.getString(R.string.mw_user_agreement),
                    true,
                true);
        } else {
            openWebPage(context,
                    url,
                    context.getString(R.string.mw_user_agreement),
                    false,
                true);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mw_webview_activity);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // A missing or empty url closes the activity before any view field is set.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        final String title = intent.getStringExtra("title_string");
        MWToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setBackButtonVisible(true);
        loadingView = findViewById(R.id.progress_bar);

        final boolean jsEnable = intent.getBooleanExtra("enable_js", false);
        // When these extras are absent, JavaScript defaults to off and the page client to on.
        final boolean clientEnable = intent.getBooleanExtra("enable_client", true);
        PageViewClient pageViewClient = new PageViewClient();
        // progressListener must hold a ListenerRouter, because every PageViewClient callback casts
        // it to one before calling updateNetworkState.
        pageViewClient.progressListener = new ListenerRouter(this, 10);
        pageViewClient.errorListener = new ActionCallback(this, 7);
        webView = findViewById(R.id.webview);

        // All settings, the JavaScript flag among them, and the PageViewClient are applied only
        // here; with the client flag off, the WebView keeps its default settings and neither
        // listener set above is ever called.
        if (clientEnable) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setSaveFormData(false);

            // 关闭密码保存提醒
            webSettings.setSavePassword(false);
            // 不缓存
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setMixedContentMode(
                WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webSettings.setSupportZoom(false);
            webSettings.setJavaScriptEnabled(jsEnable);
            webView.setWebViewClient(pageViewClient);
        }

        // The chrome client is installed in every case, so title-based error detection works even
        // without the page client.
        LoadingChromeClient loadingChromeClient =
            new LoadingChromeClient(MWWebViewActivity.this, loadingView);
        loadingChromeClient.errorListener = new ActionCallback(this, 8);
        webView.setWebChromeClient(loadingChromeClient);
        webView.loadUrl(url);
        Logger.log("MWWebViewTag", "url:" + url);
    }

    public static final class LoadingChromeClient extends WebChromeClient {
        public final LoadingView loadingView;
        public ErrorListener errorListener;
        public final Context context;

        public LoadingChromeClient(Context context, LoadingView loadingView) {
            this.context = context;
            this.loadingView = loadingView;
        }

        /**
         * Any page title containing the lowercase text "error" counts as a failed load; e.g. "404
         * error" triggers the listener, but "Error" alone does not, since contains is
         * case-sensitive.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (errorListener != null && title != null && title.contains("error")) {
                errorListener.onLoadError();
            }
        }

        @Override
        public View getVideoLoadingProgressView() {
            return loadingView;
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            try {
                return BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.mw_about_us_logo);
            } catch (Exception exception) {
                return super.getDefaultVideoPoster();
            }
        }
    }

    public interface ErrorListener {
        void onLoadError();
    }

    public static final class PageViewClient extends WebViewClient {
        public ProgressListener progressListener;
        public ErrorListener errorListener;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.log("MWWebViewTag", "onPageFinished:");
            if (progressListener != null) {
                ((ListenerRouter) progressListener).updateNetworkState(false);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            Logger.log("MWWebViewTag", "onPageStarted:");
            if (progressListener != null) {
                ((ListenerRouter) progressListener).updateNetworkState(true);
            }
            super.onPageStarted(view, url, bitmap);
        }

        @Override
        public void onReceivedError(WebView view,
                WebResourceRequest request,
                WebResourceError error) {
            super.onReceivedError(view, request, error);
            Logger.log("MWWebViewTag", "onReceivedError:" + (error == null ? null : error.toString()));
            if (progressListener != null) {
                ((ListenerRouter) progressListener).updateNetworkState(false);
            }
            if (errorListener != null) {
                errorListener.onLoadError();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (progressListener != null) {
                ((ListenerRouter) progressListener).updateNetworkState(true);
            }
            if (request == null || request.getUrl() == null
                || request.getUrl().getScheme() == null) {
                return super.shouldOverrideUrlLoading(view, request);
            }
            Logger.log("MWWebViewTag", "shouldOverrideUrlLoading url:" + request.getUrl());
            final String scheme = request.getUrl().getScheme();
            // startsWith admits any scheme that begins with https, not only https itself.
            final boolean intercept = scheme.startsWith("https")
                || scheme.equals("http")
                || scheme.equals("file");
            if (intercept) {
                return super.shouldOverrideUrlLoading(view, request);
            }
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(request.getUrl());
                if (view != null && view.getContext() != null) {
                    final Context context = view.getContext();
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    } else {
                        WallpaperFragment.openUrl(context, view.getUrl());
                    }
                    if (progressListener != null) {
                        ((ListenerRouter) progressListener).updateNetworkState(false);
                    }
                    return true;
                }
            } catch (Exception e) {
                if (progressListener != null) {
                    ((ListenerRouter) progressListener).updateNetworkState(false);
                }
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        // Marker for page-loading callbacks; the implementation reports the loading state.
        public interface ProgressListener {
        }
    }
}
