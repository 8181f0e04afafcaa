/*
 * Shared kind instances exposed as Java static fields. DescriptorKind does not override equals, so
 * they compare by identity.
 */
package descriptor

/** The structure kinds of serializable types. */
object DescriptorKinds {
    @JvmField
    val CLASS = DescriptorKind("CLASS")

    @JvmField
    val LIST = DescriptorKind("LIST")

    @JvmField
    val MAP = DescriptorKind("MAP")

    @JvmField
    val OBJECT = DescriptorKind("OBJECT")
}
