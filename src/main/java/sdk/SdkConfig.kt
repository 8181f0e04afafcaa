package sdk

/**
 * Start settings of the reporting SDK (app.ads2): the app's token, whether the SDK logs, and what
 * runs once its config is in.
 */
class SdkConfig(val token: String, val logEnabled: Boolean, val onReady: (() -> Unit)?)
