/*
 * Single shared aj.z subtype whose a() yields the text null, with a lazily created serializer
 * taken from aj.w_2.
 */
package analytics

@wi.j_2(with = aj.w_2::class)
public class JsonNull internal constructor() : aj.z(){

    public companion object {
        @JvmField
        public val instance: JsonNull = JsonNull()
        @JvmField
        public val nullText: String = "null"
        @JvmField
        public val serializerLazy: Lazy<wi.d_2<*>> =
            lazy(LazyThreadSafetyMode.PUBLICATION) { aj.w_2.a }
    }

    override fun a(): String = nullText

}
