/*
 * Base class for record screen tests: before each test it starts the stub server, saves a login
 * token and simulates a GPS location, and after each test it tears down every activity it opened.
 * Tests open a RecordHostActivity subclass with a BizRecordProtocol extra. They then poll the main
 * looper until the card list has the expected row count, walk card views, answer the latest date
 * or time dialog, and read record_sheets from the server state. The opened list is the state
 * shared between open and tearDown.
 */
package cn.garvovia.hms.yidao.promotion.record

import account.UserInfo
import account.UserManager
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.garvovia.hms.yidao.api.framework.router.PageProtocol
import cn.garvovia.hms.yidao.api.model.bean.TopicBean
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.page.record.BizRecordProtocol
import cn.garvovia.hms.yidao.promotion.page.record.RecordHostActivity
import com.luck.picture.lib.utils.DoubleUtils
import config.AppConfig
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import stubserver.StubServer
import testkit.row

/** Drives the record screens against the server stand-in (seed-record.json), logged in, with a device location fix. */
abstract class RecordTestKit {
    /**
     * Controllers of every activity opened in this test, kept so tearDown can take each one to
     * destroyed.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        AppConfig.domainName = StubServer.start()
        UserManager.save(UserInfo(token = "seed-token-1"))
        // the device's fix, which an editing location card takes and a detail must not
        val lm = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Location and the GPS provider are switched on before the simulated location is pushed,
        // so a card reading the GPS provider finds it.
        shadowOf(lm).setLocationEnabled(true)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 23.1; longitude = 113.3; time = 1 })
    }

    /** Hosts left resumed would hear the next test's "deleteRecord". */
    @After
    fun tearDown() {
        // Each controller walks pause, stop and destroy in that order.
        opened.forEach { it.pause().stop().destroy() }
        StubServer.stop()
        // The picker clock is reset after every test as well, so the next test can open the picker
        // at once.
        freePicker()
    }

    /** PictureSelector ignores an open within 600 ms of the last on its (static) clock, which the tests' clocks restart. */
    protected fun freePicker() = ReflectionHelpers.setStaticField(DoubleUtils::class.java, "lastClickTime", -600_000L)

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each poll moves the main looper clock forward 50 ms, so delayed posts also run.
     */
    protected fun waitFor(done: () -> Boolean) = testkit.waitFor(50, done)

    /**
     * Stores the controller before setup, which runs create, start and resume, then returns the
     * resumed activity.
     */
    protected fun <A : RecordHostActivity<*, *>> open(cls: Class<A>, id: Long, logic: Boolean = false): A = Robolectric.buildActivity(
        cls, Intent(RuntimeEnvironment.getApplication(), cls).putExtra(PageProtocol.KEY, BizRecordProtocol(id, logic))
    ).also { opened += it }.setup().get()

    /** The shown page's card list, once it has [count] rows. */
    protected fun RecordHostActivity<*, *>.cards(count: Int): RecyclerView {
        // Polls the first fragment's root, which may itself be the list or contain one with the
        // recycler_view id; no fragment or no adapter yet just means another poll.
        var rv: RecyclerView? = null
        waitFor {
            rv = supportFragmentManager.fragments.firstOrNull()?.view?.let { it as? RecyclerView ?: it.findViewById(R.id.recycler_view) }
            rv?.adapter?.itemCount == count
        }
        // The list is non-null here because waitFor fails the test unless the count matched.
        return rv!!
    }

    /** The views of a card, nested lists left out. */
    protected fun View.views(): List<View> = listOf(this) + ((this as? ViewGroup)?.takeIf { it !is RecyclerView }
        ?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).views() } } ?: listOf())

    protected fun View.texts() = views().filterIsInstance<TextView>().map { it.text.toString() }
    /**
     * Texts of every adapter row in order, each row scrolled into view and laid out by row().
     */
    protected fun RecyclerView.texts() = (0 until adapter!!.itemCount).flatMap { row(it).texts() }
    /**
     * Takes the first TopicBean with that id among the card data's children, and throws if there
     * is none.
     */
    protected fun RecordHostActivity<*, *>.topic(id: Int) =
        viewModel.cardData().value!!.data.children.filterIsInstance<TopicBean>().first { it.id == id }
    protected fun View.tap(id: Int) = findViewById<View>(id).performClick()
    /**
     * The title bar's last child is taken as the action text.
     */
    protected fun RecordHostActivity<*, *>.titleAction() = (titleBar.root as ViewGroup).let { it.getChildAt(it.childCount - 1) as TextView }

    protected fun pickDate(y: Int, m: Int, d: Int) = (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
        // DatePicker months count from zero, so June (6) is passed as 5.
        updateDate(y, m - 1, d)
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs what the positive button posted, so the card shows the picked value before
        // the caller checks it.
        idle()
    }

    protected fun pickTime(h: Int, m: Int) = (ShadowDialog.getLatestDialog() as TimePickerDialog).run {
        updateTime(h, m)
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Returns null when no sheet has that id, as after a delete.
     */
    protected fun sheet(id: Int) = StubServer.state.getAsJsonArray("record_sheets").map { it.asJsonObject }.firstOrNull { it["id"].asInt == id }
}
