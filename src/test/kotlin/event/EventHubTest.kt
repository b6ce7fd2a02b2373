package event

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventHubTest {
    private class Owner(state: Lifecycle.State) : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = state }
        override val lifecycle: Lifecycle get() = registry
    }

    @Test
    fun notStickyAndOnlyStartedOwners() {
        postEvent("refreshRecords")
        val started = Owner(Lifecycle.State.STARTED)
        val created = Owner(Lifecycle.State.CREATED)
        val got = mutableListOf<Int>()
        val gotCreated = mutableListOf<Int>()
        observe<Int>("refreshRecords", started) { got += it }
        observe<Int>("refreshRecords", created) { gotCreated += it }
        assertEquals(emptyList<Int>(), got)

        postEvent(this, "refreshRecords")
        assertEquals(listOf(0), got)
        assertEquals(emptyList<Int>(), gotCreated)

        started.registry.currentState = Lifecycle.State.DESTROYED
        created.registry.currentState = Lifecycle.State.STARTED
        postEvent("refreshRecords", 5)
        assertEquals(listOf(0), got)
        assertEquals(listOf(5), gotCreated)
    }
}
