/*
 * Writes a T to an encoder, shaped by the descriptor it exposes.
 */
package app.serialization2;

import descriptors.SerialDescriptor;
import encoding.SerialEncoder;

public interface SerializationStrategy<T> {
    SerialDescriptor getDescriptor();

    void serialize(SerialEncoder serialEncoder, T t);
}
