/*
 * Connects ViewModel requests to UI callbacks through LiveData holding Resource states. launchReq
 * runs a suspending request in the ViewModel scope and publishes Loading, then Success or Error.
 * observeVm and observeResult let a lifecycle owner configure a RequestCallback once and route
 * each emitted state to its handlers. successValue reads the current data only when the last state
 * was a success.
 */
package cn.welvebex.hms.network.ext

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import callback.RequestCallback
import model.ApiResponse
import model.Resource
import model.error
import model.success

fun <Data> ViewModel.launchReq( request: suspend () -> ApiResponse<Data>,vmData: MutableLiveData<Resource<Data>>) {
    viewModelScope.launch {
        runCatching {
            // Loading is published before the request starts, on the scope's main dispatcher as
            // setValue requires; any Throwable from request becomes error(e) instead of
            // propagating.
            vmData.value = Resource.Loading
            request()
        }.onSuccess { result ->
            vmData.value = success(result)
        }.onFailure { e ->
            vmData.value = error(e)
        }
    }
}



@MainThread
inline fun <T : Any> LiveData<T>.obvserve(owner: LifecycleOwner, crossinline onChanged: (T) -> Unit) {
    // Wraps the lambda in an Observer; LiveData removes it automatically when owner is destroyed.
    observe(owner, Observer { onChanged(it) })
}

/**
 * Null while the state is Loading or Error, or before any value is set.
 */
val <T> MutableLiveData<Resource<T>>.successValue: T?
    get() = (value as? Resource.Success)?.data

fun <Data> LifecycleOwner.observeVm(
    vmLiveData: MutableLiveData<Resource<Data>>,
    result: (RequestCallback<Data>.() -> Unit)
) {
    // The receiver itself serves as the lifecycle owner for the observation.
    vmLiveData.observeResult(this, result)
}

/**
 * 观察结果
 */
@MainThread
fun <Data> MutableLiveData<Resource<Data>>.observeResult(
    owner: LifecycleOwner,
    result: RequestCallback<Data>.() -> Unit,
) {
    // The configuration block runs once per call, so the handlers set in it apply to all later
    // emissions.
    val callback = RequestCallback<Data>()
    result(callback)
    this.obvserve(owner) {
        @Suppress("REDUNDANT_ELSE_IN_WHEN")
        when (it) {
            is Resource.Loading -> {
                callback.onStart()
            }

            is Resource.Success -> {
                // A success with null data skips onSuccess but still calls onLoading(true).
                if (it.data != null) {
                    callback.onSuccess(it.data)
                }
                callback.onLoading(true)
            }

            is Resource.Error -> {
                // onError runs before onLoading(false), so the loading handler sees the error
                // already delivered.
                callback.onError(it.error)
                callback.onLoading(false)
            }

            else -> {
            }
        }
    }
}
