/*
 * Checks that the page-state controller attaches its own root into the given parent and keeps
 * exactly one of loading, empty and error visible. It also checks that the root goes back into
 * that same parent when a state is shown after remove.
 */
package app.ui.state

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PageStateControllerImplTest {
    @Test
    fun statesShowOneAtATimeAndReattachAfterRemove() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = FrameLayout(activity).also { activity.setContentView(it) }
        val page = PageStateControllerImpl()
        page.attach(parent)
        val root = page.getRootView()
        assertSame(parent, root.parent)
        fun shown() = listOf(page.viewLoadingBinding, page.viewEmptyBinding, page.viewErrorBinding)
            .map { it.root.visibility == View.VISIBLE }

        // Three calls in a row leave only the last shown state visible.
        page.showLoading()
        page.showEmpty()
        page.showError()
        assertEquals(listOf(false, false, true), shown())
        page.showLoading()
        assertEquals(listOf(true, false, false), shown())

        // remove detaches the root, but the controller remembers the parent, as the following
        // showEmpty shows by putting the root back.
        page.remove()
        assertNull(root.parent)
        page.showEmpty()
        assertSame(parent, root.parent)
        assertEquals(listOf(false, true, false), shown())
    }
}
