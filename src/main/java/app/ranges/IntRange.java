/*
 * Closed int range with step 1, built on IntProgression; first greater than last means empty, and
 * EMPTY is 1..0.
 */
package app.ranges;

public final class IntRange extends IntProgression {
    public static final IntRange EMPTY = new IntRange(1, 0);

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IntRange) {
            // Empty ranges are equal to each other whatever their bounds, so 5..2 equals 1..0;
            // otherwise both bounds must match.
            if (!isEmpty() || !((IntRange) other).isEmpty()) {
                IntRange intRange = (IntRange) other;
                if (this.first != intRange.first) return false;
                if (this.last != intRange.last) return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        // For example, 2..5 hashes to 2*31+5 = 67; every empty range hashes to -1, which matches
        // equals.
        return (this.first * 31) + this.last;
    }

    @Override
    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }

    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    /**
     * Both bounds are inclusive, so 2..5 contains 2 and 5, and an empty range contains nothing.
     */
    public final boolean contains(int value) {
        return this.first <= value && value <= this.last;
    }
}
