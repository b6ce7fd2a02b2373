package cn.garvovia.hms.yidao.api.model.bean

import com.google.gson.JsonArray

// Bodies and answers of the record endpoints (PromotionApi). Topics stay raw JSON: they are mapped to card beans by type.

class NoJumpAnswer(val answers: List<NoJumpAnswerItem?> = listOf())

class JumpAnswer(val answers: List<NoJumpAnswerItem?> = listOf(), val skip_topic_ids: List<Int> = listOf())

open class RecordInfoNoJump(
    val id: Long = 0, val status: Int = 0, val status_text: String = "", val org_name: String = "",
    val task_name: String = "", val business_date: String = "", val topics: JsonArray = JsonArray(),
)

class RecordInfoWithJump(val skip_topic_ids: List<Int> = listOf()) : RecordInfoNoJump()
