/*
 * Record card that lets the user pick one option from a dialog. The choice is kept in the bound
 * bean both as selectIndex and as an answer holding the option's id. Clicking tvOption opens
 * OptionSelectDialog with the option labels and the current index. Both the dialog's callback and
 * restoreLastAnswer go through selectOption, which updates the bean and then the label. setData
 * only redraws the label from selectIndex.
 */
package v2

import android.content.Context
import android.view.ViewGroup
import cn.garvovia.hms.yidao.promotion.databinding.PromotionCardSingleSelectBinding
import cn.garvovia.hms.yidao.promotion.dialog.option.OptionSelectDialog
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordSingleSelectCardBean
import com.blankj.utilcode.util.LogUtils
import card.BaseCardBean

class RecordSingleSelectCard(
    context: Context,
) :
    BaseRecordCard<PromotionCardSingleSelectBinding, RecordSingleSelectCardBean>(context) {


    override fun initView(parent: ViewGroup) {
        cardBinding.tvOption.setOnClickListener {
            showOptionDialog()
        }
    }

    /**
     * Maps the first stored value, read as a Number, back to the index of the option with the same
     * id. For example, value 7.0 with option ids [3, 7] selects position 1. If no id matches,
     * nothing is selected.
     */
    fun restoreLastAnswer() {
        LogUtils.d(bean().hasLastAnswer().toString() + "," + bean().isFillData() + "," + this.getPosition())
        if (bean().hasLastAnswer() && !bean().isFillData()) {
            val answer = bean().values().get(0) as Number
            var position = 0
            for (option in bean().options) {
                if (answer.toInt() == option.id) {
                    selectOption(position)
                    break
                }
                position++
            }
        }
    }

    fun showSelectedOption() {
        // A selectIndex of -1 means no choice and shows an empty label.
        if (bean().selectIndex != -1) {
            cardBinding.tvOption.setText(bean().options.get(bean().selectIndex).option_value)
        } else {
            cardBinding.tvOption.setText("")
        }
    }

    fun selectOption(position: Int) {
        // The position must be -1, which leaves the current choice untouched, or a valid index
        // into options.
        if (position == -1) return
        bean().selectIndex = position
        bean().addAnswer(bean().options.get(position).id)
        showSelectedOption()
    }


    fun showOptionDialog() {
        val dialog = OptionSelectDialog(context)
        dialog.setOptions(
            bean().title,
            scope,
            bean().options.map { it.option_value },
            bean().selectIndex
        ) {
            selectOption(it)
        }
        dialog.show()
    }

    override fun setData(cardBean: BaseCardBean) {
        if (cardBean !is RecordSingleSelectCardBean) return
        bindBean(cardBean)
        showSelectedOption()
        refreshState()
    }
}
