/*
 * Shows the help page for importing a widget. It sets up the toolbar, logs a page-open analytics
 * event and fills the tip text by formatting the app name into a string resource.
 */
package com.telnerex.magicwidgets.help;

import android.os.Bundle;
import android.widget.TextView;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.ui.MWToolbar;

import app.main.Analytics;
import base.activity.BaseActivity;

public class ImportWidgetHelpActivity extends BaseActivity {

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mw_import_widget_help);

    MWToolbar toolbar = (MWToolbar) findViewById(R.id.toolbar);
    toolbar.setBackButtonVisible(true);
    toolbar.setTitle(R.string.mw_import_widget);

    Bundle bundle = new Bundle();
    bundle.putString("import_help_page", "import_help_page");
    Analytics.logEvent(bundle);

    TextView text = (TextView) findViewById(R.id.mw_help_tip_1);
    // The tip resource is a format pattern whose placeholder takes the app name.
    String format = getString(R.string.mw_import_widget_tips_2, getString(R.string.app_name));
    text.setText(format);
  }
}
