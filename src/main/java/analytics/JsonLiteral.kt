/*
 * Wraps a value's text with a flag marking it as a string. Rendering, equality and hashing all
 * depend on both the flag and that text.
 */
package analytics

import bj.i0_2

class JsonLiteral(
    body: Any, public val isString: Boolean) : aj.z() {

    override fun a(): String = content
    public val content: String = body.toString()

    /**
     * String literals are written through i0_2.a into a builder, while other literals print their
     * raw content.
     */
    override fun toString(): String = if (isString) buildString { i0_2.a(this, content) } else content

    override fun hashCode(): Int {
        var result = isString.hashCode()
        result = 31 * result + content.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JsonLiteral) return false
        if (isString != other.isString) return false
        if (content != other.content) return false
        return true
    }
}
