/*
 * The minimal shape every descriptor exposes; DescriptorImpl implements it from a builder.
 */
package descriptor

/** Describes a serializable type: its serial name, its kind and how many elements it has. */
interface Descriptor {
    val serialName: String
    val kind: DescriptorKind
    val elementsCount: Int
}
