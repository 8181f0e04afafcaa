package app.cache;

import app.model.WidgetSlot;
import widget3.WidgetSize;

import java.util.ArrayList;
import java.util.List;

/**
 * Daily word access keyed by long ids, by id lists, by type text and by day value.
 */
public interface MimeTecDao2 {
    ArrayList getWordsInRange(WidgetSize size);
    int deleteWordsByIds(List<Long> ids);
    ArrayList getWordsByType(String type);
    ArrayList getWordsByIds(List ids);
    WidgetSlot getWordById(long id);
    ArrayList getWordsByDay(long day);
    void insertWord(WidgetSlot word);
}
