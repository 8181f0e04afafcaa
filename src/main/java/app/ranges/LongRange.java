/*
 * Closed long range with step 1 on LongProgression, where first greater than last means empty.
 * Equality and hashing treat all empty ranges as one value, and toString prints first..last.
 */
package app.ranges;

public final class LongRange extends LongProgression {

    static {
        new LongRange(1, 0);
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof LongRange) {
            // Two empty ranges are equal whatever their bounds; in every other case both bounds
            // must match.
            if (this.first > this.last) {
                LongRange longRange = (LongRange) other;
                if (longRange.first > longRange.last) {
                    return true;
                }
            }
            LongRange longRange = (LongRange) other;
            if (this.first == longRange.first && this.last == longRange.last) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        if (this.first > this.last) {
            return -1;
        }
        long j = 31;
        // Each bound is folded to 32 bits by XOR-ing its high and low halves; 2..5 gives 31*2+5 =
        // 67 before the int cast.
        return (int) ((j * (this.first ^ (this.first >>> 32))) + (this.last ^ (this.last >>> 32)));
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }

    public LongRange(long start, long endInclusive) {
        super(start, endInclusive);
    }

    /**
     * Both bounds are inclusive; an empty range contains no value.
     */
    public final boolean contains(long value) {
        return this.first <= value && value <= this.last;
    }
}
