/*
 * Base screen for the focus-us page that runs subclass view setup on creation and then reports a
 * page visit to analytics.
 */
package app.focus;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.main.Analytics;

import base.activity.BaseActivity;

public abstract class FocusUsActivity extends BaseActivity {

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();

        Bundle bundle = new Bundle();
        bundle.putString("focus_us_page", "focus_us_page");
        Analytics.logFocusUsPage(bundle);
    }

    public abstract void setupViews();

}
