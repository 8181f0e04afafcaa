/*
 * Shows two avatar slots side by side, opens a single-image, square-cropped gallery picker when
 * either one is tapped, and remembers the image path shown in each slot. A tap goes through
 * onAvatarClicked to showPicker, which gives the picker an AvatarPickCallback bound to this view
 * and that side. Picked data comes back through onPickerData, and its first entry is applied with
 * setAvatar. setAvatar loads the image, stores its path in avatarPaths and reports the result to
 * pickListener. style must be set before a picker opens, because showPicker reads its per-side
 * styles.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.common.base.util.thread.TaskRunner;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.picker.data.PickerInfo;
import com.telnerex.magicwidgets.db.entity.WidgetPreset;
import app.main.Analytics;
import com.telnerex.magicwidgets.editor.panel.AvatarPickCallback;
import com.telnerex.magicwidgets.editor.panel.PresetBinder;
import com.telnerex.magicwidgets.feature.PanelStyle;
import com.telnerex.magicwidgets.gallery.picker.PickerBuilder;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;
import com.telnerex.magicwidgets.utils.ImageLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoverAvatarPickerView extends ConstraintLayout implements PresetBinder {

    public interface OnAvatarClickListener {
        void onAvatarClick(boolean left);
    }

    public interface OnAvatarPickListener {
        void onAvatarPicked(Pair<String, PhotoFramePackage.Configuration> picked,
                            boolean left, boolean isDefault);
    }

    public ImageView leftAvatarView;
    public ImageView rightAvatarView;
    public PanelStyle style;

    public OnAvatarClickListener clickListener;

    public OnAvatarPickListener pickListener;

    /**
     * Cleared on a background task each time a preset is bound.
     */
    public Set<String> cachedKeys = new HashSet<>();
    /**
     * Last shown path per side: index 0 is the left avatar and index 1 the right; a null or empty
     * entry means that slot shows no image.
     */
    public String[] avatarPaths = new String[2];

    public LoverAvatarPickerView(Context context) {
        this(context, null);
    }

    public LoverAvatarPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoverAvatarPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void clearCachedKeys() {
        cachedKeys.clear();
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mw_lover_avatar_pick_view, this);
        leftAvatarView = findViewById(R.id.mw_avatar_1);
        rightAvatarView = findViewById(R.id.mw_avatar_2);
        // Both avatars share one handler, which tells them apart by comparing view identity.
        leftAvatarView.setOnClickListener(this::onAvatarClicked);
        rightAvatarView.setOnClickListener(this::onAvatarClicked);
    }

    public final void onAvatarClicked(View view) {
        // The picker opens first, then the click listener is told which side was tapped (true for
        // left).
        showPicker(view == rightAvatarView ? 1 : 0);
        if (clickListener != null) {
            clickListener.onAvatarClick(view == leftAvatarView);
        }
    }

    /**
     * Fires pickListener once per side with isDefault false; a null pair or empty path leaves that
     * side's current image in place.
     */
    public void setAvatars(Pair<String, PhotoFramePackage.Configuration> left,
                           Pair<String, PhotoFramePackage.Configuration> right) {
        setAvatar(left, true, true, false);
        setAvatar(right, false, true, false);
    }

    /**
     * Only the first entry is used, which matches the picker's max count of 1. Entries are cast to
     * PickerInfo, and each is applied as a default avatar with the listener notified.
     */
    private void applyFirstPicker(boolean left, List firstData) {
        if (firstData == null || firstData.isEmpty()) {
            return;
        }

        PickerInfo info = (PickerInfo) firstData.get(0);
        setAvatar(Pair.create(info.getPath(), info.getConfiguration()), left, true, true);
    }

    public final void showPicker(int index) {
        boolean left = index == 0;
        PickerBuilder builder = new PickerBuilder(getContext());
        // One square image per pick: cropped at ratio 1.0 and compressed, shown in a four-column
        // grid with a camera entry.
        builder.setMaxCount(1);
        builder.setSpanCount(4);
        builder.setCropEnabled(true);
        builder.setCropRatio(1.0F);
        builder.setCompressEnabled(true);
        builder.setShowCamera(true);
        builder.setStyle(left ? style.getLeftAvatarStyle() : style.getRightAvatarStyle());
        builder.setCallback(new AvatarPickCallback(this, left));
        // Analytics fire only once the picker reports done; the detail event with the total is
        // sent only for an empty result.
        builder.setOnResultListener((fragment, data, done, empty, total) -> {
            if (done) {
                Analytics.reportPickResult(empty, "avatar");
                if (empty) {
                    Analytics.reportPickDetail(total, "avatar");
                }
            }
            return true;
        });
        builder.show();
    }

    /**
     * Example: setAvatar(Pair("a.jpg", cfg), true, …) stores "a.jpg" in slot 0, and a later
     * setAvatar(null, true, …) reloads "a.jpg". If neither the pair nor the slot has a path, the
     * image is cleared. When callback is true, the listener receives the pair exactly as passed,
     * even when it is null.
     */
    public final void setAvatar(Pair<String, PhotoFramePackage.Configuration> pair, boolean left, boolean callback, boolean isDefault) {
        // Without a new path the previously shown avatar is kept
        String path = null;
        if (left) {
            if (pair != null && !TextUtils.isEmpty(pair.first)) {
                path = pair.first;
            } else {
                path = avatarPaths[0];
            }
            if (!TextUtils.isEmpty(path)) {
                ImageLoader.load(leftAvatarView, path);
            } else {
                leftAvatarView.setImageBitmap(null);
            }
            avatarPaths[0] = path;
        } else {
            if (pair != null && !TextUtils.isEmpty(pair.first)) {
                path = pair.first;
            } else {
                path = avatarPaths[1];
            }
            if (!TextUtils.isEmpty(path)) {
                ImageLoader.load(rightAvatarView, path);
            } else {
                rightAvatarView.setImageBitmap(null);
            }
            avatarPaths[1] = path;
        }
        if (pair != null) {
            if (pair.second != null) {
                // Tags the configuration with the side it belongs to, changing the caller's object
                // in place.
                pair.second.isLeft = left;
            }
        }
        if (callback && pickListener != null) {
            pickListener.onAvatarPicked(pair, left, isDefault);
        }
    }

    @Override
    public void bindPreset(WidgetPreset preset) {
        // The preset itself is not read; binding only clears cachedKeys off the UI thread.
        TaskRunner.runOnBackground(this::clearCachedKeys);
    }

    @Override
    public View getView() {
        return this;
    }

    public void setOnAvatarImageClickListener(OnAvatarClickListener listener) {
        clickListener = listener;
    }

    public void setOnAvatarImagePickListener(OnAvatarPickListener listener) {
        pickListener = listener;
    }

    public void setStyle(PanelStyle style) {
        this.style = style;
    }

    public void onPickerData(boolean left, List firstData) {
        // Public route into applyFirstPicker, so picked data for one side is applied as a default
        // avatar.
        applyFirstPicker(left, firstData);
    }
}
