/*
 * Shows the layout named by the static layoutRes and wires its buttons. The static fields are
 * shared with the caller, so they must be set before the activity is created. Agree, disagree and
 * Back all go through answer, which finishes the screen and passes the result on through
 * skipConsent. The policy view is optional in the layout; agree and disagree are not.
 */
package com.telnerex.magicwidgets.gdpr.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.ui.MWWebViewActivity;

import app.consent.ConsentPreferences;
import com.telnerex.magicwidgets.base.BaseActivity;

/**
 * The consent screen for the regions that need one. The caller sets listener, layoutRes and
 * policyUrl before starting it. Agreeing stores "uap" in ConsentPreferences; either answer is
 * handed to the listener once and closes the screen.
 */
public class ConsentActivity extends BaseActivity {

    public interface ConsentListener {
        void onConsentResult(boolean accepted);
    }

    public static ConsentListener listener;
    public static int layoutRes = R.layout.gdpr_activity_consent_custom;
    public static String policyUrl;

    /**
     * Answers the waiting listener without showing the screen, for example when consent is not
     * needed or was given before. The listener is cleared, so it hears one answer only.
     */
    public static void skipConsent(boolean accepted) {
        // Taking and clearing the listener before calling it means that a listener set again from
        // inside the callback survives this call.
        ConsentListener current = listener;
        listener = null;
        if (current != null) {
            current.onConsentResult(accepted);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        View policy = findViewById(R.id.consent_policy);
        if (policy != null) {
            policy.setOnClickListener(v -> {
                if (!TextUtils.isEmpty(policyUrl)) {
                    MWWebViewActivity.openWebPage(this, policyUrl, getString(R.string.mw_privacy_policy_uac), true, true);
                }
            });
        }
        findViewById(R.id.consent_agree).setOnClickListener(v -> answer(true));
        findViewById(R.id.consent_disagree).setOnClickListener(v -> answer(false));
    }

    private void answer(boolean accepted) {
        if (accepted) {
            // A refusal writes nothing, so an earlier agreement stays stored.
            ConsentPreferences.getPrefs(this).edit().putBoolean("uap", true).apply();
        }
        finish();
        skipConsent(accepted);
    }

    @Override
    public void onBackPressed() {
        // Back counts as a refusal rather than leaving with no answer.
        answer(false);
    }
}
