/*
 * Empty class with no state or behavior.
 */
package app.permission;

public final class RationaleCache {}
