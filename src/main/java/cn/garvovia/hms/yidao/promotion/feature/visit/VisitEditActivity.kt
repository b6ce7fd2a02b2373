/*
 * Edits one visit clock-in record. An id read from the launch bundle goes to VisitEditVm, which
 * loads the record rows that are shown in a RecyclerView through EditBind's adapter. The rows call
 * back into this activity through VisitActions to pick a client, take a photo, choose customer
 * focus or targets, save, or submit. Each picker result is written into the last row of the
 * matching type by updateItem, and then only that row is redrawn. A placeholder overlay is shown
 * before each view-model call and hidden in its callback.
 */
package cn.garvovia.hms.yidao.promotion.feature.visit

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import visit.clock.ClientItem
import clock.ClockItem
import visit.clock.CustomContentItem
import visit.clock.EditItem
import visit.clock.PictureItem
import visit.clock.TargetItem
import clock.VisitActions
import cn.garvovia.hms.yidao.api.model.bean.ClientBranch
import cn.garvovia.hms.yidao.api.model.bean.CustomerFocusItem
import cn.garvovia.hms.yidao.api.model.bean.TargetEntity
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionActivityEditVisitBinding
import cn.welvebex.hms.common.activity.CommonActivity
import cn.welvebex.hms.ui.pop.showConfirmPop
import com.blankj.utilcode.util.LogUtils
import com.drake.brv.BindingAdapter
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import app.placeholder.hidePlaceHolder
import app.placeholder.showPlaceHolder
import permission.Permissions
import recycler.bindAdapter
import com.drake.brv.utils.linear
import recycler.updateModels
import router.navigate
import compress.ImageCompressEngine
import event.postEvent

class VisitEditActivity : CommonActivity<PromotionActivityEditVisitBinding>(),
    VisitActions {

    private val viewModel by lazy {
        ViewModelProvider(this)[VisitEditVm::class.java]
    }

    private val bind by lazy {
        // EditBind gets this activity as its VisitActions, so clicks inside the rows reach the
        // override methods below.
        EditBind().apply { setActions(this@VisitEditActivity) }
    }

    override fun initData(savedInstanceState: Bundle?, bundle: Bundle?) {
        // A missing bundle and a missing "id" key both give 0, and the screen closes at once
        // without loading anything.
        val id = bundle?.getInt("id") ?: 0
        if(id == 0){
            finish()
            return
        }

        // 设置数据
        viewModel.setId(id)

        // The observer also receives a value that is already loaded, because LiveData delivers its
        // latest value when observation starts.
        viewModel.loadRecords()
        viewModel.records.observe(this) { records ->
            setRecords(records)
        }
    }

    override fun hasTitleBar(): Boolean = true

    override fun initTitleBar() {
        super.initTitleBar()
        titleBar.setLeftIcon { onBackClick(it) }
        titleBar.setCenterText("编辑拜访打卡记录")
        titleBar.setRightIcon(R.drawable.common_ic_black_close) {
            openMainActivity(it)
        }
    }

    override fun initView(savedInstanceState: Bundle?, bundle: Bundle?) {
        binding.promotionRvClock.linear().bindAdapter(bind.adapter())
        // The placeholder stays visible until setRecords hides it when the first records arrive.
        showPlaceHolder()
    }


    /**
     * The launcher is registered as a property initializer, so it exists before the activity
     * starts, as the Activity Result API requires.
     */
    private val branchLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onBranchResult)

    /**
     * Clears the client on the last ClientItem; save and apply run this when the error code is
     * 100003.
     */
    private val clearItemCallback: () -> Unit = {
        updateItem<ClientItem> { adapter, item ->
            item.client = null
            // The index comes from the same object that updateItem found, so only that row is
            // rebound.
            adapter.notifyItemChanged(adapter.models!!.indexOf(item))
        }
    }

    fun onBackClick(view: View) {
        finish()
    }

    fun openMainActivity(view: View) {
        navigate(this, "/mainGroup/MainActivity")
    }

    private fun onBranchResult(result: ActivityResult) {
        // A cancelled picker or a result without a "branch" extra leaves the current client
        // unchanged.
        if (result.resultCode != Activity.RESULT_OK) return

        result.data?.getParcelableExtra<ClientBranch>("branch")?.let { branch ->
            updateItem<ClientItem> { adapter, item ->
                item.client = branch
                adapter.notifyItemChanged(adapter.models!!.indexOf(item))
            }
        }
    }

    override fun startCamera() {
        // Both permissions are requested together, and the camera opens only if every one is
        // granted.
        Permissions.with(this)
            .permission(
                Manifest.permission.CAMERA,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
            .request { permissions: List<String>, isAllGranted: Boolean ->
                onCameraPermissionResult(permissions, isAllGranted)
            }
    }

    private fun onCameraPermissionResult(permissions: List<String?>?, isAllGranted: Boolean) {
        if(isAllGranted) {
            PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .setCompressEngine(ImageCompressEngine())
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onCancel() {
                    }

                    override fun onResult(result: ArrayList<LocalMedia>?) {
                        // Only the first captured image is used. Its availablePath replaces the
                        // row's picture, and a cancel leaves the row untouched.
                        result?.firstOrNull()?.let { media ->
                            updateItem<PictureItem> { adapter, item ->
                                LogUtils.d("onResult: ${item.pictures.size}")
                                item.replace(media.availablePath)
                                LogUtils.d("onResult: ${item.pictures.size}")
                                adapter.notifyItemChanged(adapter.models!!.indexOf(item))
                            }
                        }
                    }
                })
        }
    }

    override fun selectClient() {
        val intent = Intent(this, VisitCustomerActivity::class.java)
        branchLauncher.launch(intent)
    }

    override fun save() {
        showPlaceHolder()

        // On success an event is posted but the screen stays open, unlike apply. On failure only
        // errorCode 100003 clears the client; any other failure just hides the placeholder.
        viewModel.save { success ->
            hidePlaceHolder()
            if (success) {
                postEvent(this, "refreshRecords")
            } else if (viewModel.errorCode == 100003) {
                clearItemCallback()
            }
        }
    }

    override fun customerFocus(selected: List<CustomerFocusItem>?) {

        showPlaceHolder()

        viewModel.loadCustomerFocus { items ->
            hidePlaceHolder()

            // Each loaded item whose value equals a previous selection is marked, so the popup
            // opens with the current choices checked. For example, if selected holds values 2 and
            // 5, the first items with value 2 and 5 are pre-checked. A null selected list
            // pre-checks nothing.
            selected?.forEach { select ->
                items.firstOrNull { it.value == select.value }?.let { match ->
                    match.isSelect = true
                }
            }

            // The popup's result replaces the focus items on the last CustomContentItem.
            PopCustomerFocus.show(this, items) { focus ->
                updateItem<CustomContentItem> { adapter, item ->
                    item.setFocusItems(focus)
                    adapter.notifyItemChanged(adapter.models!!.indexOf(item))
                }
            }
        }
    }

    override fun target(selected: List<TargetEntity>?) {

        showPlaceHolder()

        viewModel.loadTargets { items ->
            hidePlaceHolder()

            // This pre-checks targets by value in the same way as customerFocus.
            selected?.forEach { select ->
                items.firstOrNull { it.value == select.value }?.let { match ->
                    match.isSelect = true
                }
            }

            PopTarget.show(this, items) { target ->
                updateItem<TargetItem> { adapter, item ->
                    item.targets = target
                    adapter.notifyItemChanged(adapter.models!!.indexOf(item))
                }
            }
        }
    }

    override fun apply() {
        showConfirmPop {
            // The prompt warns that the record cannot be changed after it is submitted.
            this.setContent("提交后将不可修改，是否确认提交?")
            this.setOnConfirm {
                this@VisitEditActivity.showPlaceHolder()
                it.dismiss()
                // Here the failure reason is a string: "100003" clears the client as in save. Any
                // other reason is shown in a second popup that has no cancel button.
                viewModel.submit { success, reason ->
                    this@VisitEditActivity.hidePlaceHolder()
                    if (success) {
                        // The popup is the receiver here, so it is passed as the event source.
                        postEvent(this@showConfirmPop, "refreshRecords")
                        finish()
                    } else if (reason == "100003") {
                        clearItemCallback()
                    } else {
                        showConfirmPop {
                            this.setContent(reason)
                            this.setCancelText(null)
                            this.setConfirmText("知道了")
                        }
                    }
                }
            }
        }
    }

    override fun canEdit(): Boolean {
        // The result is false while records have not loaded yet.
        val records = viewModel.records.value ?: return false
        // Editing is allowed only when the final row is an EditItem.
        return records.last() is EditItem
    }

    private fun setRecords(records: List<Any>) {
        hidePlaceHolder()
        binding.promotionRvClock.updateModels(records)
    }

    // Finds the last item of type T in the list's adapter and hands it to the block
    private inline fun <reified T : ClockItem> updateItem(block: (BindingAdapter, T) -> Unit) {
        // If the adapter is not a BindingAdapter, has no models, or holds no T, the block never
        // runs and the picker result is dropped.
        val adapter = binding.promotionRvClock.adapter as? BindingAdapter ?: return
        val item = adapter.models?.lastOrNull { it is T } ?: return
        block(adapter, item as T)
    }

    companion object {
        /**
         * initData reads the "id" extra, and an id of 0 makes the screen close immediately.
         */
        fun start(context: Context, id: Int) {
            val intent = Intent(context, VisitEditActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }
}
