/*
 * Date/time record card. A tap opens the picker chosen by the bean's selectType. Every pick goes
 * through show, which stores the text as both content and answer, flags the edit and displays it.
 * For AllType the time picker opens only after a date is chosen, and the two formatted parts are
 * joined with one space.
 */
package v2

import android.content.Context
import android.view.ViewGroup
import card.BaseCardBean
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionCardDateSelectBinding
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordDateSelectCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordDateSelectCardBean.SelectType
import java.text.SimpleDateFormat
import java.util.Locale
import picker.picker

/** A date, a time, or a date then a time; the picked text is the answer. */
class RecordDateSelectCard(context: Context) :
    BaseRecordCard<PromotionCardDateSelectBinding, RecordDateSelectCardBean>(context) {

    /**
     * Builds a new formatter from a string-resource pattern on each call. Locale.CHINA keeps the
     * locale-dependent output independent of the device language.
     */
    private fun format(pattern: Int) = SimpleDateFormat(context.getString(pattern), Locale.CHINA)

    override fun initView(parent: ViewGroup) {
        cardBinding.tvContent.setOnClickListener {
            picker {
                when (bean.selectType) {
                    SelectType.TimeType -> timePicker(context, bean.title) { bean.timeDate = it; show(format(R.string.promotion_biz_record_time).format(it)) }
                    SelectType.DateType -> datePicker(context, bean.title) { bean.dateDate = it; show(format(R.string.promotion_biz_record_date).format(it)) }
                    // The date is stored on the bean before the time picker opens. Cancelling the
                    // time pick therefore leaves dateDate set while content and answer stay
                    // unchanged.
                    SelectType.AllType -> datePicker(context, bean.title) { date ->
                        bean.dateDate = date
                        timePicker(context, bean.title) { time ->
                            bean.timeDate = time
                            show("${format(R.string.promotion_biz_record_date).format(date)} ${format(R.string.promotion_biz_record_time).format(time)}")
                        }
                    }
                }
            }
        }
    }

    private fun show(content: String) {
        bean.content = content
        bean.addAnswer(content)
        bean.editContent = true
        cardBinding.tvContent.text = content
    }

    /**
     * Only the saved content is redisplayed here. The picker callbacks are what write new answers.
     */
    override fun setData(cardBean: BaseCardBean) {
        if (cardBean !is RecordDateSelectCardBean) return
        bindBean(cardBean)
        cardBinding.tvContent.text = cardBean.content
        refreshState()
    }
}
