/*
 * Builds and refreshes the app's home-screen widgets in three sizes, where the size picks the
 * provider class, the layouts and the view factory. updateWidget reads a widget's slot and the
 * preset record it points to, then hands rendering to a background task, or pushes an empty layout
 * when either is missing. sendResetBroadcast finds the slots showing a preset and sends one reset
 * broadcast per size to that size's provider. Click targets are PendingIntents into SplashActivity
 * whose extras name the page to open, with request codes offset by appWidgetId so each widget
 * keeps its own intent.
 */
package widget3;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Size;
import android.view.View;
import android.widget.RemoteViews;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.db.DBDataManager;
import com.telnerex.magicwidgets.provider.MWWidget2x2Provider;
import com.telnerex.magicwidgets.provider.MWWidget4x2Provider;
import com.telnerex.magicwidgets.provider.MWWidget4x4Provider;
import com.telnerex.magicwidgets.receivers.MWReceiver;
import com.telnerex.magicwidgets.splash.SplashActivity;

import app.model.WidgetData;
import app.model.WidgetSlot;
import app.model2.BaseWidget;
import app.model2.WidgetType;
import base.activity.BaseActivity;
import compat.AlarmCompat;
import display.DensityUtils;
import vendor.compat.PolicyFactory;
import executor.TaskExecutor;
import app.melnetix.SuitDispatchTask;
import logging.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WidgetHelper {
    public static Long lastPresetId = null;

    /** When the app was last updated (installed), read once per process by the widget updates. */
    public static Long pkgLastUpdateTime = null;

    /**
     * 绑定子组件布局及点击跳转
     *
     * @param context         Context
     * @param appWidgetId     appWidgetId
     * @param remoteViews     父容器
     * @param requestCodeSize requestCodeSize
     */
    public static void bindSubLayout(Context context, int appWidgetId, RemoteViews remoteViews, WidgetSize requestCodeSize) {
        // Null views return at once, so callers may pass null without checking.
        if (remoteViews == null) {
            return;
        }
        // Only SIZE_2X2 and SIZE_4X2 get their own layouts; SIZE_4X4 and a null size both get the
        // large layout.
        int layoutId = requestCodeSize == WidgetSize.SIZE_2X2 ? R.layout.mw_widget_desk_sub_layout : (requestCodeSize == WidgetSize.SIZE_4X2 ? R.layout.mw_widget_desk_sub_layout_middle : R.layout.mw_widget_desk_sub_layout_large);
        RemoteViews subRemoteViews = new RemoteViews(context.getPackageName(), layoutId);
        // Clearing first keeps repeated binds on the same RemoteViews from stacking duplicate sub
        // layouts inside the container.
        remoteViews.removeAllViews(R.id.mw_sub_layout);
        remoteViews.addView(R.id.mw_sub_layout, subRemoteViews);
        remoteViews.setViewVisibility(R.id.mw_sub_layout, View.VISIBLE);
        Intent subIntent = new Intent(context, SplashActivity.class);
        subIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_CLEAR_TASK only works together with FLAG_ACTIVITY_NEW_TASK; the pair
        // starts the splash in a fresh task, clearing any activities already in it.
        subIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        int state = BaseActivity.state;
        subIntent.putExtra("extra_from", "from_widget");
        subIntent.putExtra("extra_jump_to", "jump_to_sub_page");
        // PendingIntents that match on intent and request code are shared, so offsetting the code
        // by appWidgetId gives each widget its own click intent, and FLAG_UPDATE_CURRENT refreshes
        // that intent's extras in place.
        PendingIntent operatePendingIntent = PendingIntent.getActivity(context, 2131363118 + appWidgetId, subIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.mw_sub_layout, operatePendingIntent);
    }


    /**
     * 获取该size的provider
     *
     * @param requestCodeSize requestCodeSize
     * @return Class
     */
    public static Class getProviderClass(WidgetSize requestCodeSize) {
        Class provider;
        // Any size other than SIZE_4X4 or SIZE_4X2, null included, maps to the 2x2 provider.
        if (requestCodeSize == WidgetSize.SIZE_4X4) {
            provider = MWWidget4x4Provider.class;
        } else if (requestCodeSize == WidgetSize.SIZE_4X2) {
            provider = MWWidget4x2Provider.class;
        } else {
            provider = MWWidget2x2Provider.class;
        }
        return provider;
    }

    /**
     * 主要是请求pin widget ，如果不支持，则返回false，否则返回请求结果
     *
     * @param context         context
     * @param data        data
     * @param requestCodeSize requestCodeSize
     * @return boolean
     */
    public static boolean requestPinWidget(Context context, WidgetData data, WidgetSize requestCodeSize, Class t) {
        // requestPinAppWidget exists only from API 26 (O), so older devices and null arguments get
        // false without any request.
        if (context == null || data == null || requestCodeSize == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        try {
            AppWidgetManager widgetManager = (AppWidgetManager) AlarmCompat.getAppWidgetManager(context);
            Intent intent = new Intent(context, MWReceiver.class);
            intent.setAction("create_app_widget_action");
            intent.putExtra("presetId", data.timestamp);
            intent.putExtra("widgetType", data.contentType.name());
            // The size is sent as its enum ordinal, so reordering WidgetSize changes what
            // receivers of this extra see.
            intent.putExtra("widgetSize", requestCodeSize.ordinal());
            ComponentName myProvider = new ComponentName(context, t);
            // Every pin request uses request code 0, so with FLAG_UPDATE_CURRENT a newer request
            // replaces the extras of an earlier one still pending.
            PendingIntent successCallback = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The result only says whether the launcher accepted the request; the callback
            // broadcast to MWReceiver comes later, if the user completes pinning.
            boolean res = widgetManager.requestPinAppWidget(myProvider, intent.getExtras(), successCallback);
            return res;
        } catch (Exception ignore) {
            // Any exception here, including a failed cast of the manager, is reported as false.
            return false;
        }
    }

    /**
     * 根据屏幕尺寸计算该size的widget尺寸
     *
     * @param context         Context
     * @param requestCodeSize requestCodeSize
     * @return Size
     */
    public static Size getWidgetSize(Context context, WidgetSize requestCodeSize) {
        Point point = DensityUtils.getScreenPoint(context);
        // The base width is 95% of the shorter screen side, truncated; on a 1080x2340 screen that
        // is 1026.
        int width = (int) (Math.min(point.x, point.y) * 0.95f);
        int height = width;
        // A null size returns the full square, 1026x1026 in the example above, the same as
        // SIZE_4X4.
        if (requestCodeSize == null) {
            return new Size(width, height);
        }
        if (requestCodeSize == WidgetSize.SIZE_4X2) {
            height = height / 2;
        } else if (requestCodeSize != WidgetSize.SIZE_4X4) {
            // SIZE_2X2 halves both sides, 1026x1026 becoming 513x513, while SIZE_4X2 above halves
            // only the height, giving 1026x513.
            width = width / 2;
            height = height / 2;
        }
        return new Size(width, height);
    }

    /**
     * 计算widget显示的实际尺寸
     *
     * @param context         Context
     * @param requestCodeSize requestCodeSize
     * @return Size
     */
    public static Size calculateWidgetSize(int count, Context context, Size layoutSize, WidgetSize requestCodeSize) {
        int layoutSquare = 0;
        if (layoutSize != null) {
            int layoutWidth = layoutSize.getWidth();
            int layoutHeight = layoutSize.getHeight();
            // A null layoutSize leaves the subtracted area at 0.
            layoutSquare = layoutWidth * layoutHeight;
        }

        Size realSize = getWidgetSize(context, requestCodeSize);

        Point point = DensityUtils.getScreenPoint(context);
        int screenWidth = point.x;
        int screenHeight = point.y;
        double s;
        if (Build.VERSION.SDK_INT == 33) {
            // On API 33 the per-widget area is halved again. The division is in double, so a count
            // of 0 gives Infinity here rather than throwing.
            s = (screenWidth * screenHeight * 1.5 - layoutSquare) / count / 2;
        } else {
            s = (screenWidth * screenHeight * 1.5 - layoutSquare) / (double) count;
        }

        double width;
        double height;
        int realWidth = realSize.getWidth();
        int realHeight = realSize.getHeight();
        if (realWidth == realHeight) {
            width = Math.sqrt(s);
        } else {
            // Non-square sizes take the root of twice the area, because a 2:1 box of area 2s has
            // width sqrt(2s).
            width = Math.sqrt(s * 2);
        }
        // Example: a 1080x2340 screen, no layout, count 20 and a size other than API 33 give s =
        // 189540. SIZE_2X2 gets width 435, under its 513 cap. SIZE_4X2 gets 615, capped at 1026. A
        // count of 0 makes width Infinity, which the cast turns into Integer.MAX_VALUE, so the cap
        // returns the full width.
        width = Math.min((int) width, realWidth);
        // Height keeps the aspect of the full size, so in the SIZE_4X2 example 615 * 513 / 1026 =
        // 307.5, truncated to 307.
        height = width * realHeight / realWidth;

        return new Size((int) width, (int) height);
    }

    /**
     * 根据传入的配置，绘制widget布局
     *
     * @param context         Context
     * @param appWidgetId     appWidgetId
     * @param requestCodeSize requestCodeSize
     * @param data            模板配置
     * @param cacheBitmap     模板数据
     * @param callback        更新回调
     */
    public static void updateWidgetView(Context context, int appWidgetId, WidgetSize requestCodeSize, BaseWidget data, WidgetData cacheBitmap, RenderCallbackAdapter callback) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.mw_widget_layout_container);
        long currentTimeMillis = System.currentTimeMillis();

        // Non-special widgets have mw_bgs set invisible on the data before their views are built.
        if (!data.isSpecialWidget()) {
            data.putVisibility(R.id.mw_bgs, View.INVISIBLE);
        }

        View designView = null;
        // SIZE_4X2 and SIZE_4X4 get their own factories; any other size, null included, builds the
        // 2x2 view.
        if (requestCodeSize == WidgetSize.SIZE_4X4) {
            designView = data.createView4x4(context, null);
        } else if (requestCodeSize == WidgetSize.SIZE_4X2) {
            designView = data.createView4x2(context, null);
        } else {
            designView = data.createView2x2(context, null);
        }

        if (designView == null) {
            // Callers must handle a null RemoteViews in the callback; this is the only path that
            // delivers one synchronously.
            callback.render(null, appWidgetId);
            return;
        }
        Size realSize = getWidgetSize(context, requestCodeSize);
        if (!data.isSpecialWidget()) {
            // The start time taken above is handed on with the views, so whichever callback
            // finishes the render receives it.
            data.renderWithDefault(context, remoteViews, realSize, requestCodeSize, appWidgetId, new WidgetRenderCallback(data, designView, realSize, requestCodeSize, remoteViews, callback, cacheBitmap, currentTimeMillis));
        } else {
            data.runAfterRender(designView, realSize, requestCodeSize, appWidgetId, remoteViews, new PlaceholderLoadTask(designView, realSize, remoteViews, callback, appWidgetId, data, requestCodeSize, cacheBitmap, currentTimeMillis));
        }
    }

    /**
     * 加载widget模板
     *
     * @param context         Context
     * @param data            模板
     * @param requestCodeSize requestCodeSize
     * @param appWidgetId     appWidgetId
     * @param callback        加载回调
     */
    public static void fetchWidgetContent(Context context, BaseWidget data, WidgetSize requestCodeSize, int appWidgetId, RenderCallbackAdapter callback) {
        // A null size falls to the 2x2 layout, as in updateWidgetView.
        if (requestCodeSize == WidgetSize.SIZE_4X4) {
            data.applyLayout4x4(context, appWidgetId, callback);
        } else if (requestCodeSize == WidgetSize.SIZE_4X2) {
            data.applyLayout4x2(context, appWidgetId, callback);
        } else {
            data.applyLayout2x2(context, appWidgetId, callback);
        }
    }


    /**
     * 创建跳转的PendingIntent
     *
     * @param context         Context
     * @param timestamp       timestamp
     * @param appWidgetId     appWidgetId
     * @param contentType     contentType
     * @param requestCodeSize requestCodeSize
     * @param intentId        pendingIntent id
     * @return PendingIntent
     */
    public static PendingIntent createJumpIntent(Context context, long timestamp, int appWidgetId, WidgetType
            contentType, WidgetSize requestCodeSize, int intentId) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // requestCodeSize must be non-null, since its ordinal is read here.
        intent.putExtra("widget_size", requestCodeSize.ordinal());
        intent.putExtra("widget_id", appWidgetId);
        int state = BaseActivity.state;
        intent.putExtra("extra_from", "from_widget");
        intent.putExtra("extra_params", timestamp);
        // The use-set page is the target for a null contentType, as passed by the empty-layout
        // path, and for any type not listed below.
        String jumpTo = "jump_to_use_set_page";
        if (contentType == WidgetType.Task) {
            jumpTo = "jump_to_Task_manager_page";
        } else if (contentType == WidgetType.SCHEDULE) {
            jumpTo = "jump_to_schedule_manager_page";
        } else if (contentType == WidgetType.Drink) {
            jumpTo = "jump_to_drink_edit_page";
        } else if (contentType == WidgetType.Mood) {
            // Mood is the only type that adds an extra flag; it opens the widget edit page with
            // mood selection on.
            intent.putExtra("extra_mood_select", true);
            jumpTo = "jump_to_widget_edit_page";
        } else if (contentType == WidgetType.HistoryToday) {
            jumpTo = "jump_to_history_today_page";
        }
        intent.putExtra("extra_jump_to", jumpTo);
        int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // Callers pass intentId already offset by appWidgetId, so widgets showing the same preset
        // still get separate PendingIntents.
        return PendingIntent.getActivity(context, intentId, intent, flag);
    }


    /**
     * list 转 int array
     *
     * @param items List<Integer>
     * @return int[]
     */
    public static int[] toIntArray(List<Integer> items) {
        // An empty list gives an empty array; a null element throws when it is unboxed.
        int[] array = new int[items.size()];
        for (int i = 0; i < items.size(); i++) {
            array[i] = items.get(i);
        }
        return array;
    }

    /**
     * 推送widget更新
     *
     * @param manager     AppWidgetManager
     * @param widgetId    appWidgetId
     * @param remoteViews RemoteViews
     * @param options     widget option
     */
    public static void pushWidgetUpdate(AppWidgetManager manager, int widgetId, RemoteViews remoteViews, Bundle options, boolean notifyOption) {
        // 0 is AppWidgetManager.INVALID_APPWIDGET_ID, so no update is sent for an unset id.
        if (manager == null || remoteViews == null || widgetId == 0) {
            return;
        }
        // The views are pushed before the options, and a failure while pushing options is only
        // logged, so the view update still stands.
        manager.updateAppWidget(widgetId, remoteViews);
        if (notifyOption && options != null) {
            try {
                manager.updateAppWidgetOptions(widgetId, options);
            } catch (Exception e) {
                Logger.error("l", "notify , opt error", e);
            }
        }
    }


    /**
     * 发送广播，通知使用该模板的widget执行刷新
     *
     * @param context Context
     */
    public static void sendResetBroadcast(Context context, long presetId) {
        // 通知桌面小组件更新
        WidgetData viewBitmap = DBDataManager.getDatabase(context).getWidgetPresetDao().findById(presetId);
        List<WidgetSlot> slots = null;
        // Every Mood slot is refreshed, not just those of presetId, and each linked record
        // (slot.presetId) gets a new updateTime. A presetId with no record falls to the preset
        // lookup.
        if (viewBitmap != null && viewBitmap.contentType == WidgetType.Mood) {
            // Mood slots are matched by the type's name string, so the stored type must equal
            // WidgetType.name().
            slots = DBDataManager.getDatabase(context).getUseSettingDao().findSlotsByType(viewBitmap.contentType.name());
            for (WidgetSlot slot : slots) {
                WidgetData cacheBitmap = DBDataManager.getDatabase(context).getWidgetPresetDao().findById(slot.presetId);
                if (cacheBitmap != null) {
                    cacheBitmap.updateTime = new Date();
                    // Touching updateTime on each linked record marks it as changed, whether or
                    // not its content differs.
                    DBDataManager.getDatabase(context).getWidgetPresetDao().update(cacheBitmap);
                }
            }
        } else {
            slots = DBDataManager.getDatabase(context).getUseSettingDao().findSlotsByPresetId(presetId);
        }

        // Widget ids (slot.widgetId, narrowed to int) are grouped by size (slot.widgetSize) so each
        // provider gets one reset broadcast. No slots means no broadcast.
        Map<WidgetSize, List<Integer>> sizeTypeIds = new HashMap<>();
        if (slots != null && !slots.isEmpty()) {
            sizeTypeIds = new HashMap<>();
            for (WidgetSlot slot : slots) {
                // A missing list is created once and then stored back; later slots of the same
                // size reuse that stored list.
                List<Integer> values = sizeTypeIds.get(slot.widgetSize);
                if (values == null) {
                    values = new ArrayList<>();
                }
                values.add((int) slot.widgetId);
                sizeTypeIds.put(slot.widgetSize, values);
            }
        }
        for (Map.Entry<WidgetSize, List<Integer>> entry : sizeTypeIds.entrySet()) {
            WidgetSize requestCodeSize = entry.getKey();
            // HashMap accepts a null key, so slots with no size are sent to the 2x2 provider.
            final Intent intent = new Intent(context, getProviderClass(requestCodeSize));
            // The action is a custom string, distinct from the framework's own widget-update
            // action.
            intent.setAction("android.my_appwidget.action.APPWIDGET_RESET");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, toIntArray(entry.getValue()));
            // The intent names the provider class explicitly, so only that provider receives it.
            context.sendBroadcast(intent);
        }

    }


    /**
     * 更新指定widget，找不到配置时显示空布局
     *
     * @param options      options
     * @param context      Context
     * @param manager      AppWidgetManager
     * @param appWidgetId  appWidgetId
     * @param requestCodeSize requestCodeSize
     */
    public static void updateWidget(Context context, AppWidgetManager manager, int appWidgetId, WidgetSize requestCodeSize, Bundle options) {
        long startTime = System.currentTimeMillis();
        try {
            Logger.debug("l", "updateWidget , appWidgetId[" + appWidgetId + "],开始");
            // The slot is keyed by appWidgetId. Its presetId is the id of the WidgetData to show.
            WidgetSlot widgetSlot = DBDataManager.getDatabase(context).getUseSettingDao().findSlotById(appWidgetId);
            if (widgetSlot != null) {
                WidgetData viewBitmap = DBDataManager.getDatabase(context).getWidgetPresetDao().findById(widgetSlot.presetId);
                if (viewBitmap != null) {
                    // The request-code base differs from the one used for the empty layout, so the
                    // content and empty intents of the same widget do not collide.
                    PendingIntent operatePendingIntent = createJumpIntent(context, viewBitmap.timestamp, appWidgetId, viewBitmap.contentType, requestCodeSize, 2131362929 + appWidgetId);
                    WidgetUpdateParams progressListenerSet = new WidgetUpdateParams(options, appWidgetId, widgetSlot, viewBitmap, context, requestCodeSize, operatePendingIntent, manager, startTime);
                    // Rendering continues in the task given to TaskExecutor, and the method
                    // returns right after handing it off.
                    TaskExecutor.execute(new SuitDispatchTask(manager, appWidgetId, progressListenerSet, 1));
                    return;
                }
            }
        } catch (Exception ignore) {
        }
        Logger.debug("l", "Widget update empty layout");
        // SIZE_4X4 and SIZE_4X2 have their own empty layouts; any other size, null included, gets
        // the 2x2 one.
        int layoutId = requestCodeSize == WidgetSize.SIZE_4X4 ? R.layout.mw_widget_layout_4x4_empty : (requestCodeSize == WidgetSize.SIZE_4X2 ? R.layout.mw_widget_layout_4x2_empty : R.layout.mw_widget_layout_2x2_empty);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        // Passing -1 and a null type makes the empty widget's click open the default use-set page.
        PendingIntent pendingIntent = createJumpIntent(context, -1, appWidgetId, null, requestCodeSize, 2131363296 + appWidgetId);
        remoteViews.setOnClickPendingIntent(R.id.mw_widget_empty, pendingIntent);
        // An empty Bundle and notifyOption false mean only the views are pushed, and the widget's
        // options stay untouched.
        pushWidgetUpdate(manager, appWidgetId, remoteViews, new Bundle(), false);
    }

    /**
     * 是否支持该widget type
     *
     * @param type widgetType
     * @return Gif、PhotoFrame、Image、Clock、Shortcut以外返回true
     */
    public static boolean isSupportedWidgetType(WidgetType type) {
        // A null type matches none of the five exclusions, so it counts as supported.
        return !(type == WidgetType.Gif || type == WidgetType.PhotoFrame
                || type == WidgetType.Image || type == WidgetType.Clock || type == WidgetType.Shortcut);
    }

    public static boolean checkEnabled(Context context) {
        // Whether pinning is offered is decided by the shared PolicyFactory instance, not by the
        // API level that requestPinWidget checks.
        return PolicyFactory.getInstance().isPinWidgetSupported(context);
    }

    public interface Callback {
    }

    /** Takes the RemoteViews built for a home-screen widget. */
    public interface WidgetTagOne {
        void onRemoteViewsReady(RemoteViews remoteViews, int appWidgetId);
    }

    /** The parameters of one widget update (WidgetUpdateParams). */
    public interface WidgetTagTwo {
    }

    public interface Listener {
    }

}
