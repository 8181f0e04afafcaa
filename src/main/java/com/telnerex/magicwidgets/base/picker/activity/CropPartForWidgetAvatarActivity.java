/*
 * Lets the user position an image under a shape mask and returns their edit as a configuration,
 * along with the source path and a VIP flag taken from the launching intent. onCreate reads the
 * extras and sets the crop view's scale bounds and mask. OK stays disabled until the view reports
 * its first transform. On OK, onClick reads the view's user edit config once and returns it with
 * RESULT_OK.
 */
package com.telnerex.magicwidgets.base.picker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import base.activity.BaseActivity;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.picker.ui.CropPartWithUserEditView;
import com.telnerex.magicwidgets.base.ui.LoadingView;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;

public class CropPartForWidgetAvatarActivity extends BaseActivity implements View.OnClickListener {

    public CropPartWithUserEditView cropView;
    /**
     * Filled from the crop view only when OK is tapped.
     */
    public PhotoFramePackage.Configuration userEditConfig;
    public int shapeMaskHolder;
    public String imagePath;
    /**
     * Read from select_is_vip and returned unchanged as is_vip_img.
     */
    public boolean isVipImage;

    public LoadingView loadingView;
    public boolean confirmed = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mw_activity_crop_part_for_image);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        imagePath = intent.getStringExtra("image_path");
        isVipImage = intent.getBooleanExtra("select_is_vip", false);
        // An empty image path closes the activity with no result set.
        if (TextUtils.isEmpty(imagePath)) {
            finish();
            return;
        }
        shapeMaskHolder = intent.getIntExtra("shape_mask_holder", -1);

        View okBtn = findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(this);
        okBtn.setEnabled(false);
        findViewById(R.id.cancel_btn).setOnClickListener(this);

        loadingView = (LoadingView) findViewById(R.id.crop_loading_view);

        // Zoom bounds fall back to 1 and 4 when the caller passes none.
        float maxScale = intent.getFloatExtra("max_scale", 4f);
        float minScale = intent.getFloatExtra("min_scale", 1f);

        cropView = (CropPartWithUserEditView) findViewById(R.id.crop_view);
        cropView.setMaxScale(maxScale);
        cropView.setMinScale(minScale);
        cropView.setImageShapeHolder(shapeMaskHolder);

        loadingView.show();
        cropView.setSrcPath(imagePath);
        cropView.setListener(new CropPartWithUserEditView.TouchListener() {
            @Override
            public final void onTransformStart() {
                // OK becomes usable only once the view reports a transform start, which also
                // clears the loading view.
                loadingView.setVisibility(View.GONE);
                okBtn.setEnabled(true);
            }

            @Override
            public final void onTransformMove() {
            }

            @Override
            public final void onTap() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            // Cancel finishes with no result set, leaving the default canceled result.
            finish();
            return;
        }

        if (id == R.id.ok_btn) {
            // Blocks a second tap from delivering a second result.
            if (confirmed) {
                return;
            }
            confirmed = true;
            userEditConfig = cropView.getUserEditConfig();
            final Intent intent = new Intent();
            intent.putExtra("source_path", imagePath);
            intent.putExtra("user_edit_config", userEditConfig);
            intent.putExtra("is_vip_img", isVipImage);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
