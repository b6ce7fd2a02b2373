package base

import app.network.ApiFactory
import exception.ApiException
import exception.toApiException
import java.lang.reflect.ParameterizedType
import response.IResponse
import toast.ToastUtils

/** A holder of one API of type T (the generic argument). */
abstract class SingletonBase<T> {
    @Suppress("UNCHECKED_CAST")
    private val apiClass by lazy { (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T> }

    /** The API on the current base URL (ApiFactory keeps one Retrofit per base URL). */
    fun api(): T = ApiFactory.create(apiClass)

    /** The reply's data on success; a failed code or a thrown exception as ApiException (toasted if showError). */
    suspend fun <R> request(showError: Boolean = true, block: suspend () -> IResponse<R>): Result<R?> {
        val e = try {
            val resp = block()
            if (resp.isSuccess()) return Result.success(resp.getRepData())
            ApiException(resp.getRepCode(), resp.getRepMsg())
        } catch (t: Throwable) {
            if (t is kotlinx.coroutines.CancellationException) throw t
            t.toApiException()
        }
        if (showError) ToastUtils.show(e.errorMsg)
        return Result.failure(e)
    }
}
