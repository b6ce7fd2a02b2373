/*
 * Holds one answer tied to a topic, with a toString written out for all four fields, since a plain
 * class gets none generated.
 */
package cn.garvovia.hms.yidao.api.model.bean

class NoJumpAnswerItem(
    var topic_id : Int = 0,
    var content_type : Int = 0,
    var answer_id : Int = 0,
    var answer_content: List<Any> = listOf(),
) {
    override fun toString(): String {
        return "NoJumpAnswerItem(topic_id=$topic_id, content_type=$content_type, answer_id=$answer_id, answer_content=$answer_content)"
    }
}
