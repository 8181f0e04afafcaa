package arrays

/** Array helpers. */
object FileUtils {
    /** The array's elements as a list, in order. */
    @JvmStatic
    fun <T> asList(array: Array<out T>): List<T> = array.asList()
}
