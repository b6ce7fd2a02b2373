/*
 * Date/time selection record card that restores a previous answer as content and answer. With no
 * previous answer, a card at sort_order 3 in AllType mode is prefilled with the current time.
 */
package cn.garvovia.hms.yidao.promotion.model.bean.record

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RecordDateSelectCardBean : BaseRecordCardBean(CARD_NAME) {
    var dateDate: Date? = null
    var timeDate: Date? = null
    /**
     * Created lazily, so it is only built when the prefill branch first needs it.
     */
    private val dateFormat: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA) }
    var selectType: SelectType = SelectType.DateType
    var content: String = ""

    override fun initContent() {
        if (hasLastAnswer()) {
            content = values[0].toString()
            addAnswer(content)
        } else if (sort_order == 3 && selectType == SelectType.AllType) {
            content = dateFormat.format(Date())
            addAnswer(content)
        }
    }

    sealed class SelectType {
        object DateType : SelectType()
        object TimeType : SelectType()
        object AllType : SelectType()
    }
    

    companion object {
        const val CARD_NAME = "promotion_date_select_card"
    }
}
