// Part of the server stand-in (see StubServer.kt): the visit clock-in and records endpoints, state from
// seed-visit.json (customers with their branches' coordinates, the dictionaries, the visit records).
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import response.ResponseCode

/**
 * Serves the visit endpoints from the seeded JSON state. Store and update check the chosen org and
 * branch through write, which copies the body's fields into the record and adds the org and branch
 * names and the label text. List filters by date prefix, org and address, and pages its results
 * only when type is not 1. Records live in state["visits"] and are changed in place, so a batch
 * submit sets submit_status to 1 and later updates to those records fail.
 */
private const val VISIT = "/yidao/mapp/business/visit/"

internal fun StubServer.visitRoutes() {
    seed("seed-visit.json")
    /** The server's clock: the state's "service_date" when a test sets one, else now. */
    fun now() = state["service_date"]?.asString ?: SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())
    fun dict(key: String) = state["dict"].asJsonObject[key].asJsonArray.map { it.asJsonObject }
    fun orgs() = state["visit_orgs"].asJsonArray.map { it.asJsonObject }
    fun visits() = state["visits"].asJsonArray.map { it.asJsonObject }
    fun visit(id: String?) = visits().firstOrNull { it["id"].asString == id } ?: throw Fail(100002, "拜访记录不存在")
    fun labels(key: String, values: JsonElement?) = values?.asJsonArray?.map { it.asInt }.orEmpty()
        .let { vs -> dict(key).filter { it["value"].asInt in vs }.joinToString(",") { it["label"].asString } }
    fun pictures(ids: JsonElement?) = JsonArray().apply {
        ids?.asJsonArray?.forEach { id -> add(JsonObject().apply { addProperty("id", id.asLong); addProperty("url", "$baseUrl/files/$id") }) }
    }
    /** Writes a clock-in / update body into record [r]; the branch must be one of the org's and still valid. */
    fun write(r: JsonObject, body: JsonObject) {
        val org = orgs().firstOrNull { it["id"].asInt == body["org_id"]?.asInt }
        val branch = org?.get("branch")?.asJsonArray?.map { it.asJsonObject }?.firstOrNull { it["branch_id"].asInt == body["branch_id"]?.asInt }
        if (branch == null || branch["invalid"]?.asBoolean == true) throw Fail(100003, "所选客户已失效，请重新选择")
        for (k in listOf("address", "latitude", "longitude", "branch_id", "org_id", "visit_types", "focus", "hosp_dept", "visitor_count", "effect", "remarks")) {
            body[k]?.let { r.add(k, it) }
        }
        r.add("org_name", org["name"])
        r.add("branch_name", branch["branch_name"])
        r.addProperty("visit_types_text", labels("visit_purpose", body["visit_types"]))
        r.addProperty("focus_text", labels("customer_focus", body["focus"]))
        pictures(body["picture"]).takeIf { it.size() > 0 }?.let { r.add("normal_picture", it) }
        body["supplement_picture"]?.let { r.add("supplement_picture", pictures(it)) }
    }

    route("/yidao/mapp/global/service_date/get_service_date") { mapOf("service_date" to now()) }
    route(VISIT + "get_org_branch") { req ->
        mapOf("list" to orgs().filter { it["name"].asString.contains(req.param("keyword").orEmpty()) })
    }
    route(VISIT + "list") { req ->
        fun p(k: String) = req.param(k)?.takeIf { it.isNotEmpty() }
        val day = { r: JsonObject -> r["clock_in_at"].asString.take(10) }
        val all = visits().filter { r ->
            (p("type") != "1" || r["submit_status"].asInt == 0) && p("start_date").let { it == null || day(r) >= it } &&
                p("end_date").let { it == null || day(r) <= it } && p("org_id").let { it == null || r["org_id"].asString == it } &&
                p("address").let { it == null || r["address"].asString == it }
        }.sortedBy { it["clock_in_at"].asString }
        val size = p("page_size")?.toInt() ?: 10
        val page = if (p("type") == "1") all else all.drop(((p("page")?.toInt() ?: 1) - 1) * size).take(size)
        mapOf("list" to page.map { r -> r.deepCopy().apply { add("visit_types", r["visit_types_text"]) } })
    }
    route(VISIT + "get_visit_org") { req ->
        mapOf("list" to orgs().filter { it["name"].asString.contains(req.param("keyword").orEmpty()) }.map { mapOf("id" to it["id"], "name" to it["name"]) })
    }
    route(VISIT + "get_position") { req ->
        val org = req.param("org_id")
        mapOf("list" to visits().filter { org == null || it["org_id"].asString == org }.map { it["address"].asString }
            .filter { it.contains(req.param("keyword").orEmpty()) }.distinct().map { mapOf("address" to it) })
    }
    route(VISIT + "store") { req ->
        val r = JsonObject().apply {
            addProperty("id", nextId())
            addProperty("clock_in_at", now())
            addProperty("submit_status", 0)
            add("normal_picture", JsonArray())
            add("supplement_picture", JsonArray())
        }
        write(r, req.json!!.asJsonObject)
        state["visits"].asJsonArray.add(r)
        mapOf("id" to r["id"])
    }
    route(VISIT + "{id}/detail") { req -> visit(req.vars["id"]) }
    route(VISIT + "{id}/update") { req ->
        val r = visit(req.vars["id"])
        if (r["submit_status"].asInt == 1) throw Fail(100004, "已提交，不可修改")
        write(r, req.json!!.asJsonObject)
    }
    route(VISIT + "record/batch_submit") { req ->
        val records = req.json!!.asJsonObject["ids"]?.asJsonArray?.map { visit(it.asString) }.orEmpty()
        if (records.isEmpty()) throw Fail(100005, "请选择要提交的记录")
        records.forEach { it.addProperty("submit_status", 1) }
        // the success envelope, with the message the app shows
        throw Fail(ResponseCode.successCode(), "提交成功")
    }
}
