// Part of the server stand-in (see StubServer.kt): promotion records, visit (record_visit) and survey
// (record_survey). State "record_sheets" (seed-record.json): {id, scene 1 visit / 2 survey, is_logic, status, ...,
// topics, answers {topic id: [values]}, skip_topic_ids}. The detail gives each topic its saved values and their
// display texts; save/next store answers, complete also checks required topics (no_logic complete only), delete
// removes the record.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

private const val RECORD = "/yidao/mapp/business/promotion/{scene}/{record}/"

internal fun StubServer.recordRoutes() {
    seed("seed-record.json")
    fun sheets() = state.getAsJsonArray("record_sheets")
    fun sheet(req: Req) = sheets().map { it.asJsonObject }.firstOrNull { it["id"].asString == req.vars["record"] }
        ?: throw Fail(404, "记录不存在")
    fun JsonObject.list(key: String) = getAsJsonArray(key)?.map { it.asJsonObject } ?: listOf()
    fun topics(r: JsonObject) = r.list("topics").flatMap { listOf(it) + it.list("children") }
    fun obj(vararg kv: Pair<String, Any?>) = gson.toJsonTree(mapOf(*kv))
    fun name(id: JsonElement) = state.getAsJsonArray("orgs").map { it.asJsonObject }
        .flatMap { o -> listOf(o["id"] to o["name"]) + o.list("branches").map { it["branch_id"] to it["branch_name"] } }
        .firstOrNull { it.first.asLong == id.asLong }?.second
    fun texts(type: Int, values: JsonArray): List<JsonElement> = when (type) {
        11 -> values.map { obj("id" to it, "url" to "$baseUrl/files/${it.asLong}", "name" to "") }
        12 -> values.mapNotNull { v -> state.getAsJsonArray("drug_rows").map { it.asJsonArray }.firstOrNull { it[0].asLong == v.asLong } }.map { r ->
            JsonObject().apply { DRUG_KEYS.forEachIndexed { i, k -> addProperty(k, r[i].asString) } }
        }
        13, 14 -> values.map { obj("name" to name(it)) }
        16 -> listOf(obj("name" to values.joinToString("/") { state.getAsJsonObject("area_names")[it.asLong.toString()].asString }))
        else -> listOf()
    }
    fun show(r: JsonObject, t: JsonObject): JsonObject = t.deepCopy().apply {
        val values = r.getAsJsonObject("answers")[t["id"].asString]?.asJsonArray ?: JsonArray()
        add("values", values)
        add("texts", gson.toJsonTree(texts(t["type"].asInt, values)))
        addProperty("record_id", r["id"].asInt)
        if (has("children")) add("children", gson.toJsonTree(t.list("children").map { show(r, it) }))
    }
    fun detail(req: Req) = sheet(req).let { r ->
        JsonObject().apply {
            listOf("id", "status", "status_text", "org_name", "task_name", "business_date", "skip_topic_ids").forEach { add(it, r[it]) }
            add("topics", gson.toJsonTree(r.list("topics").map { show(r, it) }))
        }
    }
    fun posted(req: Req) = req.json!!.asJsonObject.list("answers").associate { it["topic_id"].asString to it["answer_content"].asJsonArray }
    fun store(req: Req, complete: Boolean = false, check: Boolean = complete): Unit = sheet(req).let { r ->
        val answers = posted(req)
        if (check) topics(r).firstOrNull { t ->
            t["is_require"]?.asInt == 1 && (answers[t["id"].asString] ?: r.getAsJsonObject("answers")[t["id"].asString])?.asJsonArray?.size() ?: 0 == 0
        }?.let { throw Fail(400, "请填写必填项：${it["title"].asString}") }
        answers.forEach { (id, values) -> r.getAsJsonObject("answers").add(id, values) }
        req.json!!.asJsonObject["skip_topic_ids"]?.let { r.add("skip_topic_ids", it) }
        if (complete) {
            r.addProperty("status", 2)
            r.addProperty("status_text", "已完成")
        }
    }
    route(RECORD + "no_logic/detail") { detail(it) }
    route(RECORD + "logic/detail") { detail(it) }
    route(RECORD + "no_logic/save") { store(it) }
    route(RECORD + "logic/next") { store(it) }
    route(RECORD + "logic/first_topic/save") { store(it) }
    route(RECORD + "no_logic/complete") { store(it, true) }
    route(RECORD + "logic/complete") { store(it, true, false) }
    route(RECORD + "no_logic/delete") { req -> sheets().remove(sheet(req)); Unit }
}

private val DRUG_KEYS = listOf("drug_id", "drug_name", "generic_name", "dosage", "spec", "conversion_ratio", "unit", "package_material", "production_company")
