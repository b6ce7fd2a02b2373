/*
 * Returns the COROUTINE_SUSPENDED entry of this package's own CoroutineSingletons enum, alongside
 * an empty function and an inline suspend helper declaration.
 */
package app.coroutines.intrinsics

import kotlin.coroutines.Continuation

/**
 * 返回挂起标记
 */
fun getCoroutineSuspended(): Any = CoroutineSingletons.COROUTINE_SUSPENDED

@SinceKotlin("1.3")
fun doNothing() {
}

@SinceKotlin("1.3")
suspend inline fun <T> suspendUninterceptedOrReturn(crossinline block: (Continuation<T>) -> Any?): T =
    throw NotImplementedError("Implementation of suspendCoroutineUninterceptedOrReturn is intrinsic")
