/*
 * Widget model for two avatar photos and a count text. photoConfigs maps view ids to an image path
 * and crop configuration. fillPhotoViews (through onLayoutView) and runAfterRender push those into
 * views: a PlaceholderCropView gets the path and config directly, while a plain ImageView gets a
 * bitmap drawn offscreen by a temporary PlaceholderCropView. countTimeConfig holds the target,
 * direction and unit, and each setter rebuilds the mw_count_time_and_unit text. isContentUpToDate
 * compares the saved update time against one unit of that config, and resetDirty empties the
 * bitmap cache.
 */
package app.widget.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Pair;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.activity.p_2;
import androidx.annotation.Nullable;

import config.AppConfig;

import app.base.WidgetApplication;
import app.battery.DateRangeUtil;
import app.main.Analytics;
import app.model2.BaseWidget;
import app.model2.WidgetType;
import app.ui.click.PlaceholderCropView;

import analytics2.BitmapUtils;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.picker.ui.CropPartWithUserEditView;
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;
import com.telnerex.magicwidgets.tools.ExceptionUtil;

import gradient.GradientSpec;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import logging.Logger;

import widget3.WidgetSize;

/**
 * 情侣头像／计数器
 */
public final class CountTimeWidget extends BaseWidget {
    /**
     * Null until setCountDownTarget or setCountTimeUnit creates it lazily with countDown true,
     * target set to the creation time, and DAYS.
     */
    public CountTimeConfig countTimeConfig;

    public static final class CountTimeConfig {
        public boolean countDown = true;
        public Date targetDate = new Date();
        public TimeUnit timeUnit = TimeUnit.DAYS;

        /**
         * Returns the count followed by the unit label. needSpace is true unless AppConfig reports
         * compact unit text, and only then is the label passed through p_2.e with a space.
         */
        public final String formatText() {
            final boolean needSpace = !AppConfig.isCompactUnitText();
            final String singleUnit = DateRangeUtil.unitLabel(
                WidgetApplication.instance,
                countDown,
                targetDate,
                timeUnit
            );
            String unit = singleUnit;
            if (needSpace) {
                unit = p_2.e(" ", singleUnit);
            }
            // The two branches pass the target and the current time in opposite order, together
            // with the direction flag. new Date() is read at call time, so the text is a snapshot
            // that changes only when formatText runs again.
            final String count = String.valueOf(countDown
                ? DateRangeUtil.countUnits(
                true,
                targetDate,
                new Date(),
                timeUnit
            )
                : DateRangeUtil.countUnits(
                    false,
                    new Date(),
                    targetDate,
                    timeUnit
                ));
            return new StringBuilder().append(count).append(unit).toString();
        }
    }

    /**
     * Keys are view ids that each root view is searched for; null until a provider fills it, and
     * then both photo methods return at once.
     */
    public HashMap<Integer, Pair<String, PhotoFramePackage.Configuration>> photoConfigs;
    // Rendered avatar bitmaps, keyed by the hash of their image and config
    public final HashMap<Integer, Bitmap> bitmapCache = new HashMap<>(2);

    /**
     * Each non-null view is checked against every entry. findViewById may return null, which
     * matches neither branch, so that entry is skipped for that view.
     */
    public final void fillPhotoViews(View... widgetViews) {
        if (photoConfigs == null) {
            return;
        }
        for (View widgetView : widgetViews) {
            if (widgetView == null) {
                continue;
            }
            for (HashMap.Entry<Integer, Pair<String, PhotoFramePackage.Configuration>> entry : photoConfigs.entrySet()) {
                int id = entry.getKey();
                // get image
                final View imageView = widgetView.findViewById(id);
                final Pair<String, PhotoFramePackage.Configuration> imageAndConfig = entry.getValue();
                if (imageAndConfig == null) {
                    continue;
                }
                if (imageView instanceof PlaceholderCropView) {
                    final PlaceholderCropView view = (PlaceholderCropView) imageView;
                    view.setSrcPath(entry.getValue().first);
                    view.setUserEditConfig(entry.getValue().second);
                } else if (imageView instanceof ImageView) {
                    // A cached bitmap that has not been recycled is reused without rendering; a
                    // recycled one is drawn again.
                    final Bitmap bitmap = bitmapCache.get(imageAndConfig.hashCode());
                    if (bitmap != null && !bitmap.isRecycled()) {
                        ((ImageView) imageView).setImageBitmap(bitmap);
                        continue;
                    }
                    final PlaceholderCropView cropView = new PlaceholderCropView(imageView.getContext());
                    // imageAndConfig.second must be non-null here; isLeft picks the left or right
                    // shape holder of sizeType.
                    cropView.setImageShapeHolder(
                        imageAndConfig.second.isLeft
                            ? sizeType.leftShapeHolder
                            : sizeType.rightShapeHolder
                    );
                    cropView.setLayoutParams(imageView.getLayoutParams());
                    // The crop view is measured for a width of 360, and its measured width and
                    // height set the bitmap size obtained below.
                    cropView.fitToWidth(360);
                    cropView.setSrcPath(imageAndConfig.first);
                    cropView.setUserEditConfig(imageAndConfig.second);
                    final Bitmap obtainBitmap = BitmapUtils.obtainBitmap(imageView.getContext(), cropView.getMeasuredWidth(), cropView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(obtainBitmap);
                    // The cache is filled only here, on transform start: the view is drawn again,
                    // handed to the ImageView, stored under the pair's hash, and the canvas is
                    // then detached from the bitmap.
                    cropView.setListener(new CropPartWithUserEditView.TouchListener() {
                        @Override
                        public void onTransformStart() {
                            synchronized (canvas) {
                                cropView.draw(canvas);
                                ((ImageView) imageView).setImageBitmap(obtainBitmap);
                                bitmapCache.put(imageAndConfig.hashCode(), obtainBitmap);
                                canvas.setBitmap(null);
                            }
                        }

                        @Override
                        public void onTap() {
                        }

                        @Override
                        public void onTransformMove() {

                        }
                    });
                    // Draws whatever is ready now into the bitmap. The ImageView only receives it
                    // from the listener, which (on the main thread, while a widget update draws
                    // here on its own) waits for this draw before releasing the canvas.
                    synchronized (canvas) {
                        cropView.draw(canvas);
                    }
                }
            }
        }
    }

    /**
     * Recomputes the text at once, so the count reflects the new unit together with whatever
     * target is already set.
     */
    public final void setCountTimeUnit(TimeUnit timeUnit) {
        if (countTimeConfig == null) {
            countTimeConfig = new CountTimeConfig();
        }
        countTimeConfig.timeUnit = timeUnit;
        putText(R.id.mw_count_time_and_unit, countTimeConfig.formatText());
    }

    public final void setCountDownTarget(Date targetDate) {
        if (countTimeConfig == null) {
            countTimeConfig = new CountTimeConfig();
        }
        // Sets countDown to false, so formatText takes its second branch whenever this setter has
        // been used.
        countTimeConfig.countDown = false;
        countTimeConfig.targetDate = targetDate;
        putText(R.id.mw_count_time_and_unit, countTimeConfig.formatText());
    }


    @Override
    public final void onLayoutView(View rootView, WidgetSize type) {
        fillPhotoViews(rootView);
    }

    /**
     * Returns true only when a config exists and less than one unit has passed since the saved
     * time. For example, with HOURS (3,600,000 ms) and the saved time 1,800,000 ms ago, it returns
     * true. A missing key reads as 0 and a saved time at or after now returns false, so both force
     * a refresh.
     */
    @Override
    public final boolean isContentUpToDate(Context context,
                                   WidgetSize size,
                                   Bundle widgetOptions) {
        long savedWidgetUpdateTime = widgetOptions.getLong("widget_update_time");
        long nowTime = System.currentTimeMillis();
        // Logs on every call, including when there is no config.
        Logger.e("a", "savedWidgetUpdateTime:" + savedWidgetUpdateTime + " nowTime:" + nowTime);
        CountTimeConfig splitConfig = countTimeConfig;
        if (splitConfig != null) {
            long periodMills = splitConfig.timeUnit.toMillis(1);
            if (nowTime > savedWidgetUpdateTime && nowTime - savedWidgetUpdateTime < periodMills) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setTextColorAll(GradientSpec gradientSpec) {
        // Applies the base colors first and then extends them to the count text, which the base
        // calls do not cover; setShadowAll and setDateWeekTypeface below follow the same order.
        super.setTextColorAll(gradientSpec);
        putTextColor(R.id.mw_count_time_and_unit, gradientSpec);
    }


    @Override
    public final void setShadowAll(ShadowLayer shadow) {
        super.setShadowAll(shadow);
        putShadow(R.id.mw_count_time_and_unit, shadow);
    }

    @Override
    public final void setDateWeekTypeface(Typeface typeface) {
        super.setDateWeekTypeface(typeface);
        putTypeface(typeface, R.id.mw_count_time_and_unit);
    }

    @Override
    public final WidgetType createPresenter() {
        // Same WidgetType that LoverAvatarProvider reports for the widgets it builds.
        return WidgetType.LoverAvatar;
    }

    /**
     * Unlike fillPhotoViews, this works on one root, uses no cache, and renders plain ImageViews
     * at width 540. Both branches run autoReset, if given, when a transform starts.
     */
    @Override
    public final void runAfterRender(View rootView, Size imageSize, WidgetSize widgetSize, int appWidgetId, RemoteViews rv, @Nullable final Runnable autoReset) {
        if (photoConfigs == null) {
            return;
        }
        if (rootView == null) {
            return;
        }
        for (HashMap.Entry<Integer, Pair<String, PhotoFramePackage.Configuration>> entry : photoConfigs.entrySet()) {
            int id = entry.getKey();
            // get image
            final View imageView = rootView.findViewById(id);
            final Pair<String, PhotoFramePackage.Configuration> imageAndConfig = entry.getValue();
            if (imageAndConfig == null) {
                continue;
            }
            if (imageView instanceof PlaceholderCropView) {
                final PlaceholderCropView view = (PlaceholderCropView) imageView;
                view.setSrcPath(entry.getValue().first);
                view.setUserEditConfig(entry.getValue().second);
                view.setListener(new CropPartWithUserEditView.TouchListener() {
                    @Override
                    public void onTransformStart() {
                        if (autoReset != null) {
                            autoReset.run();
                        }
                    }

                    @Override
                    public void onTap() {

                    }

                    @Override
                    public void onTransformMove() {

                    }
                });
            } else if (imageView instanceof ImageView) {
                final PlaceholderCropView cropView;
                // An Exception or OutOfMemoryError here abandons only this entry, and the loop
                // continues with the next view id.
                try {
                    cropView = new PlaceholderCropView(imageView.getContext());
                    cropView.setImageShapeHolder(
                        imageAndConfig.second.isLeft
                            ? sizeType.leftShapeHolder
                            : sizeType.rightShapeHolder
                    );
                    cropView.setLayoutParams(imageView.getLayoutParams());
                    cropView.fitToWidth(540);
                    cropView.setSrcPath(imageAndConfig.first);
                    cropView.setUserEditConfig(imageAndConfig.second);
                    final Bitmap obtainBitmap = BitmapUtils.obtainBitmap(imageView.getContext(), cropView.getMeasuredWidth(), cropView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(obtainBitmap);
                    cropView.setListener(new CropPartWithUserEditView.TouchListener() {
                        @Override
                        public void onTransformStart() {
                            cropView.draw(canvas);
                            ((ImageView) imageView).setImageBitmap(obtainBitmap);
                            if (autoReset != null) {
                                autoReset.run();
                            }
                            canvas.setBitmap(null);
                        }

                        @Override
                        public void onTap() {
                        }

                        @Override
                        public void onTransformMove() {
                        }
                    });
                    cropView.draw(canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError error) {
                    // Builds an OOMException labelled with the widget and size names, printing
                    // "null" when sizeType is unset, then reports the event through
                    // Analytics.onOutOfMemory.
                    new ExceptionUtil.OOMException("widget:[" + (sizeType == null ? "null" : sizeType.name()) + "],size:[" + widgetSize.name() + "]", error);
                    Analytics.onOutOfMemory();
                }
            }
        }
    }

    @Override
    public final void resetDirty() {
        // Disables clicks and empties the cache, so the next fillPhotoViews renders every
        // ImageView again.
        clickEnabled = false;
        if (bitmapCache != null) {
            bitmapCache.clear();
        }
    }
}
