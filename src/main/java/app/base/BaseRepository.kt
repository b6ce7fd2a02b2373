package app.base

import androidx.lifecycle.MutableLiveData
import app.network.ApiFactory
import app.state.LoadState
import exception.toApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

open class BaseRepository {
    /** Runs the request flow on IO; any failure comes out as ApiException. */
    fun <T> request(block: () -> Flow<T>): Flow<T> =
        block().flowOn(Dispatchers.IO).catch { throw it.toApiException() }

    /** As [request], posting Loading, then Success or Error(message) into [state]. */
    fun <T> request(state: MutableLiveData<LoadState>, block: () -> Flow<T>): Flow<T> =
        request(block).onStart { state.postValue(LoadState.Loading) }
            .onEach { state.postValue(LoadState.Success) }
            .catch { state.postValue(LoadState.Error(it.toApiException().errorMsg)); throw it }

    inline fun <reified T> getApi(): T = ApiFactory.create(T::class.java)
}
