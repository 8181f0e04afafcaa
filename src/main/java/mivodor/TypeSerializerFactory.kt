/*
 * Abstract factory that builds a serializer from the serializers of a type's arguments. It has two
 * fixed variants: one returns null and one throws.
 */
package mivodor

import app.serialization2.BidirectionalSerializer

abstract class TypeSerializerFactory {
    abstract fun create(typeArgumentsSerializers: List<BidirectionalSerializer<*>>): BidirectionalSerializer<*>?

    class NullFactory : TypeSerializerFactory() {
        override fun create(typeArgumentsSerializers: List<BidirectionalSerializer<*>>): BidirectionalSerializer<*>? {
            return null
        }

        // All NullFactory instances of the same class are equal and share one hash, since they
        // carry no state.
        override fun equals(other: Any?): Boolean {
            return other is NullFactory && javaClass == other.javaClass
        }

        override fun hashCode(): Int {
            return javaClass.hashCode()
        }
    }

    class UnsupportedFactory : TypeSerializerFactory() {
        override fun create(typeArgumentsSerializers: List<BidirectionalSerializer<*>>): BidirectionalSerializer<*>? {
            throw NullPointerException()
        }
    }
}
