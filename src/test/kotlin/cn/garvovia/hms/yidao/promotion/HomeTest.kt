/*
 * Drives the promotion home, its calendars, all-tasks paging, a task's areas and the flow search
 * against the stub server. Before each test, AppConfig is pointed at a newly started stub, a
 * seeded user is saved and a bare host activity is built. Screens open through the router or taps,
 * and started() rebuilds each started activity from its intent. The flow tests sign in again
 * through the main screen and change the stub's routes and state mid-test.
 */
package cn.garvovia.hms.yidao.promotion

import account.UserInfo
import account.UserManager
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import cn.garvovia.hms.yidao.promotion.page.allarea.AllAreaActivity
import cn.garvovia.hms.yidao.promotion.page.alltask.AllTaskActivity
import cn.garvovia.hms.yidao.promotion.page.calendar.CalendarActivity
import cn.garvovia.hms.yidao.main.MainActivity
import cn.garvovia.hms.yidao.main.feature.apps.AppsFragment
import cn.garvovia.hms.yidao.promotion.page.flow.FlowActivity
import cn.garvovia.hms.yidao.promotion.page.home.PromotionActivity
import config.AppConfig
import java.time.Duration
import java.time.YearMonth
import cn.garvovia.hms.yidao.promotion.page.market.MarketResActivity
import cn.garvovia.hms.yidao.promotion.page.record.BizRecordActivity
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import router.RouterNavigator
import stubserver.StubServer
import testkit.row
import testkit.signedIn

/** The promotion home and what it opens (calendars, all tasks, a task's areas), and the flow search entry. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var host: AppCompatActivity

    @Before
    fun setUp() {
        // The domain is set before any screen builds a request.
        AppConfig.domainName = StubServer.start()
        UserManager.save(UserInfo(token = "seed-token-1", organization_id = "8"))
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = StubServer.stop()

    private fun waitFor(done: () -> Boolean) = testkit.waitFor(50, done)

    /** The activity [from] started last, created as the system would. */
    @Suppress("UNCHECKED_CAST")
    private fun <A : Activity> started(from: Activity): A {
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup().get()
    }

    /**
     * With no id, each row must itself be a TextView; rows default to every adapter position.
     */
    private fun RecyclerView.texts(id: Int = View.NO_ID, rows: Iterable<Int> = 0 until adapter!!.itemCount) =
        rows.map { (row(it).let { v -> if (id == View.NO_ID) v else v.findViewById(id) } as TextView).text.toString() }

    private fun home(): PromotionActivity {
        RouterNavigator.navigate(host, "/promotionGroup/PromotionActivity")
        // Four items: a header row, then three tasks.
        return started<PromotionActivity>(host).also { h -> waitFor { h.bodyBinding.rvTasks.adapter!!.itemCount == 4 } }
    }

    @Test
    fun promotionEntryOpensTheHomeWithThisMonthsTasks() {
        val rv = home().bodyBinding.rvTasks
        assertEquals("本月推广任务", (rv.row(0).findViewById<TextView>(R.id.title_view)).text)
        assertEquals(listOf("阿莫西林胶囊学术推广", "布洛芬缓释胶囊社区推广", "二甲双胍片科室会"), rv.texts(R.id.tv_name, 1..3))
        val status = rv.row(3).findViewById<TextView>(R.id.tv_status)
        assertEquals("已完成" to 0xFF67C23A.toInt(), status.text to status.currentTextColor)
    }

    @Test
    @Config(qualifiers = "h800dp")
    fun eachCalendarShowsItsScenesCountsPerDayAndADaysRecords() {
        val home = home()
        // Opens one calendar from the first row's entry and checks its title and per-day counts.
        // It then picks a day, checks that day's records by their first lines, and checks that the
        // first record opens the given screen.
        fun calendar(entry: Int, title: String, counts: Map<Int, Int>, day: Int, records: List<String>, opens: Class<*>) {
            home.bodyBinding.rvTasks.row(0).findViewById<View>(entry).performClick()
            val calendar = started<CalendarActivity>(home)
            val days = calendar.bodyBinding.rvDays
            // One item per day of the current month, so 28 to 31.
            waitFor { days.adapter?.itemCount == YearMonth.now().lengthOfMonth() }
            assertEquals(title, calendar.titleBar.tvTitle.text)
            // Each day cell reads "day\ncount", with an empty count on days without records;
            // "10\n2" becomes 10 to 2.
            val shown = days.texts().map { it.split("\n") }.filter { it[1].isNotEmpty() }.associate { it[0].toInt() to it[1].toInt() }
            assertEquals(counts, shown)
            // Positions start at 0, so day 3 is row 2.
            days.row(day - 1).performClick()
            val list = calendar.bodyBinding.rvRecords
            waitFor { list.adapter?.itemCount == records.size }
            assertEquals(records, list.texts().map { it.substringBefore("\n") })
            list.row(0).performClick()
            assertEquals(opens.name, shadowOf(calendar).nextStartedActivity.component!!.className)
        }
        // the calendars show the records as they stand: 9003 deleted, 9102 completed
        val sheets = StubServer.state.getAsJsonArray("record_sheets")
        sheets.remove(sheets.first { it.asJsonObject["id"].asInt == 9003 })
        sheets.first { it.asJsonObject["id"].asInt == 9102 }.asJsonObject.addProperty("status_text", "已完成")
        // The visit calendar counts two records on day 3, both pending.
        calendar(R.id.calendar_first_entry, "拜访日历", mapOf(3 to 2), 3, listOf("阿莫西林胶囊学术推广  待完成", "布洛芬缓释胶囊社区推广  待完成"), BizRecordActivity::class.java)
        // The research calendar counts one record on day 5 and two on day 10, and the day-10 list
        // shows one of them completed.
        calendar(R.id.calendar_second_entry, "调研日历", mapOf(5 to 1, 10 to 2), 10, listOf("二甲双胍片科室会  待完成", "布洛芬缓释胶囊社区推广  已完成"), MarketResActivity::class.java)
    }

    @Test
    fun allTasksLoadTheNextPageAtTheEnd() {
        val home = home()
        home.bodyBinding.rvTasks.row(0).findViewById<View>(R.id.all_task_entry).performClick()
        val rv = started<AllTaskActivity>(home).bodyBinding.rvTasks
        // The first page holds 10 tasks.
        waitFor { rv.adapter?.itemCount == 10 }
        rv.row(0) // laid out first, so the scroll reaches the end
        rv.scrollBy(0, 100000)
        // Scrolling to the end loads a second page of 2, making 12 in all.
        waitFor { rv.adapter?.itemCount == 12 }
        assertEquals("阿托伐他汀钙片年终推广", rv.row(11).findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun aTasksAllAreasLoadsItsDetailAndOpensAllAreas() {
        val home = home()
        val rv = home.bodyBinding.rvTasks
        // Row 3 hides its all-areas link, while row 1 shows one.
        assertEquals(View.GONE, rv.row(3).findViewById<View>(R.id.tv_all_area).visibility)
        rv.row(1).findViewById<View>(R.id.tv_all_area).performClick()
        // The all-areas screen's root is a list whose rows are the area paths.
        assertEquals(listOf("广东省/广州市/天河区", "广东省/深圳市"), started<AllAreaActivity>(home).getBinding().root.texts())
    }

    /** The home screen's 流向查询 tapped by the seeded user (real-named); the server stand-in checks the paid mark. */
    private fun flowEntry(paid: Boolean): Activity {
        signedIn()
        if (paid) StubServer.state.addProperty("flow_search_paid", true) // the paid check (tests alone set it)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val apps = main.supportFragmentManager.fragments.first() as AppsFragment
        // Waits for the current company so the tap comes after the home data has arrived.
        waitFor { apps.viewModel().currentCompany() != null }
        apps.bodyBinding.tvFlow.performClick()
        return main
    }

    @Test
    fun grantedFlowEntryOpensTheSearchAndAFilterNarrowsListAndCounts() {
        val flow = started<FlowActivity>(flowEntry(paid = true))
        val b = flow.bodyBinding
        // The list, the summary and the type options load separately, so all three are awaited.
        waitFor { b.rvList.adapter?.itemCount == 8 && b.tvSummary.text.isNotEmpty() && flow.viewModel.types.isNotEmpty() }
        assertEquals("共8条 合计数量1595 机构5家", b.tvSummary.text.toString())
        b.tvType.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Option row 1 is the type later shown as 销售; confirm applies it.
        dialog.findViewById<RecyclerView>(R.id.rv_options).row(1).findViewById<View>(R.id.ll_option).performClick()
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        b.etOrg.setText("广州市")
        b.tvSearch.performClick()
        waitFor { b.rvList.adapter?.itemCount == 3 && b.tvSummary.text.startsWith("共3条") }
        // The type and org filters narrow 8 rows to 3, and the institution count from 5 to 2.
        assertEquals("销售" to "共3条 合计数量290 机构2家", b.tvType.text.toString() to b.tvSummary.text.toString())
        assertEquals(listOf("广州市第一人民医院", "广州市天河区人民医院", "广州市第一人民医院"), b.rvList.texts().map { it.substringBefore("\n") })
        // two quick searches, the first one's list and counts answered last: its rows and counts are dropped
        for (path in listOf("flow_detail_lists", "lists_count")) StubServer.route("/yidao/mapp/business/flowdata/search/$path") { req ->
            if (req.param("search_org_name") != "广州市") return@route mapOf("list" to listOf<Any>(), "total" to 0)
            (StubServer as Object).wait(300)
            mapOf("list" to listOf(mapOf("org_name" to "广州市第一人民医院")), "total" to 1, "total_count" to 1)
        }
        // The field still holds 广州市, so this first search is the delayed one.
        b.tvSearch.performClick()
        b.etOrg.setText("无此机构")
        b.tvSearch.performClick()
        // The second, empty search answers first.
        waitFor { b.tvSummary.text.startsWith("共0条") && b.rvList.adapter!!.itemCount == 0 }
        // Sleeping past the delay and then idling the looper delivers the late 广州市 answers to the
        // screen.
        Thread.sleep(600)
        shadowOf(Looper.getMainLooper()).idle()
        // The list and summary still show the empty search's result, so the late answers were
        // dropped.
        assertEquals(0 to "共0条", b.rvList.adapter!!.itemCount to b.tvSummary.text.substring(0, 3))
    }

    @Test
    fun refusedFlowEntryToastsTheServersMessageAndStays() {
        val main = flowEntry(paid = false) // a plain start
        // The stub's refusal message is toasted as it stands.
        waitFor { ShadowToast.getTextOfLatestToast() == "暂无流向查询权限" }
        // No flow search screen was started.
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
