/*
 * prefixLength is the width of the counter prefix that the sort reads.
 */
package sorting

/**
 * Names of the stored files start with a fixed-width counter; SortComparator kind 0 orders the
 * files by that prefix.
 */
object SettingsStore {
    const val prefixLength = 10
}
