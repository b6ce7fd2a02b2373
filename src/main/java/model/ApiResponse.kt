/*
 * Maps an ApiResponse or a thrown error into Resource (which adds Loading) or ApiState. Failing
 * responses carry their code and message as an ApiException.
 */
package model

import exception.ApiException
import exception.toApiException

interface ApiResponse<T> {
    fun isSuccess(): Boolean
    fun isEmpty(): Boolean
    fun getRepData(): T?
    fun getRepCode(): Int
    fun getRepMsg(): String
}

sealed class Resource<out T> {
    object Loading : Resource<Nothing>()
    class Success<T>(val data: T?) : Resource<T>()
    class Error(val error: ApiException) : Resource<Nothing>()
}

/**
 * Success keeps getRepData even when it is null; the caller decides what null means.
 */
fun <T> success(resp: ApiResponse<T>): Resource<T> =
    if (resp.isSuccess()) Resource.Success(resp.getRepData()) else Resource.Error(ApiException(resp.getRepCode(), resp.getRepMsg()))

/**
 * Goes through toApiException, so an ApiException passes through unchanged.
 */
fun error(e: Throwable): Resource<Nothing> = Resource.Error(e.toApiException())

sealed class ApiState<out T> {
    class Success<T>(val data: T?) : ApiState<T>()
    class Error(val data: ApiException) : ApiState<Nothing>()
}

fun <T> toApiState(resp: ApiResponse<T>): ApiState<T> =
    if (resp.isSuccess()) ApiState.Success(resp.getRepData()) else ApiState.Error(ApiException(resp.getRepCode(), resp.getRepMsg()))

fun toApiError(t: Throwable) = ApiState.Error(t.toApiException())
