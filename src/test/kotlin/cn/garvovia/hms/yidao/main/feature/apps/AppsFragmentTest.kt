/*
 * Drives the main screen's apps tab against the stub server. Each test signs in with an id-card
 * status, builds the main activity and waits for the company name to load. It then checks the
 * banner, the unread count, the update dialog, a company switch or the entry buttons. Results are
 * read from Robolectric shadows, dialogs and toasts.
 */
package cn.garvovia.hms.yidao.main.feature.apps

import account.UserManager
import android.widget.ImageView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.garvovia.hms.yidao.main.R
import cn.garvovia.hms.yidao.main.MainActivity
import cn.garvovia.hms.yidao.promotion.feature.visit.VisitMainActivity
import cn.garvovia.hms.yidao.promotion.page.flow.FlowActivity
import cn.garvovia.hms.yidao.promotion.page.home.PromotionActivity
import cn.welvebex.hms.ui.pop.ConfirmPop
import com.blankj.utilcode.util.SPUtils
import model.Resource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import stubserver.StubServer
import testkit.signedIn
import testkit.toast
import testkit.waitFor
import update.dialog.UpdateDialog

@RunWith(RobolectricTestRunner::class)
class AppsFragmentTest {
    @After
    fun stop() = StubServer.stop()

    /**
     * Takes the apps tab to be the first fragment the main activity adds; the company name
     * arriving marks that the home data has loaded.
     */
    private fun home(idcardStatus: Int): AppsFragment {
        signedIn(idcardStatus)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val apps = main.supportFragmentManager.fragments.first() as AppsFragment
        waitFor { apps.bodyBinding.tvCompany.text == "云帆医药" }
        return apps
    }

    @Test
    fun bannerShowsItsImageAndTitleAndTheUnreadCountLoads() {
        val apps = home(3)
        waitFor(50) { apps.view?.findViewById<ImageView>(R.id.iv_banner)?.drawable != null }
        assertEquals("学术推广季", apps.requireView().findViewById<TextView>(R.id.tv_banner).text)
        waitFor { (apps.viewModel().unreadCount.value as? Resource.Success)?.data?.count == 1 }
    }

    @Test
    fun aPullWhoseBannerRequestFailsStopsSpinning() {
        val refresh = home(3).bodyBinding.mRefresh
        // With the server down, the banner request made by the refresh fails.
        StubServer.stop()
        refresh.isRefreshing = true // as a pull leaves it
        // Calls SwipeRefreshLayout's private listener by reflection to stand in for the pull; the
        // wait passes only if the failure path turns the spinner off.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(refresh, "mListener").onRefresh()
        waitFor { !refresh.isRefreshing }
    }

    @Test
    fun homeOffersTheNewerVersion() {
        SPUtils.getInstance().remove("skipUpdate10300") // a skip stored by another test of the run
        home(3)
        waitFor { ShadowDialog.getLatestDialog() is UpdateDialog }
        assertEquals("v1.3.0 体验优化", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_update_title).text)
    }

    @Test
    fun switchingToAForbiddenCompanyToastsAndClearsIt() {
        val apps = home(3)
        apps.bodyBinding.tvCompany.performClick()
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        // Item 1 of the company list is the one expected to come back disabled.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        waitFor { toast() == "您已被该企业禁用" }
        assertEquals("暂无企业", apps.bodyBinding.tvCompany.text)
        // The stored selection is emptied as well as the label.
        assertEquals("", UserManager.userInfo().getSelectCompany())
    }

    @Test
    fun visitEntryAsksANotRealNamedUserForRealName() {
        // Status 0 is a user without real-name approval, so the visit entry shows a confirm pop
        // instead of opening a screen.
        home(0).bodyBinding.tvVisit.performClick()
        assertEquals("请先完成实名认证", (ShadowDialog.getLatestDialog() as ConfirmPop).content)
    }

    @Test
    fun entriesOpenTheirScreensForARealNamedUser() {
        val apps = home(3)
        StubServer.state.addProperty("flow_search_paid", true) // the flow search's paid check (tests alone set it)
        for ((entry, screen) in listOf(apps.bodyBinding.tvVisit to VisitMainActivity::class.java,
            apps.bodyBinding.tvPromotion to PromotionActivity::class.java, apps.bodyBinding.tvFlow to FlowActivity::class.java)) {
            // Clearing this tag lets each entry pass its single-click guard although the clicks
            // come moments apart.
            entry.setTag(cn.welvebex.hms.ui.R.id.key_single_click, null)
            entry.performClick()
            waitFor { shadowOf(apps.requireActivity()).peekNextStartedActivity() != null }
            // nextStartedActivity also removes the intent, so the next round waits for its own
            // screen.
            assertEquals(screen.name, shadowOf(apps.requireActivity()).nextStartedActivity.component!!.className)
        }
    }
}
