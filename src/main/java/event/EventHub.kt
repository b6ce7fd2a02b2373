package event

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * App-wide event bus keyed by string. Events go out on the main thread to observers whose owner is
 * at least STARTED; an observer whose owner is stopped keeps the latest value and gets it when the owner
 * starts again. A later observer never sees an earlier post.
 * The scope arguments name the sender or receiver only: delivery depends on the key alone.
 */
object EventHub {
    private class Entry(val owner: LifecycleOwner, val block: (Any?) -> Unit) {
        var pending: Array<Any?>? = null
    }

    private val observers = HashMap<String, MutableList<Entry>>()
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun post(scope: Any?, key: String, value: Any? = 0) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post { post(scope, key, value) }
            return
        }
        observers[key]?.toList()?.forEach {
            if (it.owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) it.block(value) else it.pending = arrayOf(value)
        }
    }

    @JvmStatic
    fun observe(scope: Any?, key: String, owner: LifecycleOwner, block: (Any?) -> Unit) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        val entry = Entry(owner, block)
        observers.getOrPut(key) { mutableListOf() }.add(entry)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) entry.pending?.let { entry.pending = null; block(it[0]) }
            if (event == Lifecycle.Event.ON_DESTROY) observers[key]?.remove(entry)
        })
    }
}

fun postEvent(key: String, value: Any? = 0) = EventHub.post(null, key, value)

fun postEvent(sender: Any?, key: String) = EventHub.post(sender, key)

@Suppress("UNCHECKED_CAST")
fun <T> observe(key: String, owner: LifecycleOwner, block: (T) -> Unit) =
    EventHub.observe(null, key, owner) { block(it as T) }
