/*
 * A named kind, open for subclassing; toString gives just the name.
 */
package descriptor

/** The kind of a serializable type (a class, a list, a map, ...). */
open class DescriptorKind(val name: String) {
    override fun toString(): String = name
}
