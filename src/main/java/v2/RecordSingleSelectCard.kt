package v2

import android.content.Context
import android.view.ViewGroup
import cn.garvovia.hms.yidao.promotion.databinding.PromotionCardSingleSelectBinding
import cn.garvovia.hms.yidao.promotion.dialog.option.OptionSelectDialog
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordSingleSelectCardBean
import com.blankj.utilcode.util.k0_2
import card.BaseCardBean

class RecordSingleSelectCard constructor(
    context: Context,
) :
    BaseRecordCard<PromotionCardSingleSelectBinding, RecordSingleSelectCardBean>(context) {


    override fun initView(parent: ViewGroup) {
        cardBinding.tvOption.setOnClickListener {
            showOptionDialog()
        }
    }

    /**
     * Reapplies a previous answer only when the bean is not already filled. The first stored value
     * is matched against option ids, not indexes. If no id matches, the selection is left
     * unchanged.
     */
    fun restoreLastAnswer() {
        k0_2.F(recordBean().hasLastAnswer().toString() + "," + recordBean().isFillData() + "," + this.getPosition())
        if (recordBean().hasLastAnswer() && !recordBean().isFillData()) {
            val answer = recordBean().values().get(0) as Number
            var position = 0
            for (it in recordBean().options) {
                if (answer.toInt() == it.id) {
                    selectOption(position)
                    break
                }
                position++
            }
        }
    }

    fun showSelectedOption() {
        // selectIndex -1 means no selection, so the text is cleared.
        if (recordBean().selectIndex != -1) {
            cardBinding.tvOption.setText(recordBean().options.get(recordBean().selectIndex).option_value)
        } else {
            cardBinding.tvOption.setText("")
        }
    }

    fun selectOption(position: Int) {
        if (position == -1) return
        recordBean().selectIndex = position
        // The answer stored is the option id. The position is kept only for display.
        recordBean().addAnswer(recordBean().options.get(position).id)
        showSelectedOption()
    }


    fun showOptionDialog() {
        val dialog = OptionSelectDialog(context)
        // Labels keep the order of options, so the index passed back maps straight to options.
        dialog.setOptions(
            recordBean().title,
            scope,
            recordBean().options.map { it.option_value },
            recordBean().selectIndex
        ) {
            selectOption(it)
        }
        dialog.show()
    }

    override fun setData(cardBean: BaseCardBean) {
        if (cardBean !is RecordSingleSelectCardBean) return
        bindRecordBean(cardBean)
        showSelectedOption()
        afterSetData()
    }
}
