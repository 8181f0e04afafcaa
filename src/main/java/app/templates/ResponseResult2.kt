/*
 * Wraps a request's data or its ErrorInfo; both default to null.
 */
package app.templates

data class ResponseResult2<T>(
	val data: T? = null,
	val errorInfo: ErrorInfo? = null
) {
	override fun toString(): String = "ResponseResult(data=$data, errorInfo=$errorInfo)"
}
