package app.icons

/**
 * The theme grid's click handler under the name IconThemeFragment gives it (one class).
 */
typealias FragmentThemeClickListener = ThemeClickHandler2
