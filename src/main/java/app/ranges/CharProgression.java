/*
 * Iterable char sequence from first to last with a fixed step of 1. The stored last is not the
 * argument itself but the value f0_2.B returns for first, last and step. Iteration is handed to
 * CharProgressionIterator.
 */
package app.ranges;

import java.util.Iterator;

import ni.f0_2;

public class CharProgression implements Iterable<Character>, ei.a_2 {
    public final char first;
    public final char last;
    public final int step = 1;

    public CharProgression(char first, char last) {
        this.first = first;
        this.last = (char) f0_2.B((int) first, (int) last, step);
    }

    @Override
    public final Iterator iterator() {
        return new CharProgressionIterator(first, last, step);
    }
}
