/*
 * Declares a zero-arity lambda type that is also a Callback1 from type-argument serializers to a
 * serializer. Its create always throws AbstractMethodError.
 */
package mivodor

import callbacks.Callback1
import kotlin.jvm.internal.Lambda
import app.serialization2.BidirectionalSerializer

class SerializerFactoryLambda protected constructor() : Lambda<BidirectionalSerializer<*>>(0), Callback1<List<BidirectionalSerializer<*>>, BidirectionalSerializer<*>> {
    override fun create(typeArgumentsSerializers: List<BidirectionalSerializer<*>>): BidirectionalSerializer<*> {
        throw AbstractMethodError()
    }
}
