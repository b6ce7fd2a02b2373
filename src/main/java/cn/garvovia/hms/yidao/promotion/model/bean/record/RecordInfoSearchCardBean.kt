/*
 * Rebuilds a search card's display text from its previous answer. The drug path formats several
 * drug fields into one styled span. The client paths show only the first text's name. Both paths
 * re-add the first previous value as the answer, and content stays null when there is nothing to
 * show.
 */
package cn.garvovia.hms.yidao.promotion.model.bean.record

import android.graphics.Color
import android.text.SpannableStringBuilder
import cn.garvovia.hms.yidao.promotion.model.bean.DrugInfo
import com.blankj.utilcode.util.SpanUtils
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap

class RecordInfoSearchCardBean : BaseRecordCardBean(CARD_NAME) {

    /**
     * Chooses which layout bindLastInfo uses for the restored answer; it defaults to the medicine
     * layout.
     */
    var searchType: Int = TYPE_SELECT_MEDICINE
    var content: SpannableStringBuilder? = null

    companion object {
        const val CARD_NAME = "promotion_info_search_card"
        const val TYPE_SELECT_MEDICINE = 0
        const val TYPE_SELECT_TERMINAL_CLIENT = 1
        const val TYPE_SELECT_BUSINESS_CLIENT = 2
    }

    /**
     * The drug-bound card binds without checking hasLastAnswer; other cards bind only when a
     * previous answer exists.
     */
    override fun initContent() {
        if (isBindDrug()) {
            bindDrugInfo()
        } else if (hasLastAnswer()) {
            bindLastInfo()
        }
    }

    private fun bindLastInfo() {
        val values = values()
        if (values.isNotEmpty()) {
            when (searchType) {
                TYPE_SELECT_MEDICINE -> bindDrugInfo()
                TYPE_SELECT_TERMINAL_CLIENT -> {
                    val texts = texts()
                    if (texts.isNotEmpty()) {
                        // Reads the name key from the first text when it is a LinkedTreeMap,
                        // otherwise shows an empty string.
                        content = SpanUtils.with(null).append("${(texts[0] as? LinkedTreeMap<*, *>)?.get("name") ?: ""}").create()
                        addAnswer(values[0])
                    }
                }
                TYPE_SELECT_BUSINESS_CLIENT -> {
                    val texts = texts()
                    if (texts.isNotEmpty()) {
                        content = SpanUtils.with(null).append("${(texts[0] as? LinkedTreeMap<*, *>)?.get("name") ?: ""}").create()
                        addAnswer(values[0])
                    }
                }
                else -> {
                }
            }
        }
    }

    private fun bindDrugInfo() {
        val texts = texts()
        if (texts.isNotEmpty()) {
            val drugInfo = texts[0]
            if (drugInfo is LinkedTreeMap<*, *>) {
                val gson = Gson()
                // Serializes the map back to JSON so Gson can fill the typed DrugInfo, which
                // supplies conversion_ratio.
                val drug = gson.fromJson(gson.toJson(drugInfo), DrugInfo::class.java)
                // Gives the drug name in 【】 brackets plus a space, or 【无】 when the string is
                // empty.
                val name = "${drugInfo["drug_name"]}".run {
                    if (isNullOrEmpty()) "【无】" else "【$this】 "
                }
                // Joins spec and ratio with an asterisk, e.g. spec "10mg" and ratio 20 give
                // "10mg*20 ".
                val spec = "${drugInfo["spec"]}*${drug.conversion_ratio} "
                // The foreground colour applies to the spec segment appended just before it.
                content = SpanUtils.with(null).append(name).append("${drugInfo["generic_name"]}").append(" ").append("${drugInfo["dosage"]}").append(" ")
                    .append(spec).setForegroundColor(Color.parseColor("#FFA700")).append("${drugInfo["unit"]}").append(" ").append(" ").append("${drugInfo["package_material"]}").append(" ").append(" ")
                    .append("${drugInfo["production_company"]}").append(" ").create()

            }
        }

        // Adds the first value as the answer even when no drug text could be formatted.
        val values = values()
        if (values.isNotEmpty()) {
            addAnswer(values[0])
        }
    }

    /**
     * Matches only sort_order 2 with type 12.
     */
    fun isBindDrug(): Boolean {
        return this.sort_order == 2 && this.type == 12
    }
}
