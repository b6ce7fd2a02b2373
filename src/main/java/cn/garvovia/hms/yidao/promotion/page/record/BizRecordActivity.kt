package cn.garvovia.hms.yidao.promotion.page.record

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import cn.garvovia.hms.yidao.api.framework.activity.BaseActivityV1
import cn.garvovia.hms.yidao.api.framework.router.PageProtocol
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.card.confirmDeleteRecord
import cn.garvovia.hms.yidao.promotion.databinding.PromotionActivityBizRecordBinding
import cn.garvovia.hms.yidao.promotion.page.record.BizRecordViewModel.Companion.PAGE_STATE_JUMP
import cn.garvovia.hms.yidao.promotion.page.record.fragment.BizDetailFragment
import cn.garvovia.hms.yidao.promotion.page.record.fragment.BizEditFragment
import cn.garvovia.hms.yidao.promotion.page.record.fragment.BizJumpDetailFragment
import cn.garvovia.hms.yidao.promotion.page.record.fragment.BizJumpEditFragment
import event.EventHub
import kotlinx.parcelize.Parcelize

/** Opens one record: its id, and whether its topics follow jumps (is_logic 1). */
@Parcelize
class BizRecordProtocol(val recordId: Long = 0, val isLogic: Boolean = false) : PageProtocol

/** A business visit record: detail, edit (no logic) or the jump editor (logic), delete. */
class BizRecordActivity : RecordHostActivity<PromotionActivityBizRecordBinding, BizRecordViewModel>() {
    override val titleRes = R.string.promotion_record_title

    override fun detailFragment(): Fragment = if (viewModel.isLogic) BizJumpDetailFragment() else BizDetailFragment()
}

/**
 * The record screens' host, shared by visit and survey records: shows the detail, the edit list or the jump
 * editor in fl_container as the view model's editMode / pageState say. The title bar's action edits (no logic)
 * or deletes (logic: the jump detail deletes on "deleteRecord"); without logic the host deletes on it.
 */
abstract class RecordHostActivity<VB : ViewBinding, VM : BizRecordViewModel> : BaseActivityV1<VB, VM>() {
    protected abstract val titleRes: Int
    protected abstract fun detailFragment(): Fragment
    private var shown = ""
    private lateinit var action: TextView

    override fun initView() {
        titleBar.tvTitle.setText(titleRes)
        action = TextView(this).apply {
            setPadding(32, 0, 32, 0)
            gravity = Gravity.CENTER
            setText(if (viewModel.isLogic) R.string.promotion_record_delete else R.string.promotion_record_edit)
            setOnClickListener {
                if (viewModel.isLogic) confirmDeleteRecord(this@RecordHostActivity, 0) else viewModel.editMode().value = true
            }
        }
        (titleBar.root as ViewGroup).addView(action, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END))
        if (!viewModel.isLogic) EventHub.observe(this, "deleteRecord", this) { viewModel.deleteRecord { finish() } }
    }

    override fun observeData() {
        viewModel.editMode().observe(this) { showPage() }
        viewModel.pageState().observe(this) { showPage() }
    }

    private fun showPage() {
        val page = when {
            viewModel.pageState().value == PAGE_STATE_JUMP -> "jump"
            viewModel.editMode().value == true -> if (viewModel.isLogic) "jump" else "edit"
            else -> "detail"
        }
        if (page == shown) return
        if (page == "jump" && viewModel.pageState().value != PAGE_STATE_JUMP) viewModel.setJumpIndex(0)
        shown = page
        action.visibility = if (page == "detail") ViewGroup.VISIBLE else ViewGroup.GONE
        val fragment = when (page) {
            "jump" -> BizJumpEditFragment()
            "edit" -> BizEditFragment()
            else -> detailFragment()
        }
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment).commit()
    }
}
