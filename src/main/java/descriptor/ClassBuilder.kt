/*
 * Keeps element names and their descriptors in two parallel lists, matched by index.
 */
package descriptor

/** Collects the elements of a type while its descriptor is built (AppUtils.createClassDescriptor). */
class ClassBuilder(val serialName: String) {
    val elementNames = ArrayList<String>()
    val elementDescriptors = ArrayList<Descriptor>()

    fun element(elementName: String, descriptor: Descriptor) {
        // A repeated name throws IllegalArgumentException before either list changes, so both
        // lists keep the same length.
        require(elementName !in elementNames) { "Element with name '$elementName' is already registered" }
        elementNames += elementName
        elementDescriptors += descriptor
    }
}
