/*
 * Card with a multi-line text box whose typed text is copied into the bound
 * RecordMultiInputCardBean. Each edit stores the raw content, marks it as edited and records one
 * answer per line. setData binds the bean, then restoreContent pushes the stored content back into
 * the box, hiding the counter in detail state, before refreshState runs.
 */
package v2

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import cn.garvovia.hms.yidao.promotion.databinding.PromotionCardMultiInputBinding
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordMultiInputCardBean
import card.BaseCardBean

class RecordMultiInputCard(context: Context) :
    BaseRecordCard<PromotionCardMultiInputBinding, RecordMultiInputCardBean>(context) {

    override fun initView(parent: ViewGroup) {
        // 设置最大长度
        cardBinding.tvCount.bindEditText(cardBinding.etContent, MAX_CONTENT_LENGTH)

        cardBinding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // 设置数据时不用走回调了
                if (isSetDataIng) return
                // If s is null, Kotlin's nullable toString gives the text "null" here, while
                // addTextAnswers below receives null and records nothing.
                bean.content = s.toString()
                bean.editContent = true
                addTextAnswers(s?.toString())
            }
        })
    }

    private fun addTextAnswers(content: String? = null) {
        // The split is on newline only and keeps empty pieces, so "a\nb\n" gives ["a", "b", ""]; a
        // null content adds no answers.
        content?.split("\n")?.let {
            bean.addAnswers(it)
        }
    }

    private fun restoreContent() {
        // 是否隐藏统计
        if (bean.isDetailState) {
            cardBinding.tvCount.visibility = View.GONE
        }

        // Setting the text fires afterTextChanged, which returns early while isSetDataIng is true.
        cardBinding.etContent.setText(bean.content)

    }


    override fun setData(cardBean: BaseCardBean) {
        if (cardBean !is RecordMultiInputCardBean) return

        bindBean(cardBean)
        restoreContent()
        refreshState()

    }


    companion object {
        /**
         * 最大内容长度
         */
        const val MAX_CONTENT_LENGTH = 300
    }
}
