/*
 * Decodes a value of type E from the text of a body, using one json instance shared by all
 * converters and set up once by JsonConfig.
 */
package app.network.converter

class JsonResponseConverter<E>(private val kType: ji.m_2) : Converter<dj.f0_2, E> {

    companion object {
        private val json: aj.a_2 = ni.f0_2.b(JsonConfig)
    }

    override fun convert(value: dj.f0_2?): E? {
        // Null input, or a null string from the body, yields null; use closes the body before
        // decoding.
        if (value == null) return null
        val responseBody = value.use { it.string() }
        if (responseBody != null) {
            return json.b(ni.f0_2.T(aj.a_2.d.b, kType), responseBody) as E
        }
        return null
    }

    object JsonConfig : (aj.d_2) -> Unit {

        override fun invoke(json: aj.d_2) {
            with(json) {
                c = true
                a = true
                b = false
                e = true
            }
        }
    }
}
