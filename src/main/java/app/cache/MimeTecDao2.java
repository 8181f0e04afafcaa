package app.cache;

import app.model.WidgetSlot;
import widget3.WidgetSize;

import java.util.ArrayList;
import java.util.List;

/**
 * Daily word access keyed by long ids, by id lists, by type text and by day value.
 */
public interface MimeTecDao2 {
    ArrayList<Long> getWordsInRange(WidgetSize size);
    int deleteWordsByIds(List<Long> ids);
    ArrayList<WidgetSlot> getWordsByType(String type);
    ArrayList<WidgetSlot> getWordsByIds(List ids);
    WidgetSlot getWordById(long id);
    ArrayList<WidgetSlot> getWordsByDay(long day);
    void insertWord(WidgetSlot word);

    // The names widget3 (WidgetHelper, UseSetRunnable) calls these queries by.

    /** The slot of one home-screen widget (its widget_id), or null. */
    default WidgetSlot findSlotById(int appWidgetId) {
        return getWordById(appWidgetId);
    }

    /** The slots of one widget type (its name). */
    default ArrayList<WidgetSlot> findSlotsByType(String type) {
        return getWordsByType(type);
    }

    /** The slots that show one preset (preset_id). */
    default ArrayList<WidgetSlot> findSlotsByPresetId(long presetId) {
        return getWordsByDay(presetId);
    }
}
