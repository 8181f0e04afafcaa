/*
 * Code and optional message of a failed request, carried by ResponseResult2.
 */
package app.templates

data class ErrorInfo(
	val code: Int,
	val message: String?
)
