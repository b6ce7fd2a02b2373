/*
 * Multi-choice card keeping one checked flag per option. initContent checks the options whose ids
 * appear in earlier values and re-adds those ids as answers, in option order.
 */
package cn.garvovia.hms.yidao.promotion.model.bean.record

class RecordMultiSelectCardBean : BaseRecordCardBean(CARD_NAME) {

    /**
     * Sized on first access, so options must already be loaded by then.
     */
    val selectOptions: BooleanArray by lazy {
        BooleanArray(options.size)
    }

    companion object {
        const val CARD_NAME = "promotion_multi_select_card"
    }

    override fun initContent() {
        values().forEach {
            // Values must be numbers; ids not among the options are ignored. E.g. option ids 5, 7,
            // 9 with value 7 mark index 1 and answer [7].
            val id = (it as Number).toInt()
            options.indexOfFirst { item -> id == item.id }.apply {
                if (this != -1) {
                    selectOptions[this] = true
                }
            }
        }
        val arrayList = arrayListOf<Int>()
        selectOptions.forEachIndexed { index, b ->
            if (b) {
                arrayList.add(options[index].id)
            }
        }
        addAnswers(arrayList)
    }

    fun reSelectOptions(select: BooleanArray) {
        // An array of another length is ignored without error.
        if (select.size != selectOptions.size)
            return
        for (i in select.indices) {
            selectOptions[i] = select[i]
        }
    }

}
