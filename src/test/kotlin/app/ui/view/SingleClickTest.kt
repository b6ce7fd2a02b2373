/*
 * Checks the legacy single-click guard. A second click right after the first is dropped, and after
 * sleeping 850 ms, past the 800 ms window, clicks count again.
 */
package app.ui.view

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SingleClickTest {
    @Test
    fun secondClickWithin800msIsIgnored() {
        val view = View(RuntimeEnvironment.getApplication())
        var clicks = 0
        view.setOnSingleClickLegacy { clicks++ }
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        Thread.sleep(850)
        view.performClick()
        assertEquals(2, clicks)
    }
}
