/*
 * Renders a GIF background for widgets in two forms: as RemoteViews for a home-screen widget, and
 * as a live view tree built around an AutoFlipLayout for in-app previews. Both forms read the same
 * map, which links a view id to a pair of GIF paths and a path-to-frame-index map. Each frame is
 * looked up in bitmapCache under the key path + "_" + index, and only frames that are missing or
 * recycled are requested from the GIF loader. Loaded frames come back through loader callbacks
 * that update the views; on the preview path they also fill bitmapCache, which is the state
 * rendering and loading share.
 */
package app.widget.gif;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.ViewFlipper;

import androidx.activity.q;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.applovin.impl.et;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.edit.gif.GifLoaderImpl;
import com.telnerex.magicwidgets.edit.gif.GifTaskQueue;
import com.telnerex.magicwidgets.tools.ExceptionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.model2.BaseWidget;
import app.model2.RemoteViewsCallback;
import app.model2.WidgetType;

import app.main.Analytics;
import app.ui.click.AutoFlipLayout;
import app.widget.edit.MultiCallback;
import gradient.GradientSpec;
import display.DensityUtils;
import widget3.WidgetHelper;
import widget3.WidgetSize;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

public final class GifWidget extends BaseWidget {
    /**
     * Maps a container view id to (paths, path → frame indexes). putFrames is the only writer
     * shown here, and it always uses R.id.mw_bgs.
     */
    public ArrayMap framesByViewId;
    /**
     * Frame bitmaps keyed by path + "_" + frameIndex, for example "a.gif_3". A null or recycled
     * value counts as not loaded.
     */
    public final HashMap bitmapCache = new HashMap<>(10);
    public GradientSpec gifLoader = null;
    // 标记widget是否为首次创建（第一次加载gif时应加载全部帧，而不是去masking）
    public boolean loadPending = true;

    public final void putFrames(Pair<List<String>, Map<String, List<Integer>>> pair) {
        // Created lazily, so a widget that never receives frames keeps the map null, and the
        // render methods check for that.
        if (this.framesByViewId == null) {
            this.framesByViewId = new ArrayMap<>();
        }
        // The key is fixed, so each call replaces the previous pair instead of adding a second
        // one.
        this.framesByViewId.put(R.id.mw_bgs, pair);
    }

    @Override
    public final void resetDirty() {
        // Clearing the cache means the next render finds no frames and asks the loader for every
        // index again.
        this.clickEnabled = false;
        if (this.bitmapCache != null) {
            this.bitmapCache.clear();
        }
    }

    @Override
    public final void renderWithDefault(Context context, RemoteViews views, Size size, WidgetSize widgetSize, int widgetId, RemoteViewsCallback remoteViewsCallback) {
        SimpleArrayMap framesByViewId = this.framesByViewId;
        // With no frame data or no views nothing is added, and the callback at the end still
        // receives the views unchanged.
        if (framesByViewId != null && !framesByViewId.isEmpty() && views != null) {
            Iterator itr = this.framesByViewId.entrySet().iterator();
            while (itr.hasNext()) {
                itr.next();
                // 迭代器本身即为当前条目
                Map.Entry entry = (Map.Entry) itr;
                // Old frame items are removed first, because each render adds one item view per
                // frame index again.
                views.removeAllViews((Integer) entry.getKey());
                // 更新flip间隔
                views.setInt((Integer) entry.getKey(), "setFlipInterval", 200);
                Pair<List<String>, Map<String, List<Integer>>> pathPair = (Pair) entry.getValue();
                // Pairs with an empty path list or an empty index map are skipped entirely.
                if (pathPair != null && pathPair.first != null && !((List) pathPair.first).isEmpty() && pathPair.second != null && !((Map) pathPair.second).isEmpty()) {
                    List<String> pathList = (List) pathPair.first;
                    Map<String, List<Integer>> maskingMap = (Map) pathPair.second;
                    // 清单
                    ArrayList pathFrames = new ArrayList<Pair<String, List<Integer>>>();
                    // 过滤无效路径
                    int frameSum = 0;
                    for (String validPath : pathList) {
                        // Blank paths and paths with no entry in the map are ignored. frameSum
                        // counts only the indexes kept, so two paths with 5 and 10 indexes give
                        // 15.
                        if (!TextUtils.isEmpty(validPath) && maskingMap.containsKey(validPath)) {
                            // 获取路径对应的帧序号
                            List<Integer> indexes = maskingMap.get(validPath);
                            if (indexes != null && !indexes.isEmpty()) {
                                pathFrames.add(Pair.create(validPath, indexes));
                                frameSum += indexes.size();
                            }
                        }
                    }
                    // 适应尺寸缩放
                    Size adaptSize = WidgetHelper.calculateWidgetSize(frameSum, context, size, widgetSize);
                    HashMap<String, RemoteViews> cropViewsMap = new HashMap();
                    // The decode target for the loader is a 120dp square converted to pixels, the
                    // same for every path.
                    int widthPx = DensityUtils.dpToPx(context, 120.0f);
                    for (Pair framePair : (ArrayList<Pair>) pathFrames) {
                        try {
                            ArrayList<Integer> frameList = new ArrayList<>();
                            for (Integer fi : (List<Integer>) framePair.second) {
                                String cacheKey = (String) framePair.first + "_" + fi;
                                // Each frame index gets its own center-crop item, added in the
                                // order the index list gives, and the container cycles through the
                                // items in that order.
                                RemoteViews cropViews = new RemoteViews(views.getPackage(), R.layout.mw_widget_layout_image_item_centercrop);
                                Bitmap cacheBmp = (Bitmap) this.bitmapCache.get(cacheKey);
                                if (cacheBmp != null && !cacheBmp.isRecycled()) {
                                    cropViews.setImageViewBitmap(R.id.mw_item_bg, cacheBmp);
                                } else {
                                    // 填充到清单
                                    frameList.add(fi);
                                }
                                // 将裁剪的视图填入原视图中
                                views.addView(((Integer) entry.getKey()).intValue(), cropViews);
                                // Items are stored by key so ImageViewsCallback can later find the
                                // item that a loaded frame belongs to.
                                cropViewsMap.put(cacheKey, cropViews);
                            }
                            if (!frameList.isEmpty()) {
                                // Only the uncached indexes are requested, and the item map is
                                // handed to ImageViewsCallback so it can match the frames once
                                // they arrive.
                                GifLoaderImpl loader = q.L(context);
                                String path = (String) framePair.first;
                                loader.checkPrepared("Please call method[prepare(Context)] firstly!!!");
                                // The path and indexes are written into the loader's current task
                                // before load is called. Any exception along the way is caught
                                // below and skips only this path.
                                loader.currentTask.path = path;
                                loader.checkPrepared("Please call method[[prepare(Context)]] firstly!!!");
                                loader.currentTask.indices = frameList;
                                int width = adaptSize.getWidth();
                                int height = adaptSize.getHeight();
                                loader.checkPrepared("Please call method[[prepare(Context)]] firstly!!!");
                                GifTaskQueue.LoadTask task = loader.currentTask;
                                task.width = width;
                                task.height = height;
                                // The decode target is the 120dp square, while the task's width
                                // and height carry the widget-adapted size.
                                loader.setTargetSize(widthPx, widthPx);
                                loader.load(new ImageViewsCallback(this, context, framePair, cropViewsMap, adaptSize, widgetId, views));
                            } else {
                                // 当前待加载gif帧本地已全部加载，刷新视图
                                AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views);
                            }
                        } catch (OutOfMemoryError e) {
                            // Builds a description of the widget type, path count, size and frame
                            // total, records the out-of-memory event and rethrows the error. The
                            // error therefore still reaches the caller, and the callback at the
                            // end is not called.
                            StringBuilder exceptionMsg = new StringBuilder();
                            exceptionMsg.append("widget:[");
                            exceptionMsg.append(this.sizeType == null ? "null" : this.sizeType.name());
                            exceptionMsg.append("],gifListSize:[").append(pathList.size()).append("],size:[").append(widgetSize.name()).append("],frameCount:[").append(frameSum).append("]");
                            new ExceptionUtil.OOMException(exceptionMsg.toString(), e);
                            Analytics.onOutOfMemory();
                            throw e;
                        } catch (Exception e2) {
                        }
                    }
                }
            }
        }
        // Reached whether or not frames were found, so the caller always gets the views unless an
        // OutOfMemoryError was rethrown.
        remoteViewsCallback.onRemoteViewsReady(views, widgetId);
    }

    @Override
    public final void applyBackgrounds(WidgetSize widgetSize, View... roots) {
        // Without frame data there is nothing to show, so no root is touched.
        if (this.framesByViewId == null) {
            return;
        }
        for (View root : roots) {
            if (root != null) {
                // One adapted size is computed per root and sets the aspect ratio of any frame
                // view created for it.
                Size adaptSize = WidgetHelper.getWidgetSize(root.getContext(), widgetSize);
                for (Map.Entry pair : (Iterable<Map.Entry>) this.framesByViewId.entrySet()) {
                    View imgBg = root.findViewById((Integer) pair.getKey());
                    if (imgBg != null) {
                        Pair<List<String>, Map<String, List<Integer>>> pathPair = (Pair) pair.getValue();
                        if (pathPair != null && pathPair.first != null && !((List) pathPair.first).isEmpty() && pathPair.second != null && !((Map) pathPair.second).isEmpty()) {
                            List<String> pathList = (List) pathPair.first;
                            Map<String, List<Integer>> maskingMap = (Map) pathPair.second;
                            // Only ViewFlipper containers are filled; a view of any other type
                            // with this id is left alone.
                            if (imgBg instanceof ViewFlipper) {
                                ViewFlipper bgFlipper = (ViewFlipper) imgBg;
                                AutoFlipLayout flipperLayout = null;
                                ImageView img = null;
                                // An AutoFlipLayout that is the flipper's only child is reused, so
                                // repeated calls do not stack new layouts.
                                if (bgFlipper.getChildCount() == 1 && bgFlipper.getChildAt(0) instanceof AutoFlipLayout) {
                                    flipperLayout = (AutoFlipLayout) bgFlipper.getChildAt(0);
                                }
                                if (flipperLayout == null) {
                                    flipperLayout = new AutoFlipLayout(bgFlipper.getContext());
                                    flipperLayout.setFlipInterval(200);
                                    flipperLayout.setAutoStart(true);
                                    flipperLayout.setId(R.id.mw_bgs_with_frame);
                                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                                    flipperLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                                    // Any other children are removed so that the new
                                    // AutoFlipLayout is the only one.
                                    bgFlipper.removeAllViews();
                                    bgFlipper.addView(flipperLayout);
                                } else if (flipperLayout.getChildCount() == 1 && (flipperLayout.getChildAt(0) instanceof ImageView)) {
                                    img = (ImageView) flipperLayout.getChildAt(0);
                                }
                                if (img == null) {
                                    img = new ImageView(bgFlipper.getContext());
                                    // Width -1 is MATCH_PARENT. Height 0 together with
                                    // dimensionRatio "w:h" from adaptSize lets a ConstraintLayout
                                    // parent derive the height.
                                    ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(-1, 0);
                                    lp.dimensionRatio = adaptSize.getWidth() + ":" + adaptSize.getHeight();
                                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    img.setLayoutParams(lp);
                                    flipperLayout.addView(img);
                                } else {
                                    // 移除旧gif帧
                                    img.setImageBitmap(null);
                                }
                                // Every frame of every valid path is listed for display, cached or
                                // not. Only the missing ones are also put in frameList to be
                                // loaded.
                                ArrayList<Pair<String, Integer>> imgPaths = new ArrayList<Pair<String, Integer>>();
                                // 统一缩放体积(120dp范围)
                                final int widthPx = DensityUtils.dpToPx(bgFlipper.getContext(), 120.0f);
                                for (String path : pathList) {
                                    if (!TextUtils.isEmpty(path) && maskingMap.containsKey(path)) {
                                        // 获取路径对应的帧序号
                                        List<Integer> indexes = maskingMap.get(path);
                                        if (indexes != null && !indexes.isEmpty()) {
                                            ArrayList<Integer> frameList = new ArrayList<>();
                                            for (Integer fi : (List<Integer>) indexes) {
                                                String cacheKey = path + "_" + fi;
                                                imgPaths.add(Pair.create(path, fi));
                                                Bitmap gifFrame = (Bitmap) this.bitmapCache.get(cacheKey);
                                                if (gifFrame == null || gifFrame.isRecycled()) {
                                                    frameList.add(fi);
                                                }
                                            }
                                            // 无缓存gif帧，先加载数据
                                            if (!frameList.isEmpty()) {
                                                try {
                                                    GifLoaderImpl loader = q.L(imgBg.getContext());
                                                    loader.checkPrepared("Please call method[prepare(Context)] firstly!!!");
                                                    loader.currentTask.path = path;
                                                    loader.checkPrepared("Please call method[[prepare(Context)]] firstly!!!");
                                                    loader.currentTask.indices = frameList;
                                                    loader.setTargetSize(widthPx, widthPx);
                                                    // One load is started for each path with missing
                                                    // frames. An exception skips only this path, and its
                                                    // frames stay missing.
                                                    loader.load(new et(this, path));
                                                } catch (Exception ignored) {
                                                }
                                            }
                                        }
                                    }
                                }
                                // 更新显示路径
                                flipperLayout.setDataSource(new MultiCallback(this, 15), imgPaths);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取初始化布局视图
     */
    public final View createWidgetView(Context context, WidgetSize widgetSize, String cacheKey, int frameWidth, int frameHeight, int radius) {
        // The layout comes from the widget type, with a separate layout for the 4x2 size.
        int layoutResId = this.sizeType.layoutId;
        if (widgetSize == WidgetSize.SIZE_4X2) {
            layoutResId = this.sizeType.layoutId4x2;
        }
        View root = LayoutInflater.from(context).inflate(layoutResId, null, false);
        View parentView = root.findViewById(R.id.mw_bgs);

        // Without a ViewFlipper at mw_bgs, the inflated layout is returned as it is and no frames
        // are requested.
        if (!(parentView instanceof ViewFlipper)) {
            return root;
        }
        ViewFlipper bgFlipper = (ViewFlipper) parentView;
        AutoFlipLayout flipperLayout = null;
        ImageView img = null;
        // The flipper's single AutoFlipLayout child and that layout's single ImageView are reused,
        // just as in applyBackgrounds.
        if (bgFlipper.getChildCount() == 1 && bgFlipper.getChildAt(0) instanceof AutoFlipLayout) {
            flipperLayout = (AutoFlipLayout) bgFlipper.getChildAt(0);
        }
        if (flipperLayout == null) {
            flipperLayout = new AutoFlipLayout(bgFlipper.getContext());
            flipperLayout.setFlipInterval(200);
            flipperLayout.setAutoStart(true);
            flipperLayout.setId(R.id.mw_bgs_with_frame);
            flipperLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            bgFlipper.removeAllViews();
            bgFlipper.addView(flipperLayout);
        } else if (flipperLayout.getChildCount() == 1) {
            if (flipperLayout.getChildAt(0) instanceof ImageView) {
                img = (ImageView) flipperLayout.getChildAt(0);
            }
        }
        if (img == null) {
            img = new ImageView(bgFlipper.getContext());
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(-1, 0);
            // The aspect ratio comes from the caller's frame size, for example "300:150".
            lp.dimensionRatio = frameWidth + ":" + frameHeight;
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setLayoutParams(lp);
            flipperLayout.addView(img);
        } else {
            // 移除旧gif帧
            img.setImageBitmap(null);
        }
        ArrayList<Pair<String, Integer>> imgPaths = new ArrayList<Pair<String, Integer>>();
        // 统一缩放体积(120dp范围)
        final int widthPx = DensityUtils.dpToPx(bgFlipper.getContext(), 120.0f);

        ArrayList<Integer> frameList = new ArrayList<>();
        // The number of entries in bitmapCache serves as the frame count. With 3 entries, indexes
        // 0, 1 and 2 are listed under the keys cacheKey_0 to cacheKey_2. With an empty cache
        // nothing is listed and frameList stays empty.
        for (int index = 0; index < this.bitmapCache.size(); index++) {
            // 缓存中无可用帧，准备加载
            String frameCacheKey = cacheKey + "_" + index;
            imgPaths.add(Pair.create(cacheKey, index));
            Bitmap gifFrame = (Bitmap) this.bitmapCache.get(frameCacheKey);
            if (gifFrame == null || gifFrame.isRecycled()) {
                frameList.add(index);
            }
        }
        try {
            // When the preview's Activity is finishing or destroyed, no load is started and the
            // flipper gets no data source.
            if ((bgFlipper.getContext() instanceof Activity) && (((Activity) bgFlipper.getContext()).isFinishing() || ((Activity) bgFlipper.getContext()).isDestroyed())) {
                return root;
            }
            GifLoaderImpl loader = q.L(bgFlipper.getContext());
            loader.checkPrepared("Please call method[prepare(Context)] firstly!!!");
            // cacheKey serves both as the loader path and as the prefix of each frame key.
            loader.currentTask.path = cacheKey;
            // 手动添加需加载的路径
            if (!this.loadPending && !frameList.isEmpty()) {
                loader.checkPrepared("Please call method[[prepare(Context)]] firstly!!!");
                loader.currentTask.indices = frameList;
            }
            // 首次加载或存在待加载帧
            if (this.loadPending || !frameList.isEmpty()) {
                loader.setTargetSize(widthPx, widthPx);
                // The same imgPaths list goes to this callback and to setDataSource below, so
                // pairs the decode task appends land in the list the flipper already holds.
                loader.load(new FrameListCallback(this, imgPaths, cacheKey, radius, frameWidth, frameHeight, bgFlipper, flipperLayout));
            }
        } catch (Exception ignored) {
        }
        // 更新显示路径
        flipperLayout.setDataSource(new MultiCallback(this, 15), imgPaths);
        return root;
    }

    public static boolean supportsFlipAnimation() {
        // True on API level 26 and above.
        return Build.VERSION.SDK_INT > 25;
    }

    @Override
    public final WidgetType createPresenter() {
        return WidgetType.Gif;
    }

    @Override
    public final void applyFlipIntervals(RemoteViews views) {
    }

    public interface GifWidgetCallback {
    }
}
