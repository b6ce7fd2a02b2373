/*
 * Holds one optional handler per request event. A caller registers lambdas through the block
 * overloads, and the request code then fires them through the value overloads.
 */
package callback

import exception.ApiException

/** Request callbacks: the lambda overloads register, the value overloads call. */
class RequestCallback<T> {
    /**
     * Each slot keeps only the latest handler, so registering again replaces it; an unset slot
     * turns its call into a no-op.
     */
    private var start: (() -> Unit)? = null
    private var success: ((T) -> Unit)? = null
    private var error: ((ApiException) -> Unit)? = null
    private var complete: ((Boolean) -> Unit)? = null
    private var loading: ((Boolean) -> Unit)? = null

    fun onStart(block: () -> Unit) { start = block }
    fun onSuccess(block: (T) -> Unit) { success = block }
    fun onError(block: (ApiException) -> Unit) { error = block }
    fun onComplete(block: (Boolean) -> Unit) { complete = block }
    fun onLoading(block: (Boolean) -> Unit) { loading = block }

    fun onStart() { start?.invoke() }
    fun onSuccess(data: T) { success?.invoke(data) }
    fun onError(e: ApiException) { error?.invoke(e) }
    fun onComplete(ok: Boolean) { complete?.invoke(ok) }
    fun onLoading(b: Boolean) { loading?.invoke(b) }
}
