/*
 * Holds the settings that AdjustTracker reads: token, optional main process name, log switch, URLs
 * and a ready callback. toString prints each field under a short label.
 */
package app.ads2

data class RemoteConfig(
    val token: String,
    val mainProcessName: String? = null,
    val logEnabled: Boolean,
    val installEnabled: Boolean = false,
    val baseUrl: String? = "https://config.service.example",
    val reportUrl: String? = "https://report.service.example",
    val onReady: (() -> Unit)?
) {
    override fun toString(): String =
        "FRCG(t=$token, mpn=$mainProcessName, ile=$logEnabled, ince=$installEnabled, bu=$baseUrl, ru=$reportUrl, rc=$onReady)"
}
