/*
 * Checks BaseFragment's lifecycle contract with a Probe subclass that appends each hook it runs to
 * calls. The test checks the hook order on first creation, that detach and attach keep the same
 * binding, and how resumes are counted.
 */
package cn.welvebex.hms.common.fragment

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import cn.garvovia.hms.yidao.common.databinding.RvItemNoMoreBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest {
    class Probe : BaseFragment<RvItemNoMoreBinding>() {
        val calls = mutableListOf<String>()
        override fun readArguments(savedState: Bundle?, args: Bundle?) { calls += "read:" + args?.getString("id") }
        override fun restoreState(savedState: Bundle?, args: Bundle?) { calls += "restore" }
        override fun initView() { super.initView(); calls += "initView" }
    }

    @Test
    fun bindingOnceHooksInOrderAndFirstResume() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fm = controller.get().supportFragmentManager
        val f = Probe().apply { arguments = Bundle().apply { putString("id", "7") } }
        fm.beginTransaction().add(android.R.id.content, f).commitNow()
        // On the first view creation the hooks run read, restore, initView in that order, and the
        // arguments are already readable.
        assertEquals(listOf("read:7", "restore", "initView"), f.calls)
        assertTrue(f.isFirstResume())
        val binding = f.binding

        fm.beginTransaction().detach(f).commitNow()
        fm.beginTransaction().attach(f).commitNow()
        assertSame(binding, f.binding)
        assertSame(binding.root, f.view)
        // Reattaching runs the three hooks again (3 + 3 = 6) while keeping the same binding and
        // root view.
        assertEquals(6, f.calls.size)

        controller.pause().resume()
        // Three resumes in all: the first one, one after reattaching and one after pause and
        // resume, and only the first counts as the first resume.
        assertEquals(3, f.resumeCount)
        assertFalse(f.isFirstResume())
    }
}
