/*
 * Checks TitleBarView's left, centre and right containers. A second set or add call on a slot
 * replaces its content instead of appending, and the slot's click fires only the latest listener.
 * Hiding and then showing all containers keeps the content in place.
 */
package cn.welvebex.hms.ui.actionbar

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.welvebex.hms.ui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TitleBarViewTest {
    @Test
    fun slotsReplaceContentCarryListenerAndHideShow() {
        val bar = TitleBarView(RuntimeEnvironment.getApplication())
        val slots = listOf(R.id.ll_actionbar_left, R.id.ll_actionbar_center, R.id.ll_actionbar_right)
            .map { bar.findViewById<LinearLayout>(it) }
        val clicks = mutableListOf<String>()
        bar.setLeftIcon { clicks += "left1" }
        bar.addLeftText({ it.text = "back" }) { clicks += "left2" }
        bar.setCenterText("title")
        bar.addCenterText({ it.text = "centre" }) { clicks += "centre" }
        bar.addRightText({ it.text = "save" })
        bar.setRightIcon(R.drawable.ic_black_close) { clicks += "right" }
        // Each slot holds one child after two calls, and the click goes to the slot container, not
        // to its child.
        slots.forEach { assertEquals(1, it.childCount); it.performClick() }
        // left1 never fires because addLeftText replaced setLeftIcon's listener; the right slot
        // fires setRightIcon's listener.
        assertEquals(listOf("left2", "centre", "right"), clicks)
        assertEquals("back", (slots[0].getChildAt(0) as TextView).text)
        assertEquals("centre", (slots[1].getChildAt(0) as TextView).text)
        assertTrue(slots[2].getChildAt(0) is ImageView)

        bar.hideAllContainers()
        slots.forEach { assertEquals(View.GONE, it.visibility) }
        bar.showAllContainers()
        slots.forEach { assertEquals(View.VISIBLE, it.visibility); assertEquals(1, it.childCount) }
    }
}
