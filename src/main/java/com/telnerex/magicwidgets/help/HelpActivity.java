/*
 * Shows the help menu screen. onCreate inflates the layout, logs a page-open analytics event, sets
 * up the toolbar and sends taps on the three help entries to onHelpItemClick. That static handler
 * switches on the tapped view's id and logs an event named after the chosen entry. It then either
 * opens a web page in the app's web view screen or starts one of two further help activities.
 * Views whose id matches no case fall through the switch and do nothing.
 */
package com.telnerex.magicwidgets.help;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.ui.MWToolbar;
import com.telnerex.magicwidgets.base.ui.MWWebViewActivity;

import app.main.Analytics;
import base.activity.BaseActivity;

public class HelpActivity extends BaseActivity {

  public static final int INITIAL_INDEX = 0;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mw_activity_help);

    // 发送打开页面事件
    Bundle bundle = new Bundle();
    bundle.putString("page", "help_page");
    Analytics.logEvent(bundle);

    MWToolbar toolbar = (MWToolbar) findViewById(R.id.toolbar);
    toolbar.setBackButtonVisible(true);
    toolbar.setTitle(R.string.mw_help);

    // Each listener passes this activity in, because onHelpItemClick is static and needs the
    // activity to start screens and read strings.
    findViewById(R.id.click_view_help_video).setOnClickListener(v -> onHelpItemClick(this, v));
    findViewById(R.id.click_view_help_imgtext).setOnClickListener(v -> onHelpItemClick(this, v));
    findViewById(R.id.click_view_help_important).setOnClickListener(v -> onHelpItemClick(this, v));

    if (TextUtils.equals("gp", "huawei")) {
      findViewById(R.id.video_group).setVisibility(View.GONE);
    } else {
      findViewById(R.id.video_group).setVisibility(View.VISIBLE);
    }
  }

  public static void onHelpItemClick(HelpActivity activity, View v) {
    switch (v.getId()) {
      case R.id.click_view_help_video:
        Bundle bundle2 = new Bundle();
        bundle2.putString("video_course", "video_course");
        Analytics.logEvent(bundle2);

        MWWebViewActivity.openWebPage(activity, "https://www.youtube.com/watch?v=Ux9DLaRuAWs&list=PLKFXzGZchSHP2K4wjXITdcb0tEUcKBZcL", activity.getString(R.string.mw_help), true, true);
          break;
      case R.id.click_view_help_imgtext:
        Bundle bundle = new Bundle();
        bundle.putString("image_text_course", "image_text_course");
        Analytics.logEvent(bundle);

        Intent intent = new Intent(activity, HelpImageTextActivity.class);
        activity.startActivity(intent);
          break;
      case R.id.click_view_help_important:
        Bundle bundle3 = new Bundle();
        bundle3.putString("special_feature", "special_feature");
        Analytics.logEvent(bundle3);

        // Reuses the intent variable declared in the image-text case. Java switch cases share one
        // scope, so only assignment is possible here, and this case must assign it before use.
        intent = new Intent(activity, HelpImportantActivity.class);
        activity.startActivity(intent);
          break;
    }
  }
}
