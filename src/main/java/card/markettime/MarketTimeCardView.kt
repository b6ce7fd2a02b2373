/*
 * Shows a survey card whose answer is a date, a time, or a date followed by a time, each chosen
 * through pickers. setData binds the bean, sets a hint for the type and shows the bean's stored
 * content. Tapping the text opens the picker that matches selectType. Each picker callback stores
 * the chosen value on the bean and calls updateDisplay, which formats it and, when the text is
 * non-empty, records it through saveAnswer and refreshes the text. editContent is set only after
 * that.
 */
package card.markettime

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import card.BaseCardBean
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionCardMarketTimeBinding
import cn.garvovia.hms.yidao.promotion.model.bean.market.MarketTimeCardBean
import picker.picker
import java.text.SimpleDateFormat
import java.util.Locale

class MarketTimeCardView(context: Context) :
    BaseCardView<PromotionCardMarketTimeBinding, MarketTimeCardBean>(context) {


    /**
     * Both formats are built lazily on first use from string resources with the China locale;
     * dateFormat also titles the time picker in the date-then-time flow.
     */
    private val dateFormat by lazy {
        SimpleDateFormat(
            context.getString(R.string.promotion_biz_record_date),
            Locale.CHINA
        )
    }
    private val timeFormat by lazy {
        SimpleDateFormat(
            context.getString(R.string.promotion_biz_record_time),
            Locale.CHINA
        )
    }

    /**
     * Bound to the main looper, so posted work runs on the UI thread once the current message has
     * finished.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun initView(parent: ViewGroup) {
        cardBinding.tvContent.setOnClickListener { onEditClick() }
    }

    override fun setData(cardBean: BaseCardBean) {
        // Beans of any other type are ignored, and the card keeps what it showed before.
        if (cardBean !is MarketTimeCardBean) return
        bindBean(cardBean)
        // Only TYPE_TIME gets the select-time hint; date, date-time and any other type get the
        // select-date hint.
        cardBinding.tvContent.hint = hintText(cardBean)
        refreshContent()
        refreshLayout()

    }

    /**
     * 时间/日期选择
     */
    private fun onEditClick() {
        picker {
            // TYPE_DATE and TYPE_TIME open one picker each; every other selectType falls to the
            // date-then-time flow.
            when (currentBean().selectType) {
                MarketTimeCardBean.TYPE_DATE -> {
                    //日期选择
                    showDatePicker(context, currentBean().title) {
                        currentBean().selectDate = it
                        updateDisplay()
                        currentBean().editContent = true
                    }
                }

                MarketTimeCardBean.TYPE_TIME -> {
                    //时间选择
                    showTimePicker(context, currentBean().title) {
                        currentBean().selectTime = it
                        updateDisplay()
                        currentBean().editContent = true
                    }
                }

                else -> {
                    //先选日期，再选时间
                    showDatePicker(context, currentBean().title) {
                        currentBean().selectDate = it
                        // The time picker is posted rather than opened inside the date callback,
                        // so it appears on a later main-thread message; its title is the chosen
                        // date formatted with dateFormat.
                        handler.post {
                            showTimePicker(context, dateFormat.format(it)) {
                                currentBean().selectTime = it
                                // The display is updated only here, after both values are set; if
                                // this callback never runs, selectDate has already changed while
                                // content has not.
                                updateDisplay()
                                currentBean().editContent = true

                            }
                        }
                    }
                }
            }
        }
    }


    //保存答案
    private fun saveAnswer(answer: String) {
        // The answer is appended with addAnswer and also becomes content, which is the text
        // refreshContent shows.
        currentBean().addAnswer(answer)
        currentBean().content = answer
        refreshContent()
    }

    private fun hintText(cardBean: MarketTimeCardBean): String = when (cardBean.selectType) {
        MarketTimeCardBean.TYPE_TIME -> {
            context.getString(R.string.promotion_market_research_select_time)
        }

        else -> {
            context.getString(R.string.promotion_market_research_select_date)

        }
    }


    private fun refreshContent() {
        cardBinding.tvContent.text = currentBean().content
    }

    /**
     * 选择完成更新显示
     */
    private fun updateDisplay() {
        // displayText stays empty when a needed value is null or selectType matches none of the
        // three branches, and then nothing is saved.
        var displayText = ""
        when (currentBean().selectType) {
            MarketTimeCardBean.TYPE_DATE -> {
                //日期选择
                if (currentBean().selectDate != null) displayText =
                    dateFormat.format(currentBean().selectDate!!)
            }

            MarketTimeCardBean.TYPE_TIME -> {
                //时间选择
                if (currentBean().selectTime != null) displayText =
                    timeFormat.format(currentBean().selectTime!!)
            }

            // Example: TYPE_DATE_TIME with a date set but a null time gives an empty string, so
            // the old content stays.
            MarketTimeCardBean.TYPE_DATE_TIME -> {
                //先选日期，再选时间
                if (currentBean().selectDate != null && currentBean().selectTime != null) {
                    // Date and time are joined by one space, each in its own resource pattern.
                    displayText =
                        "${dateFormat.format(currentBean().selectDate!!)} ${timeFormat.format(currentBean().selectTime!!)}"
                }
            }
        }
        if (displayText.isNotEmpty()) {
            saveAnswer(displayText)
        }
    }

}
