/*
 * Static helpers behind the home template list that show a template's preview dialog, save a
 * template as a widget preset in the database, request pinning it, and load photo-frame assets.
 * Static fields carry state between calls. loadPhotoFrame sets saveMode and saveWidget reads it
 * and resets it to 1. resetDialogState clears dialogState, while useButton and previewDialog refer
 * to the latest preview dialog. The preview dialog's buttons, its dismiss listener and a shared
 * PhotoFrameLoadCallback all see the same loaded and shown flags.
 */
package com.telnerex.magicwidgets.main.home.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.ads3.IncentiveAdPresenter;
import app.jigsaw.LazyFactory;
import app.model.WidgetData;
import app.model.WidgetState;
import app.model2.BaseWidget;
import app.model2.TemplateRegistry;
import app.model2.WidgetRenderer;
import app.model2.WidgetStyle;
import app.model2.WidgetType;
import app.pay.PayHelper;
import app.ui.click.BaseDialog;
import app.widget.picker.AnalyticsEvent;

import com.ads.base.AdSlot;
import com.applovin.impl.mediation.h_2;
import com.applovin.impl.wu;
import com.bumptech.glide.Glide;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.ui.LoadingView;
import com.telnerex.magicwidgets.coins.ui.DaldaLixDetailActivity;
import com.telnerex.magicwidgets.db.DBDataManager;
import com.telnerex.magicwidgets.db.converttype.WidgetExtra;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;
import com.telnerex.magicwidgets.module.release.SwitchPair;

import ads.module.AdModuleRegistry;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import config.AppConfig;

import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;

import savemode.ViewTypes;

import widget.image.DialogItemClickListener;
import widget.image.DismissCleanupListener;
import widget.image.PhotoFrameClickListener;
import widget.image.TemplateClickListener;

import widget3.WidgetHelper;
import widget3.WidgetSize;

public class TemplateWidgetHelper {

    /**
     * Holds for one save only: saveWidget resets it to 1 after reading it, unless no renderer is
     * found and the save returns early.
     */
    public static int saveMode = 1;

    /**
     * Any value other than NONE makes resetDialogState hand pending payment handling to PayHelper.
     */
    public static AnalyticsEvent dialogState = AnalyticsEvent.NONE;

    /**
     * Overwritten by each showPreviewDialog call, so it refers to the use button of the most
     * recent dialog.
     */
    public static View useButton;

    public static IncentiveAdPresenter previewHost;

    /** The preview dialog while it is shown; its dismiss listener clears it. */
    public static BaseDialog previewDialog;

    /**
     * Saves the template as a preset first, then requests pinning with the provider class chosen
     * for the size; the request's result is only logged.
     */
    public static void addSwitch(final Context context, WidgetState template, WidgetSize w) {
        final WidgetData data = saveWidget(context, template);
        boolean add = WidgetHelper.requestPinWidget(context, data, w, WidgetHelper.getProviderClass(w));
        Logger.e("MWReceiver", "add switch: " + add);
    }

    public static void dismissDialog(BaseDialog dialog) {
        // A null dialog, or one that is already hidden, is left alone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static String getPreviewImage(WidgetState template) {
        String path;
        // Domestic builds read primaryPath and every other build reads fallbackPath.
        if (AppConfig.isDomestic()) {
            path = template.primaryPath;
        } else {
            path = template.fallbackPath;
        }

        // An empty path, or one containing "default.png" such as "x/default.png", yields null, so
        // callers fall back to a placeholder or a rendered view.
        if (TextUtils.isEmpty(path) || path.contains("default.png")) {
            return null;
        }
        return path;
    }

    public static void loadPhotoFrame(WidgetState data, BaseWidget render, int position, int mode, TemplateActionListener templateActionListener, LoadingView loadingView, final AtomicBoolean loaded, PhotoFrameRepository.FrameCallback callback) {
        // The mode is stored before anything else so the next saveWidget call picks it up.
        TemplateWidgetHelper.saveMode = mode;
        if (templateActionListener != null) {
            templateActionListener.onItemUsed(position, data, render.sizeType);
        }
        // loaded is set before the load starts, so a later onLoaded sees it and runs the watch
        // task.
        loaded.set(true);

        // With no photo path the callback gets null at once and no loading view is shown.
        if (TextUtils.isEmpty(data.photoPath)) {
            callback.onSuccess(null);
        } else {
            loadingView.show();
            PhotoFrameRepository.getInstance()
                    .load(data.photoPath, data.locked, callback);
        }
    }

    /**
     * PayHelper.handlePending runs only for a FragmentActivity context and only when a state was
     * pending, but the state is reset to NONE in every case.
     */
    public static void resetDialogState(Context context) {
        if (dialogState != AnalyticsEvent.NONE) {
            if (context instanceof FragmentActivity) {
                PayHelper.handlePending((FragmentActivity) context);
            }
        }
        dialogState = AnalyticsEvent.NONE;
    }

    public static WidgetData saveWidget(Context context, WidgetState template) {
        final WidgetRenderer renderer = TemplateRegistry.getInstance().findRenderer(template.widgetType);
        // With no renderer for the type the method returns null without resetting saveMode.
        if (renderer == null) {
            return null;
        }
        final WidgetData data = renderer.toRenderData(template);
        // The title falls back to the template key and then to "", so it is never saved as null.
        String title = data.title;
        if (title == null) {
            title = template.key;
            if (title == null) {
                title = "";
            }
        }
        data.title = title;

        if (template.isAvailable(context)) {
            WidgetExtra extra = data.extra;
            if (extra == null) {
                extra = new WidgetExtra();
            }
            extra.setSaveMode(ViewTypes.toSaveMode(TemplateWidgetHelper.saveMode));
        }

        // reset
        TemplateWidgetHelper.saveMode = 1;

        // A new preset is detected before the insert, because the insert's returned id replaces
        // timestamp. For example, timestamp 0 marks a new row and after the insert it holds the
        // row id, such as 42.
        final boolean add = data.timestamp <= 0;
        long id = DBDataManager.getDatabase(context).getWidgetPresetDao()
                .insert(data);
        data.timestamp = id;

        // A newly added Release_Switch preset gets SwitchPair(id, true) and is updated in place,
        // then a second record with SwitchPair(id, false) and the same type and content is
        // inserted, so both halves refer to the first row's id.
        if (add && data.widgetType == WidgetStyle.Release_Switch) {
            WidgetExtra extra = data.extra;
            if (extra == null) {
                extra = new WidgetExtra();
            }
            final SwitchPair pair = new SwitchPair(id, true);
            extra.setSwitchPair(pair);
            data.extra = extra;
            DBDataManager.getDatabase(context).getWidgetPresetDao()
                    .update(data);

            final WidgetData offData = new WidgetData();
            offData.widgetType = data.widgetType;
            offData.contentType = data.contentType;
            extra = data.extra;
            if (extra == null) {
                extra = new WidgetExtra();
            }
            extra.setSwitchPair(new SwitchPair(id, false));
            offData.extra = extra;
            DBDataManager.getDatabase(context).getWidgetPresetDao()
                    .insert(offData);
        }

        // The broadcast is local, so only receivers inside this process hear that a preset was
        // saved.
        Intent intent = new Intent("on_preset_saved");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        DaldaLixDetailActivity.Companion.openObtainPage(context, data.contentType);
        return data;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public static void showPreviewDialog(final Context context, final WidgetState template, final BaseWidget renderer,
                                         final int position, final TemplateActionListener listener) {
        final View v = LayoutInflater.from(context)
                .inflate(R.layout.mw_preview_widget_dialog, null);
        // The flags are shared by the buttons' listeners, the load callback and the dismiss
        // listener; onLoaded uses them to choose which task to run.
        final AtomicBoolean loaded = new AtomicBoolean(false);
        final AtomicBoolean shown = new AtomicBoolean(false);

        final BaseDialog dialog = new BaseDialog(context);

        final LoadingView loadingView = v.findViewById(R.id.loading_view);

        final h_2 watchTask = new h_2(loaded, context, dialog, template, renderer, 2);

        final wu cancelTask = new wu(context, template, dialog, 10);

        PhotoFrameLoadCallback callback = new PhotoFrameLoadCallback() {
            @Override
            public void onLoaded(PhotoFramePackage data) {
                // The loading view is hidden before the context checks so it never stays up when
                // the screen has gone away.
                loadingView.hideDelayed();

                if (context == null) {
                    return;
                }
                if (context instanceof Activity) {
                    final Activity activity = (Activity) context;
                    // A finishing or destroyed activity makes the callback return before either
                    // task runs.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                }

                // loaded takes priority: watchTask runs when it is set, and cancelTask runs only
                // when loaded is clear and shown is set.
                if (loaded.get()) {
                    ((Runnable) watchTask).run();
                } else if (shown.get()) {
                    cancelTask.run();
                }

                // The callback unregisters itself after handling a load, so later loads do not
                // rerun either task.
                PhotoFrameRepository.getInstance().removeCallback(this);
            }

            @Override
            public void onFailed() {
                // A failure only shows a toast and hides the loading view; the flags stay as they
                // were.
                Toast.makeText(context, R.string.mw_download_fail_check_network,
                        Toast.LENGTH_SHORT).show();
                loadingView.hideDelayed();
            }
        };

        v.findViewById(R.id.close)
                .setOnClickListener(new DialogItemClickListener(dialog, listener, position, template, renderer));
        // The static reference is replaced with this dialog's button.
        useButton = v.findViewById(R.id.use_btn);
        TextView tvUse = v.findViewById(R.id.tv);

        // For a non-premium user with an unavailable template, the watch-video label appears only
        // when the incentive ad is available and AdModuleRegistry.isPaused is false.
        if (!PayHelper.isPremium2() && !template.isAvailable(context)) {
            if (LazyFactory.isAdAvailable(context, AdSlot.PREVIEW_INCENTIVE)
                    && !AdModuleRegistry.isPaused(context, AdSlot.PREVIEW_INCENTIVE)) {
                tvUse.setText(R.string.mw_watch_video_to_use);
            } else {
                tvUse.setText(R.string.mw_use);
            }
        } else {
            tvUse.setText(R.string.mw_use);
        }

        // The subscribe badge shows only when PayHelper.isPremium2() is false and isAvailable
        // returns true; otherwise it is GONE.
        if (!PayHelper.isPremium2() && template.isAvailable(context)) {
            v.findViewById(R.id.home_need_subscribe).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.home_need_subscribe).setVisibility(View.GONE);
        }

        TemplateClickListener ls = new TemplateClickListener(template, context,
                dialog, renderer, position, listener, loadingView, loaded, callback);
        useButton.setOnClickListener(ls);

        v.findViewById(R.id.edit_btn)
                .setOnClickListener(new PhotoFrameClickListener(listener, position, template, renderer, loaded, shown, callback, loadingView));

        final View preview;
        ViewGroup previewContainer = v.findViewById(R.id.preview_container);
        final WidgetType type = template.widgetType;
        if (type == WidgetType.PhotoFrame) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and adjustViewBounds lets the height
            // follow the image's aspect ratio.
            ImageView imageView = new ImageView(context);
            preview = imageView;
            preview.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            Glide.with(preview)
                    .load(template.primaryPath)
                    .placeholder(R.drawable.mw_photoframe_medium_placeholder)
                    .error(R.drawable.mw_photoframe_medium_placeholder)
                    .into(imageView);

        } else if (getPreviewImage(template) != null) {
            ImageView imageView = new ImageView(context);
            preview = imageView;
            preview.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // getPreviewImage is called a second time here and returns the same path the condition
            // checked.
            String previewImage = getPreviewImage(template);
            Glide.with(preview)
                    .load(previewImage)
                    .placeholder(R.drawable.mw_pic_placeholde)
                    .error(R.drawable.mw_pic_placeholde)
                    .into(imageView);
        } else {
            // With no usable image, the renderer builds a 4x2 view to preview instead.
            preview = renderer.createView4x2(context, previewContainer);
        }

        // When the renderer builds no view, the dialog is never shown and the buttons wired above
        // are never reachable.
        if (preview == null) {
            return;
        }

        // SCHEDULE, Task and Interactive templates skip the dialog: cancelTask runs at once and
        // the built preview is discarded.
        if (type == WidgetType.SCHEDULE || type == WidgetType.Task || type == WidgetType.Interactive) {
            cancelTask.run();
            return;
        }

        useButton.setVisibility(View.VISIBLE);

        previewContainer.addView(preview);

        dialog.setContent(v);
        // previewDialog is assigned just before show(), so it refers to the dialog now on screen.
        dialog.setOnDismissListener(new DismissCleanupListener(callback, loaded, shown));
        previewDialog = dialog;
        dialog.show();
    }

    /** The preview dialog's photo frame callback, which the dialog's listeners share. */
    public abstract static class PhotoFrameLoadCallback implements PhotoFrameRepository.Callback {
    }

    public interface TemplateActionListener {
        /**
         * loadPhotoFrame calls this before loading, passing the renderer's sizeType.
         */
        void onItemUsed(int position, WidgetState template, WidgetStyle templateType);

        void onItemPreviewed(int position, WidgetState template, WidgetStyle templateType);

        void onItemEdited(int position, WidgetState template, WidgetStyle templateType);

        void onItemSelected(int position, WidgetState template, WidgetStyle templateType);
    }
}
