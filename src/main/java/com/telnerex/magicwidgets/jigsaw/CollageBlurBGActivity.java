/*
 * Shows a full-screen tip about the blurred background that closes on a tap. The caller's
 * is_show_bg_right extra, true by default, decides the layout. When it is true, the background
 * edit view is hidden and the tip is pinned to the parent's right edge.
 */
package com.telnerex.magicwidgets.jigsaw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.telnerex.magicwidgets.R;

public class CollageBlurBGActivity extends Activity implements View.OnClickListener {

    // 默认为显示背景在右边
    public boolean showBgRight = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set before setContentView, so the window is full screen from its first
        // layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        showBgRight = intent.getBooleanExtra("is_show_bg_right", true);
        setContentView(R.layout.activity_collage_blur_bg);
        // A tap anywhere on the root view reaches onClick, which finishes the activity.
        findViewById(R.id.main).setOnClickListener(this);
        View tips = findViewById(R.id.blur_tips);
        if (showBgRight) {
            View v = findViewById(R.id.collage_edit_background);
            v.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams)(tips.getLayoutParams())).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
