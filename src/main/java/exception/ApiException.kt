package exception

import base.BaseException
import retrofit2.HttpException

class ApiException(code: Int, errorMsg: String) : BaseException(errorMsg, code)

/** Any failure as an ApiException: HTTP errors keep their status, others get code -1. */
fun Throwable.toApiException(): ApiException = when (this) {
    is ApiException -> this
    is HttpException -> ApiException(code(), message())
    else -> ApiException(-1, message ?: javaClass.simpleName)
}
