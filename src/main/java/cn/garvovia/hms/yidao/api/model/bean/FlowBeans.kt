/*
 * Each field is a val with a default, so every class here has a no-argument constructor, and a
 * field left unset keeps its default.
 */
package cn.garvovia.hms.yidao.api.model.bean

// The flow-data search's beans (q2.FlowSearchApi), with the fields the flow screen reads.

class FlowKeyReqEntity(val keys: List<String>)

class FlowKeyInfo(val business_type: List<Key> = listOf()) {
    class Key(val label: String = "", val value: Int = 0)
}

class FlowThumbEntity(val total_count: Int = 0, val total_quantity: String = "", val org_count: Int = 0)

class FlowItemInfo(
    val business_date: String = "", val business_type_text: String = "", val org_name: String = "",
    val drug_name: String = "", val spec: String = "", val quantity: String = "", val unit: String = "", val area_text: String = "",
)
