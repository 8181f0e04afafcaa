/*
 * Holds one process-wide name slot that stays null until some caller assigns it.
 */
package sysinfo

/**
 * The name of this process, once it has been looked up.
 */
object ProcessUtils {
    @JvmField
    var processName: String? = null
}
