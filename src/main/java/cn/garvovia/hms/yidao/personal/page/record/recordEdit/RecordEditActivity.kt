/*
 * Edits one work-history record through a form whose unit, time and position labels are marked
 * required, with length counters on the unit and performance inputs. The view model's recordCard
 * fills the form, its startDate and endDate values drive the two time labels, and the date pickers
 * send the user's choices back through updateDate. Tapping add checks the unit, then both dates,
 * then the position, and calls saveRecord. Each saveResult emission sets RESULT_OK, shows a toast
 * and closes the screen.
 */
package cn.garvovia.hms.yidao.personal.page.record.recordEdit

import android.app.Activity
import app.ui.view.setOnSingleClickLegacy
import cn.garvovia.hms.yidao.api.framework.activity.BaseActivityV1
import cn.garvovia.hms.yidao.user.R
import cn.garvovia.hms.yidao.user.databinding.PersonalActivityRecordEditBinding
import java.text.SimpleDateFormat
import java.util.Locale
import picker.picker
import toast.ToastUtils
import utils.formatDate
import com.blankj.utilcode.util.KeyboardUtils
import utils.markRequired

class RecordEditActivity : BaseActivityV1<PersonalActivityRecordEditBinding, RecordEditModel>() {

    companion object {
        // 单位最大长度
        const val MAX_UNIT_LENGTH: Int = 50

        // 业绩最大长度
        const val MAX_PERFORM_LENGTH: Int = 300
    }

    /**
     * Lazy, so getString is first called when a date is formatted rather than at construction; the
     * pattern comes from a string resource and Locale.CHINA fixes the formatting locale.
     */
    private val dateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat(getString(R.string.personal_record_date), Locale.CHINA)
    }

    override fun initViews() {
        bodyBinding.tvUnit.let { markRequired(it) }
        bodyBinding.tvTime.let { markRequired(it) }
        bodyBinding.tvPosition.let { markRequired(it) }

        // Pairs each counter view with its input and the companion's cap: 50 characters for the
        // unit and 300 for performance.
        bodyBinding.tcvUnit.bind(bodyBinding.etUnit, MAX_UNIT_LENGTH)
        bodyBinding.tcvPerform.bind(bodyBinding.etPerform, MAX_PERFORM_LENGTH)

        // The record's date strings go into the labels as they are, while later picker choices
        // arrive through startDate and endDate and are formatted with dateFormat.
        viewModel.recordCard.observe(this) { bean ->
            bodyBinding.etUnit.setText(bean.company_name)
            bodyBinding.tvStartTime.text = bean.start_date_employment
            bodyBinding.tvEndTime.text = bean.stop_date_employment
            bodyBinding.etPosition.setText(bean.position)
            bodyBinding.etPerform.setText(bean.individual_performance)
        }
        viewModel.startDate.observe(this) { time ->
            bodyBinding.tvStartTime.text = dateFormat.formatDate(time)
        }
        viewModel.endDate.observe(this) { time ->
            bodyBinding.tvEndTime.text = dateFormat.formatDate(time)
        }
        bindActions()
    }

    override fun updateTitle() {
        titleBinding.tvTitle.text = viewModel.getTitle(this@RecordEditActivity)
    }

    override fun enableToolbar(): Boolean {
        return true
    }

    private fun bindActions() {
        // The soft keyboard is hidden first so it does not stay open over the picker.
        bodyBinding.layoutStartTime.setOnClickListener {
            KeyboardUtils.hideSoftInput(this@RecordEditActivity)
            showTimePicker(true)
        }
        bodyBinding.layoutEndTime.setOnClickListener {
            KeyboardUtils.hideSoftInput(this@RecordEditActivity)
            showTimePicker(false)
        }
        bodyBinding.btAdd.setOnSingleClickLegacy {
            val company =
                bodyBinding.etUnit.text.toString()
            // Checks stop at the first failure, so only one hint shows at a time; with both the
            // unit and the position empty, only the unit hint appears.
            if (company.isEmpty()) {
                ToastUtils.show(getString(R.string.personal_record_edit_unit_hint1))
                return@setOnSingleClickLegacy
            }
            // The check reads the view model's dates, which an edited record's own dates fill.
            if (viewModel.startDate.value == null || viewModel.endDate.value == null) {
                ToastUtils.show(getString(R.string.personal_record_edit_time_hint))
                return@setOnSingleClickLegacy
            }

            val position =
                bodyBinding.etPosition.text.toString()
            if (position.isEmpty()) {
                ToastUtils.show(getString(R.string.personal_record_edit_post_hint))
                return@setOnSingleClickLegacy
            }
            // Performance text is optional and is passed unchecked, so it may be empty.
            viewModel.saveRecord(
                context = this@RecordEditActivity,
                company = company,
                post = position,
                individualPerformance = bodyBinding.etPerform.text.toString(),
            )
        }
        // This observer is registered once; every emission, whatever its value, reports RESULT_OK
        // to the caller before finishing.
        viewModel.saveResult.observe(this) {
            setResult(Activity.RESULT_OK)
            ToastUtils.show(getString(R.string.personal_record_edit_save_success))
            finish()
        }
    }

    private fun showTimePicker(isStartTime: Boolean) {
        picker {
            // Both pickers pass false as the third argument, and only the end-date picker passes
            // true as the fourth; the callback forwards the picked value along with the flag that
            // says which date it is.
            selectDate(
                this@RecordEditActivity,
                getString(
                    if (isStartTime) {
                        R.string.personal_record_edit_time_start_
                    } else {
                        R.string.personal_record_edit_time_end_
                    }
                ),
                false,
                !isStartTime,
            ) {
                viewModel.updateDate(this@RecordEditActivity, isStartTime, it)
            }
        }
    }
}
