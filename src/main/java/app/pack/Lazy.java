/*
 * Supplies a value of type T on demand through a single getter.
 */
package app.pack;

public interface Lazy<T> {
    T getValue();
}
