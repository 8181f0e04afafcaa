/*
 * Both aliases resolve to one base class, so the two names behave the same.
 */
package base

/**
 * Names under which the app's screens extend com.telnerex.magicwidgets.base.BaseActivity (one class).
 */
typealias ActivityBase = com.telnerex.magicwidgets.base.BaseActivity

typealias BaseActivity = com.telnerex.magicwidgets.base.BaseActivity
