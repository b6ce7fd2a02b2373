/*
 * Card for picking several options from a dialog. The shared state is the bean's selectOptions
 * flag list, which is parallel by index to options. Tapping the selected-text view opens
 * OptionSelectDialog with the option labels and the current flags. On confirm, the bean re-stores
 * the selection, the ids of the chosen options are recorded as answers, and the labels are shown
 * joined by commas. setData binds the bean and redraws the label.
 */
package v2

import android.content.Context
import android.view.ViewGroup
import cn.garvovia.hms.yidao.promotion.databinding.PromotionCardMultiSelectBinding
import cn.garvovia.hms.yidao.promotion.dialog.option.OptionSelectDialog
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordMultiSelectCardBean
import card.BaseCardBean

class RecordMultiSelectCard(context: Context) :
    BaseRecordCard<PromotionCardMultiSelectBinding, RecordMultiSelectCardBean>(context) {

    override fun initView(parent: ViewGroup) {

        cardBinding.tvSelected.setOnClickListener {
            val dialog = OptionSelectDialog(context)
            dialog.setOptions(bean.title, scope, bean.options.map { it.option_value }, bean.selectOptions) {
                bean.reSelectOptions(it)
                collectSelectedAnswers()
                updateSelectedText()
            }
            dialog.show()
        }
    }

    private fun collectSelectedAnswers() {
        val selectIds = mutableListOf<Int>()
        // Index i of selectOptions maps to options[i]. For example, flags [true, false, true] over
        // ids [7, 8, 9] record the answers [7, 9].
        bean.selectOptions.forEachIndexed { index, selected ->
            if (selected) {
                selectIds.add(bean.options[index].id)
            }
        }
        bean.addAnswers(selectIds)
    }

    private fun updateSelectedText() {
        val sb = StringBuilder()
        bean.options.forEachIndexed { index, option ->
            if (bean.selectOptions[index]) {
                sb.append("${option.option_value},")
            }
        }
        // Drops the trailing comma, so "A,B," becomes "A,B"; with nothing selected, the empty
        // builder is shown.
        cardBinding.tvSelected.text = if (sb.isNotEmpty()) sb.substring(0, sb.length - 1) else sb
    }

    private fun restoreSelections() {
        bean.values().forEach { value ->
            val id = (value as Number).toInt()
            val selectIndex =
                bean.options.indexOfFirst { option -> option.id == id }
            if (selectIndex != -1) {
                bean.selectOptions[selectIndex] = true
            }
        }
    }

    override fun setData(cardBean: BaseCardBean) {
        if (cardBean !is RecordMultiSelectCardBean) return
        bindBean(cardBean)
        updateSelectedText()
        refreshState()

    }
}
