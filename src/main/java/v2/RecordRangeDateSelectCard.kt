/*
 * Card that records a start and end value, chosen from a date picker or a time picker depending on
 * the bean's selectType. Tapping either field opens the matching picker, and the picked Date goes
 * to handleDateChange. That method rejects a start later than the stored end, or an end earlier
 * than the stored start, with a toast. Otherwise it stores the Date and its formatted text on the
 * bean, shows the text and records both texts as the answer list. setData binds the bean, chooses
 * the label pair for the type, shows the stored texts and calls refreshState.
 */
package v2

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionCardRangeDateSelectBinding
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordRangeDateSelectCardBean
import card.BaseCardBean
import picker.picker
import toast.ToastUtils
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RecordRangeDateSelectCard(context: Context) :
    BaseRecordCard<PromotionCardRangeDateSelectBinding, RecordRangeDateSelectCardBean>(context) {

    /**
     * Patterns come from string resources and are built on first use with a fixed Chinese locale,
     * so the stored text does not follow the device locale.
     */
    private val dateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat(context.getString(R.string.promotion_biz_record_date), Locale.CHINA)
    }
    private val timeFormat: SimpleDateFormat by lazy {
        SimpleDateFormat(context.getString(R.string.promotion_biz_record_time), Locale.CHINA)
    }

    override fun initView(parent: ViewGroup) {
        cardBinding.etStartTime.setOnClickListener {
            openPicker(cardBinding.etStartTime, true)
        }
        cardBinding.etEndTime.setOnClickListener {
            openPicker(cardBinding.etEndTime, false)
        }
    }

    private fun openPicker(etTime: TextView, isStart: Boolean) {
        when (bean.selectType) {
            RecordRangeDateSelectCardBean.SelectType.DateType -> {
                openDatePicker(etTime, isStart)
            }

            RecordRangeDateSelectCardBean.SelectType.TimeType -> {
                openTimePicker(etTime, isStart)
            }
        }
    }

    private fun addRangeAnswers(answers: List<Any?>) {
        bean.addAnswers(answers)
    }

    /**
     * The isStart flag decides which bound is checked and which bean fields are written; df only
     * shapes the stored text.
     */
    private fun handleDateChange(etTime: TextView, isStart: Boolean, time: Date, df: DateFormat) {
        if (isStart) {
            // The check runs only once the other side has a Date. For example, with the end at 10
            // May, picking 12 May as the start shows the start hint and leaves the bean, field and
            // answers unchanged. Equal values pass, because after and before are strict.
            if (bean.endDate != null && time.after(bean.endDate)) {
                showRangeHint(true)
                return
            }
            bean.startDate = time
            bean.startContent = df.format(time)
            etTime.text = bean.startContent

        } else {
            if (bean.startDate != null && time.before(bean.startDate)) {
                showRangeHint(false)
                return
            }

            bean.endDate = time
            bean.endContent = df.format(time)
            etTime.text = bean.endContent
        }

        // The answers are always in the order [start, end], and an unset side is null, so picking
        // only a start records [start, null].
        addRangeAnswers(listOf(bean.startContent, bean.endContent))

        bean.editContent = true

    }

    private fun restoreDates() {
        val values = bean.values()
        // Needs at least two stored values; with fewer, the texts keep their bound values. Only
        // the texts are restored, not startDate or endDate, so the range checks skip until a new
        // pick sets them.
        if (values.size > 1) {
            bean.startContent = values[0].toString()
            bean.endContent = values[1].toString()

            addRangeAnswers(bean.values())
        }

    }

    private fun showDateLabels() {
        cardBinding.tvStartLabel.text = context.getString(R.string.promotion_biz_record_start_date)
        cardBinding.tvEndLabel.text = context.getString(R.string.promotion_biz_record_end_date)
    }

    private fun showTimeLabels() {
        cardBinding.tvStartLabel.text = context.getString(R.string.promotion_biz_record_start_time)
        cardBinding.tvEndLabel.text = context.getString(R.string.promotion_biz_record_end_time)
    }

    private fun openDatePicker(etTime: TextView, isStart: Boolean) {
        picker {
            datePicker(context, bean.title) { date ->
                handleDateChange(etTime, isStart, date, dateFormat)
            }
        }
    }

    private fun openTimePicker(etTime: TextView, isStart: Boolean) {
        picker {
            timePicker(context, bean.title) { date ->
                handleDateChange(etTime, isStart, date, timeFormat)
            }
        }
    }

    /**
     * A true isStart means the picked start lay after the end; false means the picked end lay
     * before the start.
     */
    private fun showRangeHint(isStart: Boolean) {
        when (bean.selectType) {
            RecordRangeDateSelectCardBean.SelectType.DateType -> {
                ToastUtils.show(
                    context.getString(
                        if (isStart) R.string.promotion_biz_record_start_date_hint
                        else R.string.promotion_biz_record_end_date_hint
                    )
                )
            }

            RecordRangeDateSelectCardBean.SelectType.TimeType -> {
                ToastUtils.show(
                    context.getString(
                        if (isStart) R.string.promotion_biz_record_start_time_hint
                        else R.string.promotion_biz_record_end_time_hint
                    )
                )
            }
        }
    }


    override fun setData(cardBean: BaseCardBean) {
        if (cardBean !is RecordRangeDateSelectCardBean) return
        bindBean(cardBean)
        when (cardBean.selectType) {
            RecordRangeDateSelectCardBean.SelectType.DateType -> {
                showDateLabels()

            }

            RecordRangeDateSelectCardBean.SelectType.TimeType -> {
                showTimeLabels()
            }
        }

        // The stored texts are shown as they are; a null startContent or endContent leaves that
        // field empty.
        cardBinding.etStartTime.text = cardBean.startContent
        cardBinding.etEndTime.text = cardBean.endContent
        refreshState()
    }
}
