/*
 * Runs a suspend API request in the ViewModel's scope and reports its outcome through a
 * RequestCallback that the caller configures in a lambda. onStart fires first. A response mapped
 * to ApiState.Success with non-null data goes to onSuccess, while an ApiState.Error or a thrown
 * exception goes to onError. onComplete runs last with whether data was delivered.
 */
package network.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import callback.RequestCallback
import model.ApiResponse
import model.ApiState
import model.toApiError
import model.toApiState

fun <Data> ViewModel.launchRequest(
    request: suspend () -> ApiResponse<Data>,
    reqCallback: RequestCallback<Data>.() -> Unit
) {
    viewModelScope.launch {
        val callback = RequestCallback<Data>().apply(reqCallback)
        // Stays false when Success carries null data, so onComplete(false) then follows no
        // onSuccess and no onError.
        var dataValid = false
        // onStart runs inside runCatching, so an exception it throws is routed to onError just
        // like a failed request.
        runCatching {
            callback.onStart()
            request()
        }.onSuccess {
            val apiState = toApiState(it)
            if (apiState is ApiState.Success) {
                apiState.data?.let { data ->
                    callback.onSuccess(data)
                    dataValid = true
                }
            } else if (apiState is ApiState.Error) {
                callback.onError(apiState.data)
            }
        }.onFailure {
            // A cleared ViewModel's cancellation stops the coroutine; no callback runs after it.
            if (it is CancellationException) throw it
            val apiState = toApiError(it)
            callback.onError(apiState.data)
        }
        callback.onComplete(dataValid)
    }

}
