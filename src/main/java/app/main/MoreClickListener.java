/*
 * Logs a "home_page" event with "btn_more" each time the attached view is clicked.
 */
package app.main;

import android.view.View;


public final class MoreClickListener implements View.OnClickListener {


    @Override
    public final void onClick(View v) {
        Analytics.logEvent("home_page", "btn_more");
    }
}
