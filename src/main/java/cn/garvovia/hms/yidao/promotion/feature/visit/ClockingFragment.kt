/*
 * Runs the visit clock-in screen: a list of VisitItem rows set up by ClockBind and filled from
 * ClockingVm.items, plus a time button that counts up once a second from the view model's server
 * time. ClockBind calls back through the ClockView overrides to open the client, focus and target
 * pickers and the camera, and each result is written into the first row of the matching type
 * before that row is refreshed. Pressing the time button gets the device location and writes it
 * into the location row and the view model. It then checks that the selected client lies within
 * 2000 m and asks the view model to clock in. onResume restarts the ticker after refreshOnResume,
 * and onStop and onDestroyView cancel pending posts.
 */
package cn.garvovia.hms.yidao.promotion.feature.visit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cn.garvovia.hms.yidao.api.model.bean.ClientBranch
import cn.garvovia.hms.yidao.api.model.bean.CustomerFocusItem
import cn.garvovia.hms.yidao.api.model.bean.TargetEntity
import cn.garvovia.hms.yidao.promotion.databinding.PromotionFragmentClockingBinding
import cn.welvebex.hms.common.fragment.BaseFragment
import cn.welvebex.hms.ui.R
import cn.welvebex.hms.ui.pop.showConfirmPop
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.LogUtils
import com.drake.brv.BindingAdapter
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import recycler.RecyclerHelper
import app.ui.view.setCompoundPadding
import app.ui.view.setVisible
import location.LocationCache
import location.LocationHelper
import locationservice.LocationServiceChecker
import permission.PermissionRequest
import toast.ToastUtils
import compress.ImageCompressEngine
import app.placeholder.hidePlaceHolder
import app.placeholder.showPlaceHolder
import app.common.fragment.cancelLoading
import app.common.fragment.showLoading
import visit.clock.ClientItem
import clock.ClockView
import visit.clock.CustomContentItem
import visit.clock.LocationItem
import visit.clock.ClockPictureItem
import visit.clock.TargetItem
import visit.clock.VisitItem
import java.text.SimpleDateFormat
import java.util.Locale

/** 打卡-打卡界面 */
class ClockingFragment : BaseFragment<PromotionFragmentClockingBinding>(), ClockView {

    /**
     * ClockBind is handed this fragment as its ClockView before its adapter setup is used, so row
     * actions reach the overrides below.
     */
    private val clockBind by lazy { ClockBind().apply { setClockView(this@ClockingFragment) } }

    /**
     * Scoped to this fragment through ViewModelProvider(this), so its state outlives a view
     * recreation.
     */
    private val clockingVm: ClockingVm by lazy {
        ViewModelProvider(this).get(ClockingVm::class.java)
    }

    /**
     * Carries posts tied to the current view; initView creates a fresh one and onDestroyView
     * clears and nulls it.
     */
    private var uiHandler: Handler? = Handler(Looper.getMainLooper())

    /**
     * Used only for the clock ticker. onResume clears it before posting and onStop clears it, so
     * at most one tick chain is pending.
     */
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Formats the ticking time in 24-hour form, e.g. 09:05:07.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.CHINA)


    /**
     * Acts only on the first item of type T in models. If the adapter is not a BindingAdapter or has no
     * models, or no such item exists, the action is skipped without notice. Callers find the row
     * to refresh with indexOf on the same list.
     */
    private inline fun <reified T : VisitItem> invokeFirstAdapterItem(action: (BindingAdapter, T) -> Unit) {
        val adapter = binding.promotionRvClock.adapter as? BindingAdapter ?: return
        val models = adapter.models ?: return
        val target = models.firstOrNull { it is T } ?: return
        action(adapter, target as T)
    }

    /**
     * Created as a field initializer, because activity result launchers must be registered before
     * the fragment is started.
     */
    private val branchLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onBranchResult)

    /**
     * Cancelled results and results without a "branch" extra change nothing.
     */
    private fun onBranchResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        val branch = result.data?.getParcelableExtra<ClientBranch>("branch") ?: return
        invokeFirstAdapterItem<ClientItem> { adapter, item ->
            item.client = branch
            adapter.notifyItemChanged(adapter.models!!.indexOf(item))
        }
    }

    /**
     * Runs when clocking in fails with error code 100003 and when the location lookup fails.
     */
    private val clearClientAction: () -> Unit = {
        invokeFirstAdapterItem<ClientItem> { adapter, item ->
            item.client = null
            adapter.notifyItemChanged(adapter.models!!.indexOf(item))
        }
    }

    /**
     * Runs only when the location lookup returns no usable address.
     */
    private val clearLocationAction: () -> Unit = {
        invokeFirstAdapterItem<LocationItem> { adapter, item ->
            item.reset()
            adapter.notifyItemChanged(adapter.models!!.indexOf(item))
        }
    }

    /**
     * Puts ClockBind's adapter setup on the list with a linear layout; restoreState later pushes
     * clockingVm.items into it.
     */
    private fun setupViews() {
        RecyclerHelper.setup(
            RecyclerHelper.linear(binding.promotionRvClock),
            clockBind.adapterSetup()
        )
        binding.promotionTvTime.setCompoundPadding()
    }

    private fun ClockingFragment.fetchClockData() {
        clockingVm.load()
    }

    // 每秒递增时间并刷新打卡按钮文字
    private fun ClockingFragment.tickTime() {
        val serverTime = clockingVm.serverTime
        // Advances clockingVm.serverTime in place by 1000 ms, so the label shows locally advanced
        // server time, not the device clock.
        serverTime.time = serverTime.time + 1000
        binding.promotionTvTime.setVisible()
        binding.promotionTvTime.text = "${timeFormat.format(clockingVm.serverTime)}确认打卡"
        // Re-posts itself, forming a chain that ends only when mainHandler's callbacks are removed
        // in onResume or onStop.
        mainHandler.postDelayed({ tickTime() }, 1000)
    }

    private fun ClockingFragment.onCameraPermissionResult(permission: List<String>?, isAllGranted: Boolean) {
        if (isAllGranted) {
            PictureSelector.create(this@ClockingFragment)
                .openCamera(SelectMimeType.ofImage())
                .setCompressEngine(ImageCompressEngine())
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>?) {
                        // The picture is added 500 ms after the camera result. While the view is
                        // destroyed uiHandler is null, and a late result is dropped.
                        uiHandler?.postDelayed({
                            addCapturedPicture(result)
                        }, 500)
                    }

                    override fun onCancel() {}
                })
        } else {
            ToastUtils.show("添加凭证需要相机与存储权限，请通过相关权限使功能正常使用")
        }
    }

    private fun ClockingFragment.addCapturedPicture(result: ArrayList<LocalMedia>?) {
        // Only the first captured media is used; a null or empty result adds nothing.
        val media = result?.firstOrNull() ?: return
        invokeFirstAdapterItem<ClockPictureItem> { adapter, item ->
            item.addPicture(media.availablePath)
            // Refreshes the whole list rather than just the picture row.
            adapter.notifyDataSetChanged()
        }
    }

    private fun ClockingFragment.initEvents() {
        // 800毫秒内的重复点击不响应
        binding.promotionTvTime.setOnClickListener { view ->
            val lastClickTime = view.getTag(R.id.key_single_click)
            val now = System.currentTimeMillis()
            // The tag holds the last accepted click. If one was accepted at 1000 ms, a click at
            // 1700 ms is ignored (700 ≤ 800), and one at 1900 ms runs (900). Ignored clicks do not
            // move the tag.
            if (lastClickTime is Long && now - lastClickTime <= 800L) return@setOnClickListener
            view.setTag(R.id.key_single_click, now)
            checkLocationAndClock()
        }
    }

    override fun showCustomerFocus(items: List<CustomerFocusItem>?) {
        // The placeholder covers the screen while the options load and is hidden in the load
        // callback.
        requireActivity().showPlaceHolder()
        clockingVm.loadCustomerFocus {
            requireActivity().hidePlaceHolder()
            // Marks each loaded option whose value matches an already chosen item, so the popup
            // opens with the current choices checked.
            items?.forEach { selected ->
                it.find { item -> item.value == selected.value }?.isSelect = true
            }
            // The list confirmed in the popup replaces the focus items of the custom-content row.
            PopCustomerFocus.show(requireContext(), it) { list ->
                invokeFirstAdapterItem<CustomContentItem> { adapter, item ->
                    item.setFocusItems(list)
                    adapter.notifyItemChanged(adapter.models!!.indexOf(item))
                }
            }
        }
    }


    override fun showTargets(targets: List<TargetEntity>?) {
        requireActivity().showPlaceHolder()
        // Same flow as showCustomerFocus, but the confirmed list replaces the target row's
        // targets.
        clockingVm.loadTargets {
            requireActivity().hidePlaceHolder()
            targets?.forEach { target ->
                it.find { item -> item.value == target.value }?.isSelect = true
            }
            PopTarget.show(requireContext(), it) { list ->
                invokeFirstAdapterItem<TargetItem> { adapter, item ->
                    item.targets = list
                    adapter.notifyItemChanged(adapter.models!!.indexOf(item))
                }
            }
        }
    }

    override fun requestCameraPermission() {
        // Both permissions are requested together; the camera opens only when all are granted,
        // otherwise a toast explains why.
        PermissionRequest.with(requireContext())
            .permission(
                Manifest.permission.CAMERA,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
            .request { permission, isAllGranted -> onCameraPermissionResult(permission, isAllGranted) }
    }

    override fun clockIn() {
        // The client picker opens only after a location has been stored in the view model.
        if (!clockingVm.hasLocation()) {
            ToastUtils.show("请先获取位置")
            return
        }
        val intent = Intent(requireContext(), VisitCustomerActivity::class.java)
        branchLauncher.launch(intent)
    }

    override fun resetLocation() {
        // Only the view model's coordinates are zeroed; the location row keeps what it shows.
        clockingVm.latitude = 0.0
        clockingVm.longitude = 0.0
    }


    override fun checkLocationAndClock() {
        requireActivity().showPlaceHolder()
        // Without a network connection the failure dialog is shown and neither the location
        // service check nor the lookup runs.
        if (!NetworkUtils.isConnected()) {
            showConfirmPop {
                message("定位信息获取失败，请您检查\n 1.手机定位服务是否开启 2.网络是否异常 3.定位权限是否开启 ")
                onConfirm(null)
            }
            cancelLoading()
            return
        }
        // If the fragment is detached, context is null and nothing further happens.
        context?.apply {
            // A false result means location service is off; the user gets a toast and the flow
            // stops.
            LocationServiceChecker.check(this) { execute ->
                if (!execute) {
                    ToastUtils.show("定位服务未开启，请手动打开")
                    requireActivity().hidePlaceHolder()
                    return@check
                }
                // The callback reads the fix from LocationCache rather than from parameters.
                LocationHelper.startLocation(lifecycleScope) {
                    val address = LocationCache.address()
                    val latitude = LocationCache.latitude()
                    val longitude = LocationCache.longitude()
                    // The coordinates are stored in the view model even when the address check
                    // below fails.
                    clockingVm.latitude = latitude
                    clockingVm.longitude = longitude
                    // An address equal to the text "null" counts as a failed lookup and takes the
                    // else branch.
                    if (address != "null") {
                        invokeFirstAdapterItem<LocationItem> { adapter, item ->
                            item.address = address
                            item.latitude = latitude
                            item.longitude = longitude
                            adapter.notifyItemChanged(adapter.models!!.indexOf(item))
                        }
                        invokeFirstAdapterItem<ClientItem> { adapter, item ->
                            val client = item.client
                            // With no client selected the distance is measured to 0.0, 0.0. For a
                            // location more than 2000 m from that point the check fails and the
                            // user is asked to choose a client.
                            val la = client?.latitude ?: 0.0
                            val lo = client?.longitude ?: 0.0
                            // 距离超过2000米视为不在打卡范围内
                            if (LocationHelper.distance(latitude, longitude, la, lo) > 2000.0) {
                                cancelLoading()
                                item.client = null
                                adapter.notifyItemChanged(adapter.models!!.indexOf(item))
                                ToastUtils.show("所选客户不在打卡范围内，请重新选择客户")
                                return@startLocation
                            }
                            // The callback gets the clock result, or null when it failed.
                            clockingVm.clock {
                                if (it != null) {
                                    // On success each row's clear() runs and the list is told its
                                    // rows changed, so the form is emptied before the success
                                    // screen opens.
                                    clockingVm.items.value?.forEach { visitItem ->
                                        visitItem.clear()
                                        val items = RecyclerHelper.getModels(binding.promotionRvClock)
                                        val size = items?.size ?: 0
                                        LogUtils.d("clock: items.Size:$size")
                                        binding.promotionRvClock.adapter?.notifyItemRangeChanged(0, size)
                                    }
                                    // The success screen receives the id of the new clock record.
                                    ClockSuccessActivity.start(requireContext(), it.id)
                                } else if (clockingVm.errorCode() == 100003) {
                                    clearClientAction()
                                }
                                // The placeholder is hidden whether clocking in succeeded or
                                // failed.
                                requireActivity().hidePlaceHolder()
                            }
                        }
                    } else {
                        requireActivity().hidePlaceHolder()
                        showConfirmPop {
                            message("定位信息获取失败，请您检查\n 1.手机定位服务是否开启 2.网络是否异常 3.定位权限是否开启 ")
                            onConfirm(null)
                        }
                        // Both the location row and the client row are emptied so a stale address
                        // or client cannot be submitted.
                        clearLocationAction()
                        clearClientAction()
                    }
                }
            }
        }
    }

    /**
     * Returns true when there is nothing to check: no BindingAdapter, no models, no client row or
     * no client chosen. The coordinates reach the view model only once a client row is found. A
     * client 2500 m away is cleared from its row and false is returned.
     */
    override fun checkClientDistance(latitude: Double, longitude: Double): Boolean {
        val adapter = binding.promotionRvClock.adapter as? BindingAdapter ?: return true
        val models = adapter.models ?: return true
        val item = models.firstOrNull { it is ClientItem } as? ClientItem ?: return true
        clockingVm.latitude = latitude
        clockingVm.longitude = longitude
        val client = item.client ?: return true
        val distance = LocationHelper.distance(
            latitude,
            longitude,
            client.latitude,
            client.longitude
        )
        if (distance > 2000.0) {
            item.client = null
            adapter.notifyItemChanged(adapter.models!!.indexOf(item))
            return false
        }
        return true
    }

    override fun initView() {
        super.initView()
        // onDestroyView dropped the handler of an earlier view
        uiHandler = Handler(Looper.getMainLooper())

        initEvents()
    }

    override fun restoreState(savedState: Bundle?, persistedState: Bundle?) {
        // Each new list from the view model replaces the list's data.
        clockingVm.items.observe(this) {
            RecyclerHelper.setData(binding.promotionRvClock, it)
        }
        // Loading starts after the observer is attached, so the first result reaches the list.
        fetchClockData()
    }

    override fun readArguments(arguments: Bundle?, savedState: Bundle?) {
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops delayed picture posts so they never touch a destroyed view.
        uiHandler?.removeCallbacksAndMessages(null)
        uiHandler = null
    }

    override fun onResume() {
        super.onResume()
        // The loading indicator stays until refreshOnResume calls back, then a single ticker
        // starts one second later.
        showLoading()
        clockingVm.refreshOnResume {
            cancelLoading()
            mainHandler.removeCallbacksAndMessages(null)
            mainHandler.postDelayed({ tickTime() }, 1000)
        }
    }

    override fun onStop() {
        super.onStop()
        // Ticking stops while the screen is not visible; onResume starts it again.
        mainHandler.removeCallbacksAndMessages(null)
    }


}
