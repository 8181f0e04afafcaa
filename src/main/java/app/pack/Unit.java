/*
 * One shared INSTANCE stands for a result with no content, as returned by the collectors' emit.
 */
package app.pack;

public final class Unit {
    @Override
    public final String toString() {
        return "kotlin.Unit";
    }
    public static final Unit INSTANCE = new Unit();
}
