/*
 * Iterable long sequence from start to endInclusive with step 1, with iteration handed to
 * LongProgressionIterator.
 */
package app.ranges;

import java.util.Iterator;

public class LongProgression implements Iterable<Long>, ei.a_2 {
    public final long first;
    public final long last;
    public final long step;

    public LongProgression(long start, long endInclusive) {
        this.first = start;
        if (start < endInclusive) {
            // Any long modulo 1 is 0, so lastDiff stays 0 and last always ends up equal to
            // endInclusive.
            long lastDiff = (endInclusive % 1) - (start % 1);
            lastDiff = lastDiff % 1;
            if (lastDiff < 0) {
                lastDiff += 1;
            }
            endInclusive -= lastDiff;
        }
        this.last = endInclusive;
        this.step = 1;
    }

    @Override
    public final Iterator iterator() {
        return new LongProgressionIterator(this.first, this.last, this.step);
    }
}
