/*
 * Joins both strategies for one type under a single descriptor.
 */
package app.serialization2;

import descriptors.SerialDescriptor;

public interface BidirectionalSerializer<T> extends SerializationStrategy<T>, DeserializationStrategy<T> {
    @Override
    SerialDescriptor getDescriptor();
}
