/*
 * Reads a T from a decoder, shaped by the descriptor it exposes.
 */
package app.serialization2;

import descriptors.SerialDescriptor;
import encoding.SerialDecoder;

public interface DeserializationStrategy<T> {
    SerialDescriptor getDescriptor();

    T deserialize(SerialDecoder serialDecoder);
}
