/*
 * Iterates ints from first toward last by step, with last as the final value. It holds the next
 * value and a has-next flag. For an empty progression (first above last with a positive step, or
 * below it otherwise) the flag starts false and next is set to last, so the first nextInt call
 * throws NoSuchElementException.
 */
package app.ranges;

import java.util.NoSuchElementException;

import sh.w_2;

public final class IntProgressionIterator extends w_2 {
    public boolean hasNextValue;
    public final int last;
    public int next;
    public final int step;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        boolean z = true;
        if (step > 0) {
            if (first > last) {
                z = false;
            }
        } else if (first < last) {
            z = false;
        }
        this.hasNextValue = z;
        this.next = !z ? last : first;
    }

    @Override
    public final boolean hasNext() {
        return this.hasNextValue;
    }

    @Override
    public final int nextInt() {
        int value = this.next;
        // Iteration stops only on exact equality with last, so last must be reachable from first
        // in whole steps; for example, 1 to 3 with step 1 yields 1, 2, 3 and then clears the flag.
        if (value == this.last) {
            if (!this.hasNextValue) {
                throw new NoSuchElementException();
            }
            this.hasNextValue = false;
        } else {
            this.next = value + this.step;
        }
        return value;
    }
}
