package app.cache;

import java.util.ArrayList;
import java.util.List;

import app.model.WidgetData;
import app.model2.WidgetStyle;
import app.model2.WidgetType;

/**
 * Access to mw_widget_preset, implemented by WidgetPresetDaoImpl.
 */
public interface WidgetDao {

    /** Every saved preset, newest first. */
    default ArrayList<WidgetData> getAll() {
        return findExcludingTypes(new ArrayList<>());
    }

    long insert(WidgetData widget);

    int updateAll(WidgetData... widgets);

    WidgetData getById(long id);

    int deleteList(ArrayList<WidgetData> list);

    ArrayList<WidgetData> findByGroup(String group);

    ArrayList<Long> findByCriteria(WidgetType home);

    ArrayList<WidgetData> findByIdsAndGroups(List<WidgetType> idList, List<WidgetStyle> groupList);

    ArrayList<WidgetData> findByGroupId(String groupList);

    ArrayList<String> listActive();

    ArrayList<WidgetData> listAll();

    ArrayList<WidgetData> findByKeys(List<WidgetType> filters);

    ArrayList<WidgetData> findExcludingTypes(List<WidgetType> filters);

    ArrayList<Long> findByFilter(WidgetStyle filter);

    boolean existsByCriteria(WidgetType home);

    boolean existsByName(String name);

    int updateList(List<WidgetData> value);

    boolean hasAny();

    // The names the preset tasks (preset.task) call these queries by.

    default ArrayList<WidgetData> findByTypes(List<WidgetType> types) {
        return findByKeys(types);
    }

    default int updateAll(List<WidgetData> widgets) {
        return updateList(widgets);
    }

    /** Presets whose font is set. */
    default ArrayList<WidgetData> findAllPresetsByFont() {
        return listAll();
    }

    /** Every font name the presets use, once each. */
    default ArrayList<String> findAllFonts() {
        return listActive();
    }

    /** The preset of one id, or null (widget3.WidgetHelper's name). */
    default WidgetData findById(long id) {
        return getById(id);
    }

    /** Updates one preset; returns the rows updated (widget3.WidgetHelper's name). */
    default int update(WidgetData widget) {
        return updateAll(widget);
    }

    /** Presets with a bundled gif, one per gif list. */
    ArrayList<WidgetData> findAllGifs();
}
