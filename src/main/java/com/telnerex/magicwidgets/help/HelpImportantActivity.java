/*
 * Shows the special-features help page, with a back-enabled toolbar and an animated tip image
 * loaded by Glide.
 */
package com.telnerex.magicwidgets.help;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.ui.MWToolbar;

import base.activity.BaseActivity;

public class HelpImportantActivity extends BaseActivity {

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mw_activity_help_important);

    MWToolbar toolbar = (MWToolbar) findViewById(R.id.toolbar);
    toolbar.setBackButtonVisible(true);
    toolbar.setTitle(R.string.mw_help);

    ImageView img = (ImageView) findViewById(R.id.mw_dynamic_img_tip);
    // asGif makes Glide decode the drawable as an animated GIF, so it plays instead of showing one
    // still frame.
    Glide.with(this).asGif().load(R.drawable.mw_icon_help_dynamic).into(img);
  }
}
