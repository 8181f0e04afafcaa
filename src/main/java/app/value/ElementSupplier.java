/*
 * Anything that can turn itself into a JsonElement. T does not appear in toElement's signature.
 */
package app.value;

public interface ElementSupplier<T> {

    JsonElement toElement();

}
