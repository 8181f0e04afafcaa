package prefs

/** The preference stores under the name the application gives them. */
typealias BasePrefs = AppPreferences
