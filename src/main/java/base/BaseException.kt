/*
 * An exception that carries both a message and a numeric code.
 */
package base

open class BaseException(val errorMsg: String, val code: Int) : Exception(errorMsg) {
    fun errorMessage(): String = errorMsg
}
