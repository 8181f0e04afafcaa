/*
 * Six work-state constants, None first; ordinal() follows this declaration order.
 */
package app.gobbler;

public enum WorkState {
    None,
    Strive,

    Waiting,
    GetOff,
    Rest,

    WeekEnd
}
