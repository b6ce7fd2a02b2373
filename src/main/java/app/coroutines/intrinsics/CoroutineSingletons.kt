package app.coroutines.intrinsics

/**
 * 协程中常用到的状态
 */
@SinceKotlin("1.3")
enum class CoroutineSingletons { COROUTINE_SUSPENDED, UNDECIDED, RESUMED }
