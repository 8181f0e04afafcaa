package base.activity

/**
 * Names under which the app's screens extend com.telnerex.magicwidgets.base.BaseActivity (one class).
 */
typealias BaseActivity2 = com.telnerex.magicwidgets.base.BaseActivity

typealias BaseGuideActivity = com.telnerex.magicwidgets.base.BaseActivity
