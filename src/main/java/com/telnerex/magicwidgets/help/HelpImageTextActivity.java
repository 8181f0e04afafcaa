/*
 * Shows the picture-and-text help page. It fills one tip with the app name and loads a video
 * thumbnail through Glide. A tap on that thumbnail hands the same video URI to an external player.
 */
package com.telnerex.magicwidgets.help;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.ui.MWToolbar;

import base.activity.BaseActivity;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

public class HelpImageTextActivity extends BaseActivity {

  public static final int INITIAL_INDEX = 0;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mw_activity_help_imagetext);

    MWToolbar toolbar = (MWToolbar) findViewById(R.id.toolbar);
    toolbar.setBackButtonVisible(true);
    toolbar.setTitle(R.string.mw_help);

    TextView text = (TextView) findViewById(R.id.mw_help_tip_3);
    // The mw_help_3 resource is a format pattern, and the app name is substituted into its
    // placeholder.
    String format = getString(R.string.mw_help_3, getString(R.string.app_name));
    text.setText(format);

    ImageView image = (ImageView) findViewById(R.id.mw_help_video_thumb);
    // The URI addresses a resource packaged in this app, and the one string serves both the
    // thumbnail load and the playback intent.
    String url = "android.resource://" + getPackageName() + "/2131886089";
    // The thumbnail is the video's frame at one second.
    RequestBuilder<Bitmap> requestBuilder = Glide.with(this)
        .asBitmap()
        .load(url);
    // TARGET_FRAME is given in microseconds, hence 1000000L. The placeholder drawable shows while
    // decoding and stays if decoding fails.
    requestBuilder.set(VideoDecoder.TARGET_FRAME, 1000000L)
        .centerCrop()
        .transition(BitmapTransitionOptions.withCrossFade())
        .placeholder(R.drawable.mw_local_video_placeholder)
        .error(R.drawable.mw_local_video_placeholder)
        .into(image);

    image.setOnClickListener(v -> {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      // setDataAndType keeps the data URI and adds the video/mp4 type, so players that filter on
      // MIME type can match. Calling setType alone would clear the data.
      intent.setDataAndType(Uri.parse(url), "video/mp4");
      startActivity(intent);
    });
  }
}
