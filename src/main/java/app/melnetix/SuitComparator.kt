/*
 * Compares b's weight to a's, so a weight of 5 sorts ahead of a weight of 3.
 */
package app.melnetix

import com.telnerex.magicwidgets.module.suit.NorsaBexData

/**
 * Orders the built-in suits for the suit list: the larger orderWeight first; equal weights keep
 * the registry's order (sortedWith is stable).
 */
class SuitComparator : Comparator<NorsaBexData> {
    override fun compare(a: NorsaBexData, b: NorsaBexData): Int = b.orderWeight.compareTo(a.orderWeight)
}
