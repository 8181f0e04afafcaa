/*
 * Pairs a label with string values, given as varargs or copied from a List into a new array; a
 * null List leaves values null.
 */
package analytics2;

import java.util.List;

public final class LabeledValues {
    public final String label;
    public final String[] values;

    public LabeledValues(String label, String... values) {
        this.label = label;
        this.values = values;
    }

    public LabeledValues(String label, List<String> values) {
        this.label = label;
        this.values = values != null ? values.toArray(new String[values.size()]) : null;
    }
}
