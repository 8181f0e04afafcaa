/*
 * Resets every placed widget whose preset is of the Panel type. The database gives the Panel
 * presets and then the slots that use them. Widget ids are grouped by WidgetSize, and one
 * broadcast with the custom reset action goes to the provider class that WidgetHelper gives for
 * each size.
 */
package analytics2;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.telnerex.magicwidgets.db.DBDataManager;
import app.model.WidgetSlot;
import app.model2.WidgetType;
import widget3.WidgetHelper;
import widget3.WidgetSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WidgetResetter {
    public static Boolean primaryFlag;
    public static Boolean secondaryFlag;
    public static Boolean tertiaryFlag;

    /**
     * 重置所有面板类型的小部件
     */
    public static void resetPanelWidgets(Context context) {
        ArrayList panelSlots = DBDataManager.getDatabase(context).getWidgetPresetDao().findByCriteria(WidgetType.Panel);
        List<WidgetSlot> list = DBDataManager.getDatabase(context).getUseSettingDao().findSlotsByPresetIds(panelSlots);

        Map<WidgetSize, List<Integer>> sizeWidgetsMap = new HashMap<>();

        // A null or empty slot list leaves the map empty, so no broadcast is sent.
        if (list != null && !list.isEmpty()) {
            sizeWidgetsMap = new HashMap<>();
            for (WidgetSlot slot : list) {
                WidgetSize widgetSize = slot.widgetSize;
                // Slots of the same size share one id list: two slots of one size and one slot of
                // another give two broadcasts, carrying ids [11, 12] and [13].
                List<Integer> widgets = sizeWidgetsMap.get(widgetSize);
                if (widgets == null) {
                    widgets = new ArrayList<>();
                }
                // The widget id is narrowed to int.
                widgets.add((int) slot.widgetId);

                sizeWidgetsMap.put(widgetSize, widgets);
            }
        }

        Set<Map.Entry<WidgetSize, List<Integer>>> entries = sizeWidgetsMap.entrySet();
        Iterator<Map.Entry<WidgetSize, List<Integer>>> iterator = entries.iterator();

        while (iterator.hasNext()) {
            Map.Entry<WidgetSize, List<Integer>> entry = iterator.next();

            WidgetSize widgetSize = entry.getKey();
            List<Integer> widgets = entry.getValue();

            Class providerClass = WidgetHelper.getProviderClass(widgetSize);

            Intent intent = new Intent(context, providerClass);

            intent.setAction("android.my_appwidget.action.APPWIDGET_RESET");
            // The ids are put as an Integer[] array under EXTRA_APPWIDGET_IDS, so receivers get
            // them in that boxed form, one size group per intent.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgets.toArray(new Integer[]{}));

            context.sendBroadcast(intent);
        }
    }

}
