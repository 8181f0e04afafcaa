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
}
