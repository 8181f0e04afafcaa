/*
 * Six feeding-state constants, declared from None to Rest; ordinal() follows this order.
 */
package app.gobbler;

public enum FeedingState {
    None,
    Strive,
    Hungry,
    Eating,
    Satisfied,
    Rest
}
