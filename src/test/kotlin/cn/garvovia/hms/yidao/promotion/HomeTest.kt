package cn.garvovia.hms.yidao.promotion

import account.UserInfo
import account.UserManager
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import cn.garvovia.hms.yidao.api.router.api.promotion.FlowApi
import cn.garvovia.hms.yidao.promotion.page.flow.FlowActivity
import config.AppConfig
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import router.RouterNavigator
import stubserver.StubServer

/** The promotion home and what it opens (calendars, all tasks, a task's areas), and the flow search entry. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var host: AppCompatActivity

    @Before
    fun setUp() {
        AppConfig.domainName = StubServer.start()
        UserManager.save(UserInfo(token = "seed-token-1", organization_id = "8"))
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = StubServer.stop()

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
        assertTrue("timed out", done())
    }

    /** The activity [from] started last, created as the system would. */
    @Suppress("UNCHECKED_CAST")
    private fun <A : Activity> started(from: Activity): A {
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup().get()
    }

    private fun RecyclerView.row(i: Int): View {
        scrollToPosition(i)
        shadowOf(Looper.getMainLooper()).idle()
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun RecyclerView.texts(id: Int = View.NO_ID, rows: Iterable<Int> = 0 until adapter!!.itemCount) =
        rows.map { (row(it).let { v -> if (id == View.NO_ID) v else v.findViewById(id) } as TextView).text.toString() }

    /** As AppsFragment's flow entry: the service registered under its path checks, and a grant opens the search. */
    private fun flowEntry(): Boolean? {
        val api = RouterNavigator.find("/promotionGroup/FlowService")!!.getDeclaredConstructor().newInstance() as FlowApi
        api.init(host)
        var granted: Boolean? = null
        runBlocking {
            api.checkFlowPermission {
                granted = it
                if (it) RouterNavigator.navigate(host, "/promotionGroup/FlowActivity")
            }
        }
        return granted
    }

    @Test
    fun grantedFlowEntryOpensTheSearchAndAFilterNarrowsListAndCounts() {
        assertEquals(true, flowEntry())
        val flow = started<FlowActivity>(host)
        val b = flow.bodyBinding
        waitFor { b.rvList.adapter?.itemCount == 8 && b.tvSummary.text.isNotEmpty() && flow.viewModel.types.isNotEmpty() }
        assertEquals("共8条 合计数量1595 机构5家", b.tvSummary.text.toString())
        b.tvType.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RecyclerView>(R.id.rv_options).row(1).findViewById<View>(R.id.ll_option).performClick()
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        b.etOrg.setText("广州市")
        b.tvSearch.performClick()
        waitFor { b.rvList.adapter?.itemCount == 3 && b.tvSummary.text.startsWith("共3条") }
        assertEquals("销售" to "共3条 合计数量290 机构2家", b.tvType.text.toString() to b.tvSummary.text.toString())
        assertEquals(listOf("广州市第一人民医院", "广州市天河区人民医院", "广州市第一人民医院"), b.rvList.texts().map { it.substringBefore("\n") })
    }

    @Test
    fun refusedFlowEntryToastsTheServersMessageAndStays() {
        StubServer.state.getAsJsonArray("flow_users").remove(0)
        assertEquals(false, flowEntry())
        assertEquals("您所在的企业未开通流向查询", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
