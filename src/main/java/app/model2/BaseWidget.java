/*
 * Keeps a widget's per-view styling in maps keyed by view id and replays it onto either
 * RemoteViews or freshly inflated Views. The put methods and the map-filling setters create their
 * map on first use, and each applyX method that walks a map skips work while that map is null. The
 * live-view path is createView or applyLayout, which inflate sizeType's 2x2, 4x2 or 4x4 layout and
 * run applyAllToView in a fixed order; applyLayout hands this to WidgetUpdateTask. The RemoteViews
 * path runs buildRemoteViews, renderWithDefault and renderWithFrames, which waits for
 * PhotoFrameRepository to load before drawing each background into a bitmap.
 */
package app.model2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Pair;
import android.util.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.main.Analytics;
import app.AppFlags;
import app.base.WidgetApplication;
import app.battery.BatteryUtil;
import analytics2.BitmapUtils;
import app.widget2.BubbleReleaseWidget;
import config.AppConfig;
import executor.TaskExecutor;
import flip.FontPickListener;
import app.font.FontManager;
import gradient.GradientSpec;
import logging.Logger;
import app.model.WidgetData;
import app.widget.task.ActionCallback;
import app.ui.click.AutoFlipLayout;
import widget3.RenderCallbackAdapter;
import widget3.WidgetHelper;
import widget3.WidgetSize;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.base.picker.ui.CropPartWithUserEditView;
import com.telnerex.magicwidgets.db.entity.BgInfo;
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer;
import com.telnerex.magicwidgets.edit.ui.GradientColorTextView;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository;
import com.telnerex.magicwidgets.tools.ExceptionUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RemoteViews 小部件基类
 * 实现子层级布局、子层级文本颜色、大小、内容（文本），子层级适应大小布局，内置小部件模式（轮播背景）等多个功能。
 */
public abstract class BaseWidget {

    /**
     * Chooses the layout resources: the applyLayout and createView methods read its layout2x2,
     * layout4x2 and layout4x4, and while it is null they return null or report null views.
     */
    public WidgetStyle sizeType;
    public long timestamp;
    /**
     * Container view id to the layout resource inflated into that container, by applyChildLayouts
     * for RemoteViews and by inflateChildLayouts for Views.
     */
    public Map<Integer, Integer> childLayouts;
    /**
     * Text sizes in dp; both appliers pass them with COMPLEX_UNIT_DIP, and fitTextSize stores its
     * result here in dp.
     */
    public Map<Integer, Float> textSizes;
    /**
     * A null ShadowLayer under an id clears that TextView's shadow instead of being skipped.
     */
    public Map<Integer, ShadowLayer> shadows;
    /**
     * Null or empty specs are skipped by both color appliers.
     */
    public Map<Integer, GradientSpec> textColors;
    /**
     * Visibility constants per view id; an entry for mw_power also decides whether applyAllToView
     * refreshes the battery text.
     */
    public Map<Integer, Integer> visibilities;
    /**
     * Text per view id; applyAllToView adds the battery percentage under mw_power.
     */
    public Map<Integer, String> texts;
    /**
     * Typeface per view id; setDateWeekTypeface fills the date and week entries.
     */
    public Map<Integer, Typeface> typefaces;
    /**
     * Clock pattern per view id, applied as both the 12-hour and the 24-hour format.
     */
    public Map<Integer, String> timeFormats;
    /**
     * Flipper interval per view id; negative values are skipped by both appliers, leaving the
     * view's own interval in place.
     */
    public Map<Integer, Integer> flipIntervals;
    /**
     * Background list per container id; renderAllBackgrounds and applyBackgrounds draw one item
     * per entry of each list.
     */
    public Map<Integer, List<BgInfo>> bgLists;
    /**
     * Photo frame name per background container, resolved with PhotoFrameRepository.findByName.
     */
    public Map<Integer, String> frameNames;
    /**
     * Per-background frame packages; a list whose length differs from the matching background list
     * is ignored.
     */
    public Map<Integer, List<PhotoFramePackage>> frameLists;
    /**
     * Reflective int setter calls per view id, replayed only by applyAllToView, so they reach
     * inflated Views but not RemoteViews.
     */
    public Map<Integer, MethodCall> methodCalls;

    /**
     * Empty until the constructor picks a name.
     */
    public String fontName = "";

    /**
     * Chooses one of three font names from AppConfig.useLimitFont and, when that holds,
     * AppFlags.useYouSheFont.
     */
    public BaseWidget() {
        if (AppConfig.useLimitFont()) {
            if (AppFlags.useYouSheFont) {
                fontName = "YouSheBiaoTiHei";
            } else {
                fontName = "MuYao_Softbrush_Limit";
            }
        } else {
            fontName = "AlibabaPuHuiTi-Heavy";
        }
    }

    public void onBindViews(Context context, RemoteViews remoteViews, WidgetSize size, int id) {
    }

    /**
     * Each concrete widget supplies its WidgetType here.
     */
    public abstract WidgetType createPresenter();

    public void onPrepareBundle(Bundle options, WidgetData data) {
    }

    /**
     * Ignores id and defers to isContentUpToDate with the same context, size and options.
     */
    public boolean isUpToDate(int id, Context context, Bundle options, WidgetSize size) {
        return isContentUpToDate(context, size, options);
    }

    public void onUpdateBundle(int id, Context context, Bundle options, WidgetSize size) {
    }

    /**
     * BubbleReleaseWidget is never up to date, so it is always redrawn; every other widget counts
     * as up to date by default.
     */
    public boolean isContentUpToDate(Context context, WidgetSize size, Bundle options) {
        return !(this instanceof BubbleReleaseWidget);
    }

    /**
     * Uses the same instanceof test as isContentUpToDate, so in this class a special widget is
     * exactly one that is never counted as up to date.
     */
    public boolean isSpecialWidget() {
        return this instanceof BubbleReleaseWidget;
    }

    /**
     * By default no change between the two given styles is allowed; an override returns true to
     * permit one.
     */
    public boolean canSwitchType(WidgetStyle preSizeType, WidgetStyle newSize) {
        return false;
    }

    public void onRecover(Context context, WidgetSize sizeState, Bundle newOptions) {
    }

    /**
     * Called last by applyAllToView, after every stored value has been applied.
     */
    public void onPostApply(View view, WidgetSize size) {
    }

    public void onRenderExtra(Context context, RemoteViews remoteViews, WidgetSize size, int id, int appWidgetId) {
    }

    public void onReset() {
    }

    /**
     * Only sets the field; getStyle and setStyle are aliases for it.
     */
    public void setSizeType(WidgetStyle sizeType) {
        this.sizeType = sizeType;
    }

    /** The widget's style under the name its subclasses and editors use (= sizeType). */
    public WidgetStyle getStyle() {
        return sizeType;
    }

    public void setStyle(WidgetStyle style) {
        setSizeType(style);
    }

    /**
     * A null sizeType still fires the callback with null views so the caller is not left waiting;
     * otherwise the 2x2 layout goes to inflateAsync.
     */
    public void applyLayout2x2(Context context, int appWidgetId, final RenderCallbackAdapter callback) {
        if (sizeType == null) {
            if (callback != null) {
                callback.onApplied(null, appWidgetId);
            }
            return;
        }
        Logger.e(getClass().getSimpleName(), "apply layout 2x2");
        inflateAsync(sizeType.layout2x2, appWidgetId, context, callback, WidgetSize.SIZE_2X2);
    }

    /**
     * Synchronous counterpart of applyLayout2x2: inflates against root without attaching and
     * applies all stored state.
     */
    public View createView2x2(Context context, ViewGroup root) {
        if (sizeType == null) {
            return null;
        }
        return inflateLayout(context, WidgetSize.SIZE_2X2, sizeType.layout2x2, root);
    }

    public void applyLayout4x2(Context context, int appWidgetId, final RenderCallbackAdapter callback) {
        if (sizeType == null) {
            if (callback != null) {
                callback.onApplied(null, appWidgetId);
            }
            return;
        }
        Logger.e(getClass().getSimpleName(), "apply layout 4x2");
        inflateAsync(sizeType.layout4x2, appWidgetId, context, callback, WidgetSize.SIZE_4X2);
    }

    public final View createView4x2(Context context, ViewGroup root) {
        if (sizeType == null) {
            return null;
        }
        return inflateLayout(context, WidgetSize.SIZE_4X2, sizeType.layout4x2, root);
    }

    public void applyLayout4x4(Context context, int appWidgetId, final RenderCallbackAdapter callback) {
        if (sizeType == null) {
            if (callback != null) {
                callback.onApplied(null, appWidgetId);
            }
            return;
        }
        Logger.e(getClass().getSimpleName(), "apply layout 4x4");
        inflateAsync(sizeType.layout4x4, appWidgetId, context, callback, WidgetSize.SIZE_4X4);
    }

    public View createView4x4(Context context, ViewGroup root) {
        if (sizeType == null) {
            return null;
        }
        return inflateLayout(context, WidgetSize.SIZE_4X4, sizeType.layout4x4, root);
    }

    /**
     * Converts the grid size to a pixel Size with getSizeFor, which is null in this class, and
     * renders backgrounds through renderWithDefault, passing actionCallback on as the completion
     * callback.
     */
    public void buildRemoteViews(Context context, RemoteViews remoteViews, WidgetSize size, int appWidgetId, ActionCallback actionCallback) {
        Size widgetSize = getSizeFor(context, size);
        renderWithDefault(context, remoteViews, widgetSize, size, appWidgetId, actionCallback);
    }

    public BaseWidget getSelf() {
        return this;
    }

    public void applyTexts(RemoteViews remoteViews) {
        if (texts == null) {
            return;
        }
        for (Map.Entry<Integer, String> entry : texts.entrySet()) {
            remoteViews.setTextViewText(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Sets the same pattern as both the 12-hour and the 24-hour format, so a TextClock shows it
     * whichever clock mode the device uses; a failing entry is dropped and the loop goes on.
     */
    public final void applyTimeFormats(RemoteViews remoteViews) {
        if (timeFormats == null || remoteViews == null) {
            return;
        }
        for (Map.Entry<Integer, String> entry : timeFormats.entrySet()) {
            try {
                remoteViews.setCharSequence(entry.getKey(), "setFormat12Hour", entry.getValue());
                remoteViews.setCharSequence(entry.getKey(), "setFormat24Hour", entry.getValue());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each stored constant, such as View.GONE, is set on its id.
     */
    public void applyVisibilities(RemoteViews remoteViews) {
        if (visibilities == null || remoteViews == null) {
            return;
        }
        for (Map.Entry<Integer, Integer> entry : visibilities.entrySet()) {
            remoteViews.setViewVisibility(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Sizes are sent in dp, so 14 stays 14 dp on any screen density.
     */
    public final void applyTextSizes(RemoteViews remoteViews) {
        if (textSizes == null) {
            return;
        }
        for (Map.Entry<Integer, Float> entry : textSizes.entrySet()) {
            remoteViews.setTextViewTextSize(entry.getKey(), TypedValue.COMPLEX_UNIT_DIP, entry.getValue());
        }
    }

    /**
     * Applies each non-negative interval through setFlipInterval by name; a value of -1, for
     * example, is skipped.
     */
    public void applyFlipIntervals(RemoteViews remoteViews) {
        if (flipIntervals == null || remoteViews == null) {
            return;
        }
        for (Map.Entry<Integer, Integer> entry : flipIntervals.entrySet()) {
            if (entry.getValue() < 0) {
                continue;
            }
            remoteViews.setInt(entry.getKey(), "setFlipInterval", entry.getValue());
        }
    }

    /**
     * Builds a child RemoteViews per container from its layout id and the parent's package, styles
     * it with time formats, text colors and text sizes only, then swaps it in; a failing entry is
     * dropped and the others still run.
     */
    public void applyChildLayouts(final int appWidgetId, final Context context, final RemoteViews remoteViews, WidgetSize size) {
        if (childLayouts != null && remoteViews != null) {
            for (Map.Entry<Integer, Integer> entry : childLayouts.entrySet()) {
                try {
                    final RemoteViews childViews = new RemoteViews(remoteViews.getPackage(), entry.getValue());
                    applyTimeFormats(childViews);
                    applyTextColorsRemote(childViews);
                    applyTextSizes(childViews);
                    // Clearing first keeps repeated builds from stacking a second copy of the
                    // child in the container.
                    remoteViews.removeAllViews(entry.getKey());
                    remoteViews.addView(entry.getKey(), childViews);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Live-view counterpart of applyChildLayouts; only ViewGroup targets are filled and any other
     * match is left alone.
     */
    public void inflateChildLayouts(View... views) {
        if (childLayouts == null || views == null) {
            return;
        }
        for (View view : views) {
            for (Map.Entry<Integer, Integer> entry : childLayouts.entrySet()) {
                try {
                    View v = view.findViewById(entry.getKey());
                    if (v != null && v instanceof ViewGroup) {
                        ((ViewGroup) v).removeAllViews();
                        int layoutId = entry.getValue();
                        ViewGroup group = (ViewGroup) v;
                        // Inflating with the group but attachToRoot false gives the child layout
                        // params suited to the group, and addView then attaches it.
                        View child = LayoutInflater.from(group.getContext()).inflate(layoutId, group, false);
                        group.addView(child);
                        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                        // Children of a FrameLayout container are centered.
                        if (layoutParams instanceof FrameLayout.LayoutParams) {
                            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Looks up each id under every root and delegates to applyTextColor, which skips missing views
     * and empty specs; per-entry failures are dropped.
     */
    public void applyTextColors(View... views) {
        if (textColors == null || views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                for (Map.Entry<Integer, GradientSpec> entry : textColors.entrySet()) {
                    try {
                        View v = view.findViewById(entry.getKey());
                        GradientSpec spec = textColors.get(entry.getKey());
                        applyTextColor(v, spec);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Sets non-negative intervals on ViewFlipper or AutoFlipLayout matches; other view types are
     * ignored.
     */
    public void applyFlipIntervalsToViews(View... views) {
        if (flipIntervals == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                for (Map.Entry<Integer, Integer> entry : flipIntervals.entrySet()) {
                    if (entry.getValue() < 0) {
                        continue;
                    }
                    View v = view.findViewById(entry.getKey());
                    if (v instanceof ViewFlipper) {
                        ((ViewFlipper) v).setFlipInterval(entry.getValue());
                    } else if (v instanceof AutoFlipLayout) {
                        ((AutoFlipLayout) v).setFlipInterval(entry.getValue());
                    }
                }
            }
        }
    }

    public void applyBackgrounds(WidgetSize size, View... views) {
        if (bgLists == null || views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                // The pixel size is computed from each root's own context before its background
                // containers are filled by renderFlipper.
                Size widgetSize = WidgetHelper.getWidgetSize(view.getContext(), size);
                for (Map.Entry<Integer, List<BgInfo>> entry : bgLists.entrySet()) {
                    View v = view.findViewById(entry.getKey());
                    renderFlipper(size, widgetSize, entry, v);
                }
            }
        }
    }

    /**
     * Each match goes through applyTypeface, which ignores anything that is not a TextView.
     */
    public void applyTypefaces(View... views) {
        if (typefaces == null || views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                for (Map.Entry<Integer, Typeface> entry : typefaces.entrySet()) {
                    try {
                        View v = view.findViewById(entry.getKey());
                        applyTypeface(v, entry.getValue());
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Ids missing from a root are skipped rather than failing.
     */
    public void applyVisibilitiesToViews(View... views) {
        if (visibilities == null || views == null) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            for (Map.Entry<Integer, Integer> entry : visibilities.entrySet()) {
                View v = view.findViewById(entry.getKey());
                if (v != null) {
                    v.setVisibility(entry.getValue());
                }
            }
        }
    }

    /**
     * Only TextView matches are resized, in dp as on the RemoteViews path.
     */
    public final void applyTextSizesToViews(View... views) {
        if (textSizes == null) {
            return;
        }
        for (View view : views) {
            for (Map.Entry<Integer, Float> entry : textSizes.entrySet()) {
                try {
                    View v = view.findViewById(entry.getKey());
                    if (v != null && v instanceof TextView) {
                        ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_DIP, entry.getValue());
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Each match goes through applyShadow, so non-TextViews are ignored and a null layer clears
     * the shadow.
     */
    public void applyShadows(View... views) {
        if (shadows == null || views == null) {
            return;
        }
        for (View view : views) {
            for (Map.Entry<Integer, ShadowLayer> entry : shadows.entrySet()) {
                try {
                    View v = view.findViewById(entry.getKey());
                    applyShadow(v, entry.getValue());
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Only TextClock matches receive the pattern, set as both 12-hour and 24-hour format as in
     * applyTimeFormats.
     */
    public void applyTimeFormatsToViews(View... views) {
        if (timeFormats == null) {
            return;
        }
        for (View view : views) {
            for (Map.Entry<Integer, String> entry : timeFormats.entrySet()) {
                try {
                    View v = view.findViewById(entry.getKey());
                    if (v != null && v instanceof TextClock) {
                        ((TextClock) v).setFormat12Hour(entry.getValue());
                        ((TextClock) v).setFormat24Hour(entry.getValue());
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * RemoteViews gets only the spec's primary color, whereas applyTextColor gives a
     * GradientColorTextView the whole spec.
     */
    public void applyTextColorsRemote(RemoteViews remoteViews) {
        if (textColors == null) {
            return;
        }
        for (Map.Entry<Integer, GradientSpec> entry : textColors.entrySet()) {
            GradientSpec spec = entry.getValue();
            if (spec != null && !spec.isEmpty()) {
                remoteViews.setTextColor(entry.getKey(), spec.getPrimaryColor());
            }
        }
    }

    /**
     * On the main thread the WidgetUpdateTask is handed to TaskExecutor.runInBackground; from any
     * other thread it runs inline on that thread.
     */
    public void inflateAsync(final int id, final int appWidgetId, final Context context, final RenderCallbackAdapter callback, WidgetSize size) {
        Runnable runnable = new WidgetUpdateTask(this, context, id, size, appWidgetId, callback);
        if (TaskExecutor.isMainThread()) {
            TaskExecutor.runInBackground(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Inflates against parent for layout params without attaching, then applies all stored state;
     * on any failure the stack trace is printed and null is returned.
     */
    public View inflateLayout(Context context, WidgetSize size, int id, ViewGroup parent) {
        try {
            View view = LayoutInflater.from(context).inflate(id, parent, false);
            applyAllToView(view, size);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Order matters: child layouts are inflated first so later lookups reach ids inside them,
     * visibilities and onLayoutView run before content, the battery text is put before
     * applyTextsToViews reads texts, and onPostApply sees the fully styled view.
     */
    public final void applyAllToView(View view, WidgetSize size) {
        inflateChildLayouts(view);
        applyVisibilitiesToViews(view);
        onLayoutView(view, size);
        // The battery text is refreshed unless visibilities hides mw_power; GONE under mw_power
        // skips it, while no entry or VISIBLE refreshes it.
        if (visibilities == null || visibilities.get(R.id.mw_power) == null || visibilities.get(R.id.mw_power) == View.VISIBLE) {
            //手动同步耗电信息
            putText(R.id.mw_power, BatteryUtil.batteryPercentText(view.getContext()));
        }
        applyTimeFormatsToViews(view);
        applyBackgrounds(size, view);
        applyFlipIntervalsToViews(view);
        applyTextColors(view);
        applyTextSizesToViews(view);
        applyTypefaces(view);
        applyTextsToViews(view);
        applyShadows(view);
        if (methodCalls != null) {
            // Invoke each recorded setter by name with its int argument
            for (Map.Entry<Integer, MethodCall> entry : methodCalls.entrySet()) {
                MethodCall call = entry.getValue();
                try {
                    View v = view.findViewById(entry.getKey());
                    if (v == null) {
                        continue;
                    }
                    // getMethod finds public methods only, including inherited ones; a missing
                    // method throws and the entry is dropped.
                    Class<? extends View> cls = v.getClass();
                    // Only Integer values are invoked; setPowerProgress(75) leads to
                    // setProgress(75) on mw_power_progress, while a null progress is skipped.
                    if (call.value instanceof Integer) {
                        Method m = cls.getMethod(call.methodName, int.class);
                        m.invoke(v, (int) call.value);
                    }
                } catch (Exception e) {
                }
            }
        }
        onPostApply(view, size);
    }

    /**
     * Called by applyAllToView after visibilities and before time formats, backgrounds, colors and
     * texts.
     */
    public void onLayoutView(View view, WidgetSize size) {
    }

    /**
     * A GradientColorTextView receives the whole spec and a plain TextView only its primary color;
     * a null view, a null spec or an empty spec changes nothing.
     */
    public void applyTextColor(View view, GradientSpec spec) {
        if (view == null || spec == null || spec.isEmpty()) {
            return;
        }
        if (view instanceof GradientColorTextView) {
            ((GradientColorTextView) view).setTextColor(spec);
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(spec.getPrimaryColor());
        }
    }

    /**
     * A null layer sets a zero-radius transparent shadow, which clears any earlier shadow;
     * non-TextViews are ignored.
     */
    public void applyShadow(View view, ShadowLayer shadow) {
        if (view == null || !(view instanceof TextView)) {
            return;
        }
        if (shadow == null) {
            ((TextView) view).setShadowLayer(0, 0, 0, 0);
        } else {
            ((TextView) view).setShadowLayer(shadow.getRadius(), shadow.getDx(), shadow.getDy(), shadow.getColor());
        }
    }

    public void applyTypeface(View view, Typeface typeface) {
        if (view == null || !(view instanceof TextView)) {
            return;
        }
        ((TextView) view).setTypeface(typeface);
    }

    /**
     * Needs a measured view, as measureTimeView provides; after TextAutoSizer fits the text, the
     * pixel size is turned into whole dp and stored, so 84 px at density 2.625 becomes 32.
     */
    public final void fitTextSize(TextView view) {
        if (view != null && view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
            new TextAutoSizer(view).fit();
            int id = view.getId();
            Context context = view.getContext();
            // Store the fitted size in dp
            putTextSize(id, Math.round(view.getTextSize() / context.getResources().getDisplayMetrics().density));
        }
    }

    /**
     * Measures the whole root at exactly size so mw_time has real bounds, then fits its text;
     * nothing happens when mw_time is absent or not a TextView.
     */
    public final void measureTimeView(View view, Size size) {
        View timeView = view.findViewById(R.id.mw_time);
        if (timeView != null && timeView instanceof TextView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(size.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(size.getHeight(), View.MeasureSpec.EXACTLY));
            fitTextSize((TextView) timeView);
        }
    }

    /**
     * Null and non-TextView targets are ignored.
     */
    public void setTextIfTextView(View view, String value) {
        if (view == null || !(view instanceof TextView)) {
            return;
        }
        ((TextView) view).setText(value);
    }

    public void applyTextsToViews(View... views) {
        if (texts == null || views == null) {
            return;
        }
        for (View view : views) {
            for (Map.Entry<Integer, String> entry : texts.entrySet()) {
                try {
                    setTextEntry(view, entry);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Per-entry step kept as its own method so it can be overridden; it sets text only on TextView
     * matches.
     */
    public void setTextEntry(View view, Map.Entry<Integer, String> entry) {
        View v = view.findViewById(entry.getKey());
        setTextIfTextView(v, entry.getValue());
    }

    /**
     * Returns null here; an override gives the pixel size that buildRemoteViews passes to
     * background rendering.
     */
    public Size getSizeFor(Context context, WidgetSize size) {
        return null;
    }

    /**
     * Forwards its arguments unchanged to renderWithFrames.
     */
    public void renderWithDefault(Context context,
                                  RemoteViews remoteViews,
                                  Size widgetSize,
                                  WidgetSize size,
                                  int appWidgetId,
                                  RemoteViewsCallback remoteViewsCallback) {
        renderWithFrames(context, remoteViews, widgetSize, size, appWidgetId, remoteViewsCallback);
    }

    /**
     * In this class the runnable runs at once on the calling thread and the other arguments are
     * not read.
     */
    public void runAfterRender(View view, Size size, WidgetSize widgetSize, int layoutId, final RemoteViews rootView, final Runnable runnable) {
        runnable.run();
    }

    public void renderWithFrames(final Context context,
                                 final RemoteViews remoteViews,
                                 final Size widgetSize,
                                 final WidgetSize size,
                                 final int appWidgetId,
                                 final RemoteViewsCallback remoteViewsCallback) {
        // With no backgrounds or no RemoteViews nothing is rendered, but the callback is still
        // invoked so the caller is not left waiting.
        if (bgLists == null || bgLists.isEmpty() || remoteViews == null) {
            if (remoteViewsCallback != null) {
                remoteViewsCallback.onRendered(remoteViews, appWidgetId);
            }
            return;
        }
        // When the repository has already loaded, backgrounds are rendered right away on this
        // thread.
        if (PhotoFrameRepository.getInstance().loaded) {
            renderAllBackgrounds(context, remoteViews, widgetSize, size, appWidgetId, remoteViewsCallback);
        } else {
            // Wait until the photo frames have been loaded
            PhotoFrameRepository.getInstance().listeners.add(
                    new PhotoFrameRepository.RepositoryCallback() {
                        @Override
                        public void onLoaded() {
                            renderAllBackgrounds(context, remoteViews, widgetSize, size, appWidgetId, remoteViewsCallback);
                            // The listener removes itself after its one render, so later loads do
                            // not render this widget again.
                            PhotoFrameRepository.getInstance().listeners.remove(this);
                        }
                    }
            );
        }
    }

    /**
     * Expects a non-null bgLists, which renderWithFrames checks; each container is cleared before
     * its items are added, and the callback fires once after all entries.
     */
    public final void renderAllBackgrounds(Context context, RemoteViews remoteViews, Size widgetSize, WidgetSize size, int appWidgetId, RemoteViewsCallback remoteViewsCallback) {
        for (Map.Entry<Integer, List<BgInfo>> entry : bgLists.entrySet()) {
            remoteViews.removeAllViews(entry.getKey());
            renderBackgrounds(context, remoteViews, widgetSize, size, entry, appWidgetId);
        }
        if (remoteViewsCallback != null) {
            remoteViewsCallback.onRendered(remoteViews, appWidgetId);
        }
    }

    /**
     * Renders every background of one container into its own item RemoteViews, sized from the
     * container's item count and the widget size.
     */
    public void renderBackgrounds(Context context, RemoteViews rootView, Size widgetSize, WidgetSize size, Map.Entry<Integer, List<BgInfo>> entry, int appWidgetId) {
        String frameName = frameNames != null ? frameNames.get(entry.getKey()) : null;
        final PhotoFramePackage photoFramePackage = PhotoFrameRepository.getInstance().findByName(frameName);
        final List<BgInfo> infos = entry.getValue();
        int count = infos.size();
        Size bgSize = WidgetHelper.calculateWidgetSize(count, context, widgetSize, size);
        WidgetSize widgetSizeToIgnore = WidgetSize.SIZE_4X4;
        WidgetSize widgetSizeToConfig = WidgetSize.SIZE_4X2;
        // With a frame the size is reshaped: for 4x2 the height becomes width times 0.47112462, so
        // 400 wide gives 188 high; for 4x4 the width becomes height divided by 1.0486323, so 400
        // high gives 381 wide.
        if (photoFramePackage != null) {
            if (size == widgetSizeToConfig) {
                bgSize = new Size(bgSize.getWidth(), (int) (bgSize.getWidth() * 0.47112462f));
            } else if (size == widgetSizeToIgnore) {
                bgSize = new Size((int) (bgSize.getHeight() / 1.0486323f), bgSize.getHeight());
            }
        }
        // Each item takes 90% of each side, so 400 by 188 becomes 360 by 169.
        final Size itemSize = new Size((int) (bgSize.getWidth() * 0.9f), (int) (bgSize.getHeight() * 0.9f));
        for (int i = 0; i < count; i++) {
            try {
                // Each background gets its own RemoteViews from getItemLayoutId.
                final RemoteViews items = new RemoteViews(rootView.getPackage(), getItemLayoutId());
                // An offscreen view is measured and laid out at exactly the item size so it has
                // bounds before it is drawn.
                CropPartWithUserEditView view = new CropPartWithUserEditView(context, null);
                view.setBackgroundColor(0);
                view.setDefaultHighlightColor(0);
                view.setLayoutParams(new ViewGroup.LayoutParams(itemSize.getWidth(), itemSize.getHeight()));
                view.measure(View.MeasureSpec.makeMeasureSpec(itemSize.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(itemSize.getHeight(), View.MeasureSpec.EXACTLY));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                // The frame config follows the widget size: large for 4x4, medium for 4x2 and
                // small for any other; without a frame the default ratio comes from the item size.
                if (photoFramePackage != null) {
                    if (size == widgetSizeToIgnore) {
                        view.setPhotoFrame(photoFramePackage.largeConfig);
                    } else if (size == widgetSizeToConfig) {
                        view.setPhotoFrame(photoFramePackage.mediumConfig);
                    } else {
                        view.setPhotoFrame(photoFramePackage.smallConfig);
                    }
                } else {
                    view.setPhotoFrame(null);
                    view.setDefaultRatioWH(itemSize.getWidth() * 1.0f / itemSize.getHeight());
                }
                List<PhotoFramePackage> photoFramePackages = frameLists != null ? frameLists.get(entry.getKey()) : null;
                // Per-item packages are used only when the list aligns one to one with the
                // backgrounds, so index i names the same item in both.
                if (photoFramePackages != null && infos.size() != photoFramePackages.size()) {
                    photoFramePackages = null;
                }
                PhotoFramePackage currentPackage = photoFramePackages != null ? photoFramePackages.get(i) : null;

                // A user edit config is applied only if the item's package equals the container's
                // frame, or it has no name and the container has no frame; its size variant is
                // picked as above.
                if (currentPackage != null && (currentPackage.equals(photoFramePackage) || (currentPackage.name == null && photoFramePackage == null))) {
                    if (size == widgetSizeToIgnore) {
                        view.setUserEditConfig(currentPackage.largeConfig);
                    } else if (size == widgetSizeToConfig) {
                        view.setUserEditConfig(currentPackage.mediumConfig);
                    } else {
                        view.setUserEditConfig(currentPackage.smallConfig);
                    }
                } else {
                    view.setUserEditConfig(null);
                }
                // The bitmap matches the view's measured size, and the canvas draws straight into
                // it.
                Bitmap bitmap = BitmapUtils.obtainBitmap(context, view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                BgInfo info = infos.get(i);
                // Image backgrounds load from their path with the placeholder drawable, color
                // backgrounds set the source color, and any other kind leaves the view blank.
                if (info.isImgBg()) {
                    if (sizeType == WidgetStyle.Image_Default) {
                        view.loadSource(R.drawable.mw_icon_widget_placeholder, info.getImgPath());
                    } else {
                        view.loadSource(R.drawable.mw_icon_widget_placeholder, info.getImgPath());
                    }
                } else if (info.isColorBg()) {
                    view.setSrcColor(info.getBgColor());
                }
                // The listener gets the view, canvas, bitmap, item views, appWidgetId and root, so
                // a later onTransformStart can redraw into the same bitmap and hand it to
                // WidgetCropTask.
                view.setListener(
                        new WidgetDrawListener(view, canvas, context, bitmap, items, appWidgetId, rootView));

                // The first draw happens now, and the item is added to the container right after
                // it.
                view.draw(canvas);
                rootView.addView(entry.getKey(), items);
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
                // OutOfMemoryError is reported with the style, background count, size and frame
                // flag, then rethrown rather than dropped like other exceptions.
                String message = "widget:[" + (sizeType == null ? "null" : sizeType.name()) + "],bgCount:[" + count + "],size:[" + size.name() + "],hasPFrame:[" + (photoFramePackage != null) + "]";
                new ExceptionUtil.OOMException(message, e);
                Analytics.onOutOfMemory();
                throw e;
            }
        }
    }

    public int getItemLayoutId() {
        return R.layout.mw_widget_layout_image_item;
    }

    /**
     * Live-view counterpart of renderBackgrounds for a ViewFlipper target; views of other types
     * are left alone.
     */
    public void renderFlipper(WidgetSize size, Size widgetSize, final Map.Entry<Integer, List<BgInfo>> entry, final View v) {
        if (v instanceof ViewFlipper) {
            AutoFlipLayout autoFlipper = null;
            ViewFlipper flipper = (ViewFlipper) v;
            View last = null;
            // A flipper whose only child is an AutoFlipLayout is reused; otherwise a new one is
            // made and the flipper is emptied before it is added.
            if (flipper.getChildCount() == 1 && flipper.getChildAt(0) instanceof AutoFlipLayout) {
                autoFlipper = (AutoFlipLayout) flipper.getChildAt(0);
            }
            if (autoFlipper == null) {
                autoFlipper = new AutoFlipLayout(flipper.getContext());
                // The interval is 1000 when flipIntervals is null or has no entry for this
                // container.
                Integer interval = flipIntervals != null ? flipIntervals.get(entry.getKey()) : Integer.valueOf(1000);
                autoFlipper.setFlipInterval(interval != null ? interval : 1000);
                autoFlipper.setAutoStart(true);
                // This id is the second key that setFlipInterval writes, so stored intervals reach
                // this layout too.
                autoFlipper.setId(R.id.mw_bgs_with_frame);
                autoFlipper.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                flipper.removeAllViews();
                flipper.addView(autoFlipper);
            } else {
                // A reused flipper with exactly one child offers that child for reuse as the
                // background view.
                if (autoFlipper.getChildCount() == 1) {
                    last = autoFlipper.getChildAt(0);
                }
            }
            String frameName = frameNames != null ? frameNames.get(entry.getKey()) : null;
            final PhotoFramePackage photoFramePackage = PhotoFrameRepository.getInstance().findByName(frameName);
            WidgetSize widgetSizeToIgnore = WidgetSize.SIZE_4X4;
            WidgetSize widgetSizeToConfig = WidgetSize.SIZE_4X2;
            // With a frame, 4x2 sets height to width times 0.47112462 and 4x4 sets height to width
            // times 1.0486323; for 400 wide that gives 188 and 419.
            if (photoFramePackage != null) {
                if (size == widgetSizeToConfig) {
                    widgetSize = new Size(widgetSize.getWidth(), (int) (widgetSize.getWidth() * 0.47112462f));
                } else if (size == widgetSizeToIgnore) {
                    widgetSize = new Size(widgetSize.getWidth(), (int) (widgetSize.getWidth() * 1.0486323f));
                }
            }

            final CropPartWithUserEditView bgView;
            // A new background view is created, disabled and made transparent unless the previous
            // child is already a CropPartWithUserEditView.
            if (!(last instanceof CropPartWithUserEditView)) {
                bgView = new CropPartWithUserEditView(flipper.getContext(), null);
                bgView.setEnabled(false);
                bgView.setBackgroundColor(0);
                bgView.setDefaultHighlightColor(0);
                autoFlipper.addView(bgView);
            } else {
                bgView = (CropPartWithUserEditView) last;
            }

            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    0
            );
            // Height 0 with a ratio such as 400:188 is how ConstraintLayout derives the height
            // from the full width.
            params.dimensionRatio = widgetSize.getWidth() + ":" + widgetSize.getHeight();
            bgView.setLayoutParams(params);
            // Frame config is chosen by size just as in renderBackgrounds, with the default ratio
            // taken from the reshaped size when there is no frame.
            if (photoFramePackage != null) {
                if (size == widgetSizeToIgnore) {
                    bgView.setPhotoFrame(photoFramePackage.largeConfig);
                } else if (size == widgetSizeToConfig) {
                    bgView.setPhotoFrame(photoFramePackage.mediumConfig);
                } else {
                    bgView.setPhotoFrame(photoFramePackage.smallConfig);
                }
            } else {
                bgView.setPhotoFrame(null);
                bgView.setDefaultRatioWH(widgetSize.getWidth() * 1.0f / widgetSize.getHeight());
            }
            final List<BgInfo> infos = entry.getValue();
            List<PhotoFramePackage> photoFramePackages = frameLists != null ? frameLists.get(entry.getKey()) : null;
            if (photoFramePackages != null && infos.size() != photoFramePackages.size()) {
                photoFramePackages = null;
            }
            // Null backgrounds are skipped, but each pair still takes package i, so it stays
            // matched to its own background.
            ArrayList<Pair<BgInfo, PhotoFramePackage>> data = new ArrayList<>(infos.size());
            for (int i = 0; i < infos.size(); i++) {
                if (infos.get(i) == null) {
                    continue;
                }
                data.add(Pair.create(infos.get(i), photoFramePackages != null ? photoFramePackages.get(i) : null));
            }
            autoFlipper.setDataSource(
                    new FontPickListener(photoFramePackage, size), data
            );
        }
    }

    /**
     * Gives text, time, date and week the same spec; other ids keep theirs.
     */
    public void setTextColorAll(GradientSpec baseColor) {
        putTextColor(R.id.mw_text, baseColor);
        putTextColor(R.id.mw_time, baseColor);
        putTextColor(R.id.mw_date, baseColor);
        putTextColor(R.id.mw_week, baseColor);
    }

    public void setShadowAll(ShadowLayer base) {
        putShadow(R.id.mw_text, base);
        putShadow(R.id.mw_time, base);
        putShadow(R.id.mw_date, base);
        putShadow(R.id.mw_week, base);
    }

    public final void putShadow(int id, ShadowLayer shadow) {
        if (shadows == null) {
            shadows = new HashMap<>();
        }
        shadows.put(id, shadow);
    }

    /**
     * Stored only under mw_bgs, the container key that renderBackgrounds and renderFlipper use to
     * read frame lists.
     */
    public final void setFramePackages(List<PhotoFramePackage> framePackages) {
        if (frameLists == null) {
            frameLists = new HashMap<>();
        }
        frameLists.put(R.id.mw_bgs, framePackages);
    }

    public final void setFrameName(String frameName) {
        if (frameNames == null) {
            frameNames = new HashMap<>();
        }
        frameNames.put(R.id.mw_bgs, frameName);
    }

    /**
     * Preloads the font by name, then resolves it with the application instance and applies it to
     * date and week only.
     */
    public void setTypefaceByName(String name) {
        FontManager.preload(name);
        setDateWeekTypeface(FontManager.getTypeface(WidgetApplication.instance, name));
    }

    public void setDateWeekTypeface(Typeface typeface) {
        putTypeface(typeface, R.id.mw_date);
        putTypeface(typeface, R.id.mw_week);
    }

    public final void putTypeface(Typeface typeface, int id) {
        if (typefaces == null) {
            typefaces = new HashMap<>();
        }
        typefaces.put(id, typeface);
    }

    public void setBgs(List<BgInfo> bgs) {
        putBgList(R.id.mw_bgs, bgs);
    }

    public void resetDirty() {
        // Clears clickEnabled when the editor lets the widget go.
        clickEnabled = false;
    }

    public boolean clickEnabled = false;

    public void setFlags(boolean showDate, boolean showWeek, boolean showTime, boolean showPower) {
    }

    public void onUpdateFlags(int id, Context context, Bundle options, WidgetSize size) {
    }

    /**
     * A later put for the same id replaces the earlier spec.
     */
    public final void putTextColor(int textViewId, GradientSpec spec) {
        if (textColors == null) {
            textColors = new HashMap<>();
        }
        textColors.put(textViewId, spec);
    }

    public final void putTextSize(int textView, float size) {
        if (textSizes == null) {
            textSizes = new HashMap<>();
        }
        textSizes.put(textView, size);
    }

    /**
     * A container holds one child layout; a second put for the same id replaces it.
     */
    public final void putChildLayout(int containerId, int layoutId) {
        if (childLayouts == null) {
            childLayouts = new HashMap<>();
        }
        childLayouts.put(containerId, layoutId);
    }

    public final void putBgList(int id, List<BgInfo> bgs) {
        if (bgLists == null) {
            bgLists = new HashMap<>();
        }
        bgLists.put(id, bgs);
    }

    /** The name most renderers and editors call setFlipInterval by. */
    public final void putFlipInterval(int interval) {
        setFlipInterval(interval);
    }

    /**
     * Writes the interval under both mw_bgs and mw_bgs_with_frame, the id renderFlipper gives its
     * AutoFlipLayout, so the RemoteViews and live flipper paths both pick it up.
     */
    public final void setFlipInterval(int interval) {
        if (flipIntervals == null) {
            flipIntervals = new HashMap<>();
        }
        flipIntervals.put(R.id.mw_bgs, interval);
        if (flipIntervals == null) {
            flipIntervals = new HashMap<>();
        }
        flipIntervals.put(R.id.mw_bgs_with_frame, interval);
    }

    /**
     * Records a reflective setProgress call for mw_power_progress; only applyAllToView replays it,
     * and a null progress is stored but skipped there.
     */
    public final void setPowerProgress(Integer progress) {
        if (methodCalls == null) {
            methodCalls = new HashMap<>();
        }
        MethodCall call = new MethodCall();
        call.methodName = "setProgress";
        call.value = progress;
        methodCalls.put(R.id.mw_power_progress, call);
    }

    /**
     * Values are View visibility constants such as View.VISIBLE or View.GONE.
     */
    public final void putVisibility(int id, int visibility) {
        if (visibilities == null) {
            visibilities = new HashMap<>();
        }
        visibilities.put(id, visibility);
    }

    /**
     * The only put method that is not final, so subclasses can override text writes, including the
     * battery text from applyAllToView.
     */
    public void putText(int textView, String value) {
        if (texts == null) {
            texts = new HashMap<>();
        }
        texts.put(textView, value);
    }

    /**
     * An inner, not static, class, so each instance keeps a reference to its widget; value must be
     * an Integer to be replayed.
     */
    public final class MethodCall {
        public String methodName;
        public Object value;
    }

}
