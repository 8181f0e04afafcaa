/*
 * Turns any text into a fixed-length lowercase hex name; the same input always gives the same
 * name.
 */
package hash

import java.security.MessageDigest

/**
 * A short stable name for a text (the MD5 of its UTF-8 bytes, as 32 hex digits), used for
 * temporary folder names; null hashes like the empty text.
 */
object HashUtils {
    @JvmStatic
    fun hash(text: String?): String {
        val digest = MessageDigest.getInstance("MD5").digest((text ?: "").toByteArray(Charsets.UTF_8))
        // Masking with 0xff keeps a negative byte such as -1 printing as "ff".
        return digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }
}
