/*
 * Both aliases name SuitElement2 itself, so values pass between the names with no conversion.
 */
package suit.ios

/**
 * The element kinds of the iOS-style suits go by three names in the code (SuitElement's
 * ElementStyle, SuitSettingsView's SuitElementStyle): both are SuitElement2.
 */
typealias ElementStyle = SuitElement2

typealias SuitElementStyle = SuitElement2
