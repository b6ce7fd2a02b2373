/*
 * Record card with a single EditText whose text becomes the bound bean's answer. setData binds the
 * bean, picks a text or decimal-number input type and writes the stored content into the field.
 * The watcher added in initView then filters each user edit, stores the result in bean().content,
 * sets editContent and submits it through addAnswer. For number input, an edit that breaks the
 * digit limits is undone by restoring the last accepted content.
 */
package v2

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.ViewGroup
import cn.garvovia.hms.yidao.promotion.databinding.PromotionCardSingleInputBinding
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordSingleInputCardBean
import card.BaseCardBean
import app.ui.view.moveCursorToEnd

class RecordSingleInputCard(
    context: Context,
) :
    BaseRecordCard<PromotionCardSingleInputBinding, RecordSingleInputCardBean>(context) {

    override fun initView(parent: ViewGroup) {
        cardBinding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // While isSetDataIng is true, text changes are not treated as user edits, so the
                // setText in setData does not record an answer.
                if (isSetDataIng) return
                val string = s.toString()
                val newStr = StringBuilder("")

                // Numbers allow at most 9 integer digits and 2 decimals; longer input is reverted
                if (bean().isNumber) {
                    // Only the first two segments are read: "12.345" splits into "12" and "345",
                    // and the three-digit fraction causes the previous content to be restored.
                    val list = string.split(".")
                    if (list.size > 1) {
                        val mainStr = list[0]
                        val subStr = list[1]
                        // A leading dot such as ".5" clears the field. That setText re-enters this
                        // watcher with empty text, which is then submitted as a null answer.
                        if (mainStr.isEmpty()) {
                            cardBinding.etContent.setText("")
                            return
                        }
                        if (mainStr.length > 9) {
                            // This setText re-enters afterTextChanged with the previous content,
                            // which passes the checks and is submitted again.
                            cardBinding.etContent.setText(bean().content)
                            cardBinding.etContent.moveCursorToEnd()
                            return
                        }
                        newStr.append(mainStr)
                        // A trailing dot, as in "12.", stores content "12" while the field still
                        // shows "12.".
                        if (subStr.isNotEmpty()) {
                            newStr.append(".")
                            if (subStr.length > 2) {
                                cardBinding.etContent.setText(bean().content)
                                cardBinding.etContent.moveCursorToEnd()
                                return
                            } else {
                                newStr.append(subStr)
                            }
                        }
                    } else {
                        if (string.isNotEmpty()) {
                            // Typing a tenth digit after "123456789" restores "123456789".
                            if (string.length > 9) {
                                cardBinding.etContent.setText(bean().content)
                                cardBinding.etContent.moveCursorToEnd()
                                return
                            }
                            newStr.append(string)
                        }
                    }
                } else {
                    // Text-type input is stored exactly as typed.
                    newStr.append(string)
                }
                val content = newStr.toString()
                bean().content = content
                bean().editContent = true
                submitAnswer(content)
            }
        })
    }


    /**
     * Null or empty text becomes null before addAnswer, so a cleared field passes null rather than
     * an empty string.
     */
    fun submitAnswer(value: String? = null) {
        val answer = value.takeIf { !it.isNullOrEmpty() }
        bean().addAnswer(answer)
    }


    /**
     * Beans of any other type are ignored and leave the card unchanged.
     */
    override fun setData(cardBean: BaseCardBean) {
        if (cardBean !is RecordSingleInputCardBean) return
        bindBean(cardBean)
        cardBinding.apply {
            // Any inputType other than INPUT_TYPE_TEXT gets the decimal-number keyboard.
            if (cardBean.inputType == RecordSingleInputCardBean.INPUT_TYPE_TEXT) {
                etContent.inputType = InputType.TYPE_CLASS_TEXT
            } else {
                etContent.inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
        }
        cardBinding.etContent.setText(cardBean.content)
        refreshState()
    }
}
