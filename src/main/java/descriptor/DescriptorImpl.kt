/*
 * Copies a ClassBuilder's lists at construction, so later element calls on that builder do not
 * change it.
 */
package descriptor

/** A descriptor built from a ClassBuilder's elements. */
class DescriptorImpl(
    override val serialName: String,
    override val kind: DescriptorKind,
    override val elementsCount: Int,
    val typeParameters: List<Descriptor>,
    builder: ClassBuilder,
) : Descriptor {
    val elementNames: List<String> = builder.elementNames.toList()
    val elementDescriptors: List<Descriptor> = builder.elementDescriptors.toList()

    /**
     * Elements a and b of type P print as P(a, b).
     */
    override fun toString(): String =
        elementNames.joinToString(", ", "$serialName(", ")")
}
