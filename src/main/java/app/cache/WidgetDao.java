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

    ArrayList<WidgetData> getAll();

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
}
