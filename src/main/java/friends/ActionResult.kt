/*
 * Carries a status code and an optional payload, where success means the code is 200.
 */
package friends

data class ActionResult<out T>(
    val code: Int = 200,
    val data: T? = null
) {
    val success = code == 200
}
