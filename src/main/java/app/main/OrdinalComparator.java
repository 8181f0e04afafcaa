/*
 * Orders DialogCase values by declaration order, so CASE_HOME_AD against CASE_FREE_ACTIVITY gives
 * 3 - 2 = 1. A null on either side compares as equal.
 */
package app.main;

import java.util.Comparator;

public final class OrdinalComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        DialogCase first = (DialogCase) o1;
        DialogCase second = (DialogCase) o2;
        if (first == null || second == null) {
            return 0;
        }
        return first.ordinal() - second.ordinal();
    }
}
