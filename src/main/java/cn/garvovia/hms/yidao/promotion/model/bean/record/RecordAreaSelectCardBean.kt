/*
 * Area-selection record card. When a previous answer exists, it restores the stored area ids as
 * answers and takes the display text from the "name" entry of the first text.
 */
package cn.garvovia.hms.yidao.promotion.model.bean.record

import com.google.gson.internal.LinkedTreeMap

class RecordAreaSelectCardBean : BaseRecordCardBean(CARD_NAME) {
    var content: String? = null


    override fun initContent() {
        if (hasLastAnswer()) {
            val areaIds = values.map {

                // A non-number entry becomes -1, so the list keeps one id per stored value.
                (it as? Number)?.toInt() ?: -1
            }

            addAnswers(areaIds)

            texts.firstOrNull()?.let {
                // Gson parses JSON objects into LinkedTreeMap, so a first text that is not a map
                // leaves content null.
                val map = it as? LinkedTreeMap<String, Any>

                map?.let {
                    content = "${it["name"]}"
                }
            }

        }
    }

    companion object {
        const val CARD_NAME = "promotion_area_select_card"
    }
}
