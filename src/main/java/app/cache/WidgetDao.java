package app.cache;

import java.util.ArrayList;
import java.util.List;

import app.model.WidgetData;
import app.model2.WidgetStyle;
import app.model2.WidgetType;

/**
 * The list methods return raw ArrayList and some take raw List, so element types are not checked
 * at compile time.
 */
public interface WidgetDao {

    ArrayList getAll();

    long insert(WidgetData widget);

    int updateAll(WidgetData... widgets);

    WidgetData getById(long id);

    int deleteList(ArrayList list);

    ArrayList findByGroup(String group);

    ArrayList findByCriteria(WidgetType home);

    ArrayList findByIdsAndGroups(List idList, List groupList);

    ArrayList findByGroupId(String groupList);

    ArrayList listActive();

    ArrayList listAll();

    ArrayList findByKeys(List filters);

    ArrayList findByNames(List filters);

    ArrayList findByFilter(WidgetStyle filter);

    boolean existsByCriteria(WidgetType home);

    boolean existsByName(String name);

    int updateList(List<WidgetData> value);

    boolean hasAny();
}
