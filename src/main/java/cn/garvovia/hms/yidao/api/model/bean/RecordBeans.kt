package cn.garvovia.hms.yidao.api.model.bean

import card.BaseCardBean
import com.google.gson.JsonArray

// Bodies and answers of the record endpoints (PromotionApi). Topics stay raw JSON: they are mapped to card beans by type.

class NoJumpAnswer(val answers: List<NoJumpAnswerItem?> = listOf())

class JumpAnswer(val answers: List<NoJumpAnswerItem?> = listOf(), val skip_topic_ids: List<Int> = listOf())

open class RecordInfoNoJump(
    val id: Long = 0, val status: Int = 0, val status_text: String = "", val org_name: String = "",
    val task_name: String = "", val business_date: String = "", val topics: JsonArray = JsonArray(),
)

class RecordInfoWithJump(val skip_topic_ids: List<Int> = listOf()) : RecordInfoNoJump()

/**
 * One question of a record, filled by Gson from a topic: [values] is the saved answer (JSON numbers come as
 * Double), [texts] its display text; [answers] is the answer being given now, sent by [obtainAnswerItem].
 */
open class TopicBean(cardName: String) : BaseCardBean(cardName) {
    var id = 0
    var record_id = 0
    var type = 0
    var title = ""
    var sort_order = 0
    var is_require = 0
    var answer_id = 0
    var options: List<Option> = listOf()
    var jump: List<Jump> = listOf()
    var associated: Associated? = null
    var values: List<Any> = listOf()
    var texts: List<Any> = listOf()
    @Transient val answers: MutableList<Any?> = mutableListOf()

    val isRequire get() = is_require == 1

    fun topicId() = id
    fun values(): List<Any> = values.toList()
    fun texts(): List<Any> = texts.toList()
    fun hasLastAnswer() = values.isNotEmpty()

    /** Replaces the answer with [value] (null: no answer). */
    fun addAnswer(value: Any?) = addAnswers(listOfNotNull(value))

    fun addAnswers(list: List<Any?>) {
        answers.clear()
        answers.addAll(list)
    }

    fun value2Answers() = addAnswers(values)

    /** Restores the card's state from the saved answer. */
    open fun initContent() {}

    open fun isFillData() = answers.isNotEmpty()

    open suspend fun obtainAnswerItem(): NoJumpAnswerItem? = NoJumpAnswerItem(id, type, answer_id, answers.filterNotNull())

    class Option(val id: Int = 0, val option_value: String = "")
    class Jump(val option_type: Int = 0, val selected_option_id: Int = 0, val selected_option_ids: List<Int> = listOf(), val jump_topic_id: Int = 0)
    class Associated(val associated_type: Int = 0, val associate: List<Associate> = listOf())
    class Associate(val associated_topic_id: Int = 0, val select_type: Int = 0, val option_type: Int = 0, val selected_option_ids: List<Int> = listOf())
}
