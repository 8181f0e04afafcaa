/*
 * Both aliases resolve to the same base.activity.BaseActivity, so a screen declared with either
 * name is accepted wherever that type is expected.
 */
package base.activity

/**
 * Names under which the app's screens extend base.activity.BaseActivity (itself a
 * com.telnerex.magicwidgets.base.BaseActivity): DialogCancelListener takes the screens of both
 * names (KnockMuyuActivity, SubGuideActivity) as a base.activity.BaseActivity.
 */
typealias BaseActivity2 = BaseActivity

typealias BaseGuideActivity = BaseActivity
