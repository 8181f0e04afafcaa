/*
 * Orders templates by sortOrder descending and breaks ties by widget type ordinal ascending. A
 * null on either side compares as equal.
 */
package widget.image;

import app.model.WidgetState;

import java.util.Comparator;

/** 模板比较器，用于排序 **/
public final class TemplateComparator implements Comparator {

    @Override public int compare(Object o1, Object o2) {
        int result = 0;
        if (o1 != null && o2 != null) {
            WidgetState template1 = (WidgetState) o1;
            WidgetState template2 = (WidgetState) o2;
            // The order is descending because the first value is subtracted from the second.
            // sortOrder 5 against 2 gives 2 - 5 = -3, so the 5 sorts first. If either widgetType
            // is null, a tie stays 0.
            result = template2.sortOrder - template1.sortOrder;
            if (result == 0) {
                if (template1.widgetType != null && template2.widgetType != null) {
                    result = template1.widgetType.ordinal() - template2.widgetType.ordinal();
                }
            }
        }
        return result;
    }
}
