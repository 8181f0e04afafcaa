/*
 * Hosts an online and a local media-picker fragment as tabs and turns the user's choice into a
 * list of MediaItem delivered through the static ResultCallback. The fragments forward each
 * selection to handleSelection, which lets the static FilterCallback veto it. In single-select
 * mode it then either finishes at once or opens one of three crop screens. Their results come back
 * in onActivityResult, are wrapped as one MediaItem and passed to finishWithResult. finish()
 * clears both static hooks, and onDestroy reports a cancel if the callback is still set. An
 * interstitial ad is loaded on creation only when the stored day differs from today.
 */
package com.telnerex.magicwidgets.base.picker.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ads.module.AdModuleRegistry;
import app.jigsaw.LazyFactory;
import base.activity.BaseActivity;
import callbacks.CancelVideoObserver;
import callbacks.FullScreenVideoObserver;
import callbacks.InterstitialCloseCallback;
import callbacks.InterstitialLoadCallback;
import app.bundle.Strings;
import app.base.MagicWidgetPrefs;
import app.date.DateFormatUtil;
import app.widget.picker.AnalyticsEvent;
import app.widget.picker.EventBus;
import app.media.MediaItem;
import app.mediapicker.FilterCallback;
import app.mediapicker.ResultCallback;
import app.quabeno.QuabeNoFragment;
import app.quabeno.OnlinePickerFragment;
import prefs.AppPreferences;
import storage.DownloadPathStore;
import app.widget.edit.WidgetEditTracker;

import com.ads.base.AdSlot;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class MediaPickerActivity extends BaseActivity implements View.OnClickListener {

    public View onlineTab;

    public View localTab;

    public QuabeNoFragment localFragment;
    public OnlinePickerFragment onlineFragment;

    /**
     * Static hooks shared by every instance. finish() nulls them, so they last one picker session;
     * while they are null, selections are not filtered and results go nowhere.
     */
    public static FilterCallback sInterceptor;
    public static ResultCallback sResultCallback;
    public int dataType;
    /**
     * Read with a default of -1 below. Any value of 0 or more sends single picks to the generic
     * crop screen.
     */
    public float cropRatio;
    public boolean cropAreaCircle;
    public boolean withPhotoFrame;
    public PhotoFramePackage selectedFrame;
    /**
     * Shape id forwarded to the avatar and generic crop screens; -1 when absent.
     */
    public int shapeHolder = -1;
    public boolean forWidgetBg;
    public boolean forWidgetAvatar;
    public boolean singleSelect;

    public Object pendingExtra;

    @Override
    public final void finish() {
        // The statics are cleared after super.finish(), so finishWithResult delivers its items
        // before calling finish.
        super.finish();
        sInterceptor = null;
        sResultCallback = null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerForActivityResult(
                    new androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions(),
                    result -> {

            });

            registerForActivityResult(
                    new androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions(),
                    result -> {

            });
        }

        Intent intent = getIntent();
        // Continues only with an intent that carries both data_type and function. If either is
        // missing (read as -1), the screen closes before any layout is set.
        boolean canGo2 = intent != null;
        if (intent != null ){
            dataType = intent.getIntExtra("data_type", -1);
            int intExtra = intent.getIntExtra("function", -1);
            if (dataType == -1 || intExtra == -1){
                canGo2 = false;
            } else {
                int max = intent.getIntExtra("max_count", -1);
                int min = intent.getIntExtra("min_count", -1);
                this.singleSelect = intent.getBooleanExtra("single_select", false);
                boolean multiSelect = intent.getBooleanExtra("multi_select", false);
                cropRatio = intent.getFloatExtra("crop_ratio", -1);
                cropAreaCircle = intent.getBooleanExtra("crop_area_circle", false);
                withPhotoFrame = intent.getBooleanExtra("with_photo_frame", false);
                selectedFrame = intent.getParcelableExtra("selected_photo_frame");
                forWidgetBg = intent.getBooleanExtra("for_widget_bg", false);
                forWidgetAvatar = intent.getBooleanExtra("for_widget_avatar", false);
                shapeHolder = intent.getIntExtra("shape_holder", -1);
            }
        }

        if (!canGo2) {
            this.finish();
            return;
        }


        setContentView(R.layout.mw_activity_picker);

        findViewById(R.id.back).setOnClickListener(this);

        onlineTab = findViewById(R.id.online);
        localTab = findViewById(R.id.local);

        onlineTab.setOnClickListener(this);
        localTab.setOnClickListener(this);

        // Online starts highlighted; showTab(0) below sets the final tab state.
        onlineTab.setSelected(true);

        // Both fragments receive the whole set of launch extras as their arguments.
        Bundle bundle = getIntent().getExtras();

        ArrayList<Fragment> fragments = this.fragments;

        fragments.clear();

        // data_type 4 gets no online fragment and hides both tab buttons, so the local fragment
        // sits at index 0. Otherwise online is index 0 and local is index 1.
        if (bundle.getInt("data_type", -1) != 4) {
            onlineFragment = new OnlinePickerFragment();
            onlineFragment.setArguments(bundle);
            // Both fragments route selections into handleSelection through method references.
            onlineFragment.selectionHandler = this::handleSelection;
            fragments.add(onlineFragment);
        } else {
            if (onlineTab != null) {
                onlineTab.setVisibility(View.GONE);
            }
            if (localTab != null) {
                localTab.setVisibility(View.GONE);
            }
        }

        localFragment = new QuabeNoFragment();
        localFragment.setArguments(bundle);
        localFragment.selectionManager = this::handleSelection;
        fragments.add(localFragment);

        if (LazyFactory.isAdEnabled(this, AdSlot.IMAGE_INTERSTITIAL)){
            AppPreferences preferences = MagicWidgetPrefs.getInstance(this);
            // Compares today as a yyyy-MM-dd string with the stored value. Only a mismatch loads
            // an interstitial, with load and close callbacks bound to this activity.
            boolean isShowedToday = TextUtils.equals(DateFormatUtil.formatNow(new SimpleDateFormat("yyyy-MM-dd")),
                    preferences.getString("k_s_ad_d_d_image_interstitial", ""));

            if (!isShowedToday) {
                AdSlot type = AdSlot.IMAGE_INTERSTITIAL;
                AdModuleRegistry.createLoader(this, type).load(null, new InterstitialLoadCallback(this),
                        new InterstitialCloseCallback(this));
            }
        }
        // Index 0 is the online fragment, or the local one when data_type is 4.
        showTab(0);

        Bundle bundle2 = new Bundle();
        bundle2.putString("page", "image_picker_page");
        WidgetEditTracker.logEvent(bundle2);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Still set only when the screen goes without finish(), which reports or clears it.
        if (sResultCallback != null && !isChangingConfigurations()) {
            sResultCallback.onCancel();
        }
    }

    /**
     * Delivers the picked items through the static callback, then finishes, which clears it. With
     * null items and a current tab other than 0, the local fragment adapter's selected items are
     * used instead; on tab 0, null is passed through.
     */
    public final void finishWithResult(List<MediaItem> items){
        if (items == null) {
            if (currentTab != 0) {
                items = localFragment.adapter != null ? localFragment.adapter.selectedItems : null;
            }
        }
        if (sResultCallback != null) {
            sResultCallback.onPicked(items);
        }
        finish();
    }


    /**
     * Returns false only when the filter rejects the change. Every other path returns true,
     * including a missing crop folder or an oversized GIF, where nothing else happens. Outside
     * single-select mode nothing runs here beyond the filter.
     */
    public final boolean handleSelection(List<MediaItem> items, MediaItem item, boolean selected, boolean isImage, String reason) {
        FilterCallback interceptor = sInterceptor;
        if (interceptor != null && !interceptor.accept(items, item, selected, isImage, reason)) {
            return false; //被过滤掉了，表示选择失败
        }

        if (singleSelect){
            // Appends the picked item to the list the fragment supplied, before any crop screen
            // opens.
            items.add(item);

            // From Android Q on, a uri string is preferred. Older versions, or items without a
            // uri, use the file path.
            String image = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && item.uri != null ? item.uri.toString() : item.path;

            // Branches are checked in order: widget background, widget avatar, generic crop when
            // cropRatio is 0 or more, else a direct return. Each crop screen answers under its own
            // request code, handled in onActivityResult.
            if (forWidgetBg) {
                boolean isVip = item.isVip;
                boolean withPhotoFrame = this.withPhotoFrame;
                PhotoFramePackage frame = this.selectedFrame;
                Intent intent = new Intent(this, CropPartForWidgetBGActivity.class);
                intent.putExtra("image_path", image);
                intent.putExtra("max_scale", 4f);
                // Lets the crop screen zoom out to a third and in to four times, overriding its
                // defaults.
                intent.putExtra("min_scale", 1f / 3f);
                intent.putExtra("selected_photo_frame", frame);
                intent.putExtra("select_is_vip", isVip);
                intent.putExtra("with_photo_frame", withPhotoFrame);
                startActivityForResult(intent, 10001);
            } else if (forWidgetAvatar) {
                boolean isVip = item.isVip;
                int shapeHolder = this.shapeHolder;
                Intent intent = new Intent(this, CropPartForWidgetAvatarActivity.class);
                intent.putExtra("image_path", image);
                intent.putExtra("max_scale", 4f);
                intent.putExtra("min_scale", 1f / 3f);
                intent.putExtra("shape_mask_holder", shapeHolder);
                intent.putExtra("select_is_vip", isVip);
                startActivityForResult(intent, 10002);
            } else if (cropRatio >= 0){
                // Without a crop folder there is nowhere to write output, so the pick is accepted
                // but nothing opens.
                String folder = DownloadPathStore.getDirectory("/CropImage");
                if (folder == null) {
                    return true;
                }
                String outputFile;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && item.uri != null ){
                    // The output name strips backslash, slash, colon, asterisk, question mark,
                    // angle brackets, pipe and double quote from the uri path, then appends the
                    // current time. For example, the path /media/images/42 becomes mediaimages42_
                    // followed by the millis.
                    outputFile = folder + File.separator + Pattern.compile("[\\\\/:*?<>|\"]").matcher(item.uri.getPath()).replaceAll("") + "_" + System.currentTimeMillis();
                } else {
                    outputFile = folder + File.separator + new File(item.path).getName() + "_" + System.currentTimeMillis();
                }

                String mime = item.mimeType;
                boolean cropAreaCircle = this.cropAreaCircle;
                float cropRatio = this.cropRatio;
                int shapeHolder = this.shapeHolder;
                Intent intent = new Intent(this, CropPartActivity.class);
                intent.putExtra("image_path", image);
                intent.putExtra("image_mime_type", mime);
                intent.putExtra("crop_ratio", cropRatio);
                // The crop result is read back as output_path in onActivityResult under request
                // 10000.
                intent.putExtra("need_bitmap", false);
                intent.putExtra("output", outputFile);
                intent.putExtra("max_scale", 9f);
                intent.putExtra("circle_area", cropAreaCircle);
                intent.putExtra("shape_holder", shapeHolder);
                startActivityForResult(intent, 10000);
            } else {
                // GIF picks (data_type 4) over 10 MiB, which is 10485760 bytes, show a toast and
                // keep the picker open.
                if (dataType == 4 && item.size > 10 * 1024 * 1024) {
                    Toast.makeText(this, R.string.mw_select_gif_size_exceed_tips, Toast.LENGTH_SHORT).show();
                    return true;
                }

                if (dataType == 4) {
                    // For GIFs only the tapped item is returned, not the whole list.
                    items = Collections.singletonList(item);
                }

                finishWithResult(items);
            }
        }

        return true;
    }

    @Override
    public final void onBackPressed() {
        // finish() clears the static callback, so keep it before going back
        ResultCallback resultCallback = sResultCallback;
        // Reports a null pick to the callback captured before finish() cleared the static field.
        super.onBackPressed();

        if (resultCallback != null) {
            resultCallback.onPicked(null);
        }
    }

    public final ArrayList<Fragment> fragments = new ArrayList<>(2);
    public int currentTab = -1;

    /**
     * Hides the previous fragment, then shows the target, adding it on first use under its
     * class-name tag. A fragment already holding that tag, for instance one the FragmentManager
     * restored, is removed first so only one copy is attached. commitAllowingStateLoss lets the
     * switch go through after state has been saved instead of throwing.
     */
    public final void showTab(int index) {
        final int previousTab = currentTab;
        final ArrayList<Fragment> tabs = fragments;
        // currentTab is -1 before the first call, so nothing is hidden then.
        final Fragment previousFrag = previousTab >= 0 ? tabs.get(previousTab) : null;
        final Fragment selectedFrag = tabs.get(index);
        final FragmentManager fm = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();

        if (previousFrag != null) {
            transaction.hide(previousFrag);
        }

        String tag = selectedFrag.getClass().getName();
        if (!selectedFrag.isAdded()) {
            Fragment existFragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (existFragment != null)
                transaction.remove(existFragment);
            transaction.remove(selectedFrag);
            transaction.add(R.id.fragment_container, selectedFrag, tag);
            transaction.commitAllowingStateLoss();
        } else {
            transaction.show(selectedFrag);
            transaction.commitAllowingStateLoss();
        }

        // The tab buttons follow indices 0 and 1, even when data_type 4 put the local fragment at
        // 0 and hid them.
        onlineTab.setSelected(index == 0);
        localTab.setSelected(index == 1);

        this.currentTab = index;
        if (selectedFrag == onlineFragment) {
            Strings.sendBundleEvent("page", "image_picker_online_page");
        } else if (selectedFrag == localFragment) {
            Strings.sendBundleEvent("page", "image_picker_local_page");
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain and loss, passing new observer objects each time.
        EventBus.observe(AnalyticsEvent.CANCEL_WATCH_THREE_VIDEO, new CancelVideoObserver(this));
        EventBus.observe(AnalyticsEvent.WATCH_FULL_SCREEN_VIDEO, new FullScreenVideoObserver(this, 0));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing output_path leaves the picker open. A cancelled crop under any request code
        // also returns nothing, so the picker stays open for another pick.
        if (requestCode == 10000) {
            if (resultCode == RESULT_OK && data != null) {
                String cropPath = data.getStringExtra("output_path");
                if (cropPath == null){
                    return;
                }
                MediaItem mediaItem = new MediaItem();
                mediaItem.path = cropPath;
                finishWithResult(Collections.singletonList(mediaItem));
            }
        } else if (requestCode == 10001){
            if (resultCode == RESULT_OK && data != null) {
                EventBus.post(AnalyticsEvent.WATCH_VIDEO_SAVE_IMAGE_SUCCESS);
                String sourcePath = data.getStringExtra("source_path");
                PhotoFramePackage frameItem = data.getParcelableExtra("photo_frame");
                // Either config may be null for a widget size the user never edited; both are
                // copied to the item as is.
                PhotoFramePackage.Configuration config2x2 = data.getParcelableExtra("user_edit_config_for_2x2");
                PhotoFramePackage.Configuration config4x2 = data.getParcelableExtra("user_edit_config_for_4x2");
                boolean isVip = data.getBooleanExtra("is_vip", false);
                MediaItem mediaItem = new MediaItem();
                mediaItem.path = sourcePath;
                mediaItem.isVip = isVip;
                mediaItem.photoFrame = frameItem;
                mediaItem.smallFrameConfig = config2x2;
                mediaItem.mediumFrameConfig = config4x2;
                finishWithResult(Collections.singletonList(mediaItem));
            }
        } else if (requestCode == 10002){
            if (resultCode == RESULT_OK && data != null) {
                EventBus.post(AnalyticsEvent.WATCH_VIDEO_SAVE_IMAGE_SUCCESS);
                String sourcePath = data.getStringExtra("source_path");
                PhotoFramePackage.Configuration config = data.getParcelableExtra("user_edit_config");
                // The avatar screen uses different keys, user_edit_config and is_vip_img. Its
                // single config goes into smallFrameConfig.
                boolean isVip = data.getBooleanExtra("is_vip_img", false);
                MediaItem mediaItem = new MediaItem();
                mediaItem.path = sourcePath;
                mediaItem.isVip = isVip;
                mediaItem.smallFrameConfig = config;
                finishWithResult(Collections.singletonList(mediaItem));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.online) {
            showTab(0);
        } else if (v.getId() == R.id.local) {
            showTab(1);
        } else if (v.getId() == R.id.back) { //返回
            // The back button goes through onBackPressed, so it reports to the callback the same
            // way as system back.
            onBackPressed();
        }
    }

}
