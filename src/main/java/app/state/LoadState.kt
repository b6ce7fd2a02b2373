/*
 * The states a request passes through; Error carries a message.
 */
package app.state

sealed class LoadState {
    object Loading : LoadState()
    object Success : LoadState()
    class Error(val msg: String) : LoadState()
}
