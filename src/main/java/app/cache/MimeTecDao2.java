package app.cache;

import app.model.WidgetSlot;
import widget3.WidgetSize;

import java.util.ArrayList;
import java.util.List;

/**
 * Use-setting slot access keyed by widget id, by preset ids, by type text and by widget size.
 */
public interface MimeTecDao2 {
    ArrayList<Long> getWidgetIdsBySize(WidgetSize size);
    int findUsedPresetId(List<Long> presetIds);
    ArrayList<WidgetSlot> findSlotsByType(String type);
    ArrayList<WidgetSlot> findSlotsByPresetIds(List presetIds);
    WidgetSlot findSlotById(long widgetId);
    ArrayList<WidgetSlot> findSlotsByPresetId(long presetId);
    void insertSlot(WidgetSlot slot);

    /** The slot of one home-screen widget (its widget_id), or null. */
    default WidgetSlot findSlotById(int appWidgetId) {
        return findSlotById((long) appWidgetId);
    }
}
