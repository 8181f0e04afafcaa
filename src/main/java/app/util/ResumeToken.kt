/*
 * Marker object whose text form is its name in angle brackets, so a name of done prints as
 * "<done>".
 */
package app.util

/** A named marker value (AppUtils.RESUME_TOKEN); symbol tells markers with the same name apart. */
class ResumeToken(val name: String, val symbol: Int) {
    override fun toString(): String = "<$name>"
}
