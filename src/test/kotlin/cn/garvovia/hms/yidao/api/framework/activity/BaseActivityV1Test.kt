package cn.garvovia.hms.yidao.api.framework.activity

import android.app.Activity
import android.view.View
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel
import cn.garvovia.hms.yidao.common.databinding.RvItemNoMoreBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseActivityV1Test {
    class ProbeVm : BaseViewModel() {
        val calls = mutableListOf<String>()
        override fun initData(activity: Activity) { calls += "initData" }
        override fun loadData(activity: Activity) { calls += "loadData" }
    }

    class Probe : BaseActivityV1<RvItemNoMoreBinding, ProbeVm>() {
        private fun log(s: String) { viewModel.calls += s }
        override fun parseProtocol() = log("parseProtocol")
        override fun initTitleBar() = log("initTitleBar:" + (titleBar.root.visibility == View.VISIBLE))
        override fun initView() = log("initView")
        override fun initContent() = log("initContent")
        override fun setupWebView() = log("setupWebView")
        override fun initObservers() = log("initObservers")
    }

    @Test
    fun hooksRunInOrderAndLoadingStateDrivesLoadingView() {
        val activity = Robolectric.buildActivity(Probe::class.java).setup().get()
        val vm = activity.viewModel()
        assertEquals(listOf("initData", "parseProtocol", "initTitleBar:true", "initView", "initContent",
            "setupWebView", "initObservers", "loadData"), vm.calls)
        assertSame(activity.getBinding().root.parent, activity.loadingView.let { vm.showLoading(); it.parent })
        assertEquals(View.VISIBLE, activity.loadingView.visibility)
        vm.dismissLoading(true)
        assertNull(activity.loadingView.parent)
    }
}
