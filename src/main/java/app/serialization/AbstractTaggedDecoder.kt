/*
 * Base decoder in which each read taking a descriptor and an element index ignores both and
 * delegates to the matching read with no arguments, so subclasses supply only those plain reads.
 * Byte, Int, Long and Short reads are abstract. String, Float, Double, Boolean and Char reads, and
 * g, throw through throwUntypedError unless a subclass overrides them. c and z hand back this same
 * decoder, and b, k and q do nothing. Typed values are produced by p, which passes this decoder to
 * the deserializer's deserialize.
 */
package app.serialization

import android.graphics.Path
import android.graphics.Typeface
import android.view.View

abstract class AbstractTaggedDecoder : d7.c_2, yi.d_2, yi.b_2 {

    companion object {
        @JvmField
        var dataCache: m8.a_2.a? = null
    }

    override fun A(descriptor: zi.l1_2, index: Int): Char {
        return y()
    }

    override fun <T> D(descriptor: xi.e_2, index: Int, deserializer: wi.c_2<T>, previousValue: T?): T {
        return p(deserializer)
    }

    override fun E(descriptor: xi.e_2, index: Int): Float {
        return v()
    }

    // Without a not-null mark a non-nullable type reads null instead of decoding a value
    override fun <T : Any> F(
        descriptor: xi.e_2,
        index: Int,
        deserializer: wi.d_2<T?>,
        previousValue: T?
    ): T? {
        // H() returns true in this class, so the null branch can only be reached when a subclass
        // overrides H to return false; k() is still called before returning null.
        return if (!deserializer.descriptor.b() && !H()) {
            k()
            null
        } else {
            p(deserializer)
        }
    }

    override fun G(descriptor: xi.e_2, index: Int): Boolean {
        return x()
    }

    override fun I(descriptor: zi.l1_2, index: Int): yi.d_2 {
        // The h(index) result from the descriptor is passed to z, which here ignores it and
        // returns this decoder unless a subclass overrides z.
        return z(descriptor.h(index))
    }

    override fun K(descriptor: xi.e_2, index: Int): String {
        return C()
    }

    override fun <T> e(clazz: Class<T>): T? {
        // Yields null when B finds no provider for the class; otherwise returns whatever the
        // provider's get() gives.
        val provider = B(clazz) ?: return null
        return provider.get()
    }

    override fun f(descriptor: xi.e_2, index: Int): Long {
        return m()
    }

    override fun g(enumDescriptor: xi.e_2): Int {
        // Every call throws in this class, so a subclass must override g for this decoder to
        // handle enums.
        throwUntypedError()
    }

    override fun n(descriptor: zi.l1_2, index: Int): Double {
        return w()
    }

    override fun <T> p(deserializer: wi.c_2<T>): T {
        return deserializer.deserialize(this)
    }

    override fun r(descriptor: zi.l1_2, index: Int): Byte {
        return J()
    }

    override fun s(descriptor: xi.e_2, index: Int): Int {
        return j()
    }

    override fun t(descriptor: zi.l1_2, index: Int): Short {
        return u()
    }

    override fun C(): String {
        throwUntypedError()
    }

    override fun H(): Boolean {
        return true
    }

    abstract override fun J(): Byte

    open fun throwUntypedError(): Nothing {
        // The Nothing return type lets the throwing overrides such as C and v compile without a
        // return value; the message names the runtime subclass.
        throw wi.k_2("${this::class} can't retrieve untyped values")
    }

    abstract fun consumeElement(element: bj.d0_2)

    abstract fun getSerializer(kClass: ji.c_2<*>, typeArgumentSerializers: List<*>): wi.d_2<*>

    abstract fun getPath(x1: Float, y1: Float, x2: Float, y2: Float): Path

    abstract fun findDeserializer(name: String?, baseClass: ji.c_2<*>): wi.c_2<*>?

    abstract fun findSerializer(value: Any, baseClass: ji.c_2<*>): wi.l_2<*>?

    abstract fun process(input: o1.a_2, continuation: vh.d_2<*>): Any?

    abstract fun createCarouselState(config: z5.a_2, view: View): com.google.android.material.carousel.a_2

    abstract fun onFontRetrievalFailed(reason: Int)

    abstract fun onFontRetrieved(typeface: Typeface, fontResolvedSynchronously: Boolean)

    override fun b(descriptor: xi.e_2) {}

    override fun c(descriptor: xi.e_2): yi.b_2 {
        return this
    }

    abstract override fun j(): Int

    override fun k() {}

    abstract override fun m(): Long

    override fun <T> o(clazz: Class<T>): Set<T> {
        // Returns the set produced by calling get() on whatever l(clazz) returns.
        return l(clazz).get()
    }

    override fun q() {}

    abstract override fun u(): Short

    override fun v(): Float {
        throwUntypedError()
    }

    override fun w(): Double {
        throwUntypedError()
    }

    override fun x(): Boolean {
        throwUntypedError()
    }

    override fun y(): Char {
        throwUntypedError()
    }

    override fun z(descriptor: xi.e_2): yi.d_2 {
        return this
    }
}
