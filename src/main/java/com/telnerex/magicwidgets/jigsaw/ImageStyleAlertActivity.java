/*
 * Shows an alert screen whose picture and tip text come from the launching intent's "image_id" and
 * "title" extras. The close button, the OK button and the OK button's container each simply finish
 * the activity.
 */
package com.telnerex.magicwidgets.jigsaw;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.activity.BaseActivity;
import com.telnerex.magicwidgets.R;

/**
 * 图片风格说明
 */
public class ImageStyleAlertActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_style_alert);
        ImageView imageView = findViewById(R.id.alert_image);
        // -1 is the sentinel for an absent extra, so the layout's own image stays when no resource
        // id was passed.
        int imageId = getIntent().getIntExtra("image_id", -1);
        if (imageId != -1) {
            imageView.setImageResource(imageId);
        }

        TextView tip = findViewById(R.id.alert_tip);
        String titleStr = getIntent().getStringExtra("title");
        // A missing title leaves the tip's layout text in place; a present one is wrapped in a
        // SpannableString before it is set.
        SpannableString title = null;
        if (titleStr != null) {
            title = new SpannableString(titleStr);
        }
        if (title != null) {
            tip.setText(title);
        }


        Button closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button iKnowItButton = findViewById(R.id.alert_ok_button);
        // Clears the OK button's compound drawables on all four sides before its label is replaced
        // with the alert's own string.
        iKnowItButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        iKnowItButton.setText(getResources().getString(R.string.image_style_alert_ok_button));
        iKnowItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Taps on the container around the OK button also close the screen, so the tap area
        // reaches past the button itself.
        findViewById(R.id.alert_ok_button_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
