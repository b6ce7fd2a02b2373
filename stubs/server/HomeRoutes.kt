// Part of the server stand-in (see StubServer.kt): the promotion home. Tasks (this month's or all,
// paged) and a task's areas; the visit and survey calendars (counts per day, a day's records, from the record
// sheets of RecordRoutes); the flow-data search (counts and list under every filter, paged) and the dictionary.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.YearMonth

private const val PROMOTION = "/yidao/mapp/business/promotion/"
private const val FLOW = "/yidao/mapp/business/flowdata/search/"

internal fun StubServer.homeRoutes() {
    seed("seed-home.json")
    val month = { YearMonth.now().toString() }
    fun rows(key: String, keys: String) = state.getAsJsonArray(key).map { r ->
        JsonObject().apply {
            keys.split(",").forEachIndexed { i, k -> add(k, r.asJsonArray[i]) }
        }
    }
    fun page(req: Req, list: List<Any>): Map<String, Any> {
        val size = req.param("page_size")?.toInt() ?: 20
        return mapOf("list" to list.drop(((req.param("page")?.toInt() ?: 1) - 1) * size).take(size), "total" to list.size)
    }

    fun tasks() = rows("task_rows", "id,task_name,status,status_text,tdl_org_name,start_date,end_date,area_count,area_text,drug").onEach { t ->
        val id = t.remove("drug")
        val drug = state.getAsJsonArray("drug_rows").map { it.asJsonArray }.first { it[0] == id }
        t.add("drug_info", JsonObject().apply { "drug_id,drug_name,generic_name,dosage,spec,conversion_ratio,unit".split(",").forEachIndexed { i, k -> add(k, drug[i]) } })
    }
    route(PROMOTION + "task/{cso}/lists") { req ->
        val m = month()
        page(req, tasks().filter { req.param("is_all") == "1" || it["start_date"].asString <= "$m-31" && it["end_date"].asString >= "$m-01" })
    }
    route(PROMOTION + "task/{task}/detail") { req ->
        val task = tasks().firstOrNull { it["id"].asString == req.vars["task"] } ?: throw Fail(404, "任务不存在")
        task.add("areas", JsonArray().apply {
            state.getAsJsonObject("task_areas")[req.vars["task"]]?.asJsonArray?.forEach { a ->
                add(JsonObject().apply { listOf("province_name", "city_name", "region_name").forEachIndexed { i, k -> add(k, a.asJsonArray[i]) } })
            }
        })
        task
    }

    fun records(scene: Int) = state.getAsJsonArray("record_sheets").map { it.asJsonObject }.filter { it["scene"].asInt == scene }
    for ((scene, path) in listOf(1 to "record_visit/", 2 to "record_survey/")) {
        route(PROMOTION + path + "{cso}/calendar/detail") { req ->
            val days = records(scene).map { it["business_date"].asString }.filter { it.startsWith(req.param("month")!!) }
            mapOf("days" to days.groupingBy { it }.eachCount().map { (date, count) -> mapOf("date" to date, "count" to count) })
        }
        route(PROMOTION + path + "{cso}/lists") { req ->
            page(req, records(scene).filter { r -> req.param("date")?.let { r["business_date"].asString == it } ?: true })
        }
    }

    fun flows(req: Req): List<JsonObject> {
        val q = req.json!!.asJsonObject
        fun ints(k: String) = q[k]?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt }
        val types = state.getAsJsonObject("dict").getAsJsonArray("business_type").map { it.asJsonObject }
        return rows("flow_rows", "business_date,business_type,org_name,drug_name,spec,quantity,unit,area_ids,area_text").filter { f ->
            val date = f["business_date"].asString
            req.param("business_date_start")?.let { date >= it } != false && req.param("business_date_end")?.let { date <= it } != false &&
                ints("business_type")?.contains(f["business_type"].asInt) != false &&
                ints("search_areas")?.all { a -> f["area_ids"].asJsonArray.any { it.asInt == a } } != false &&
                req.param("search_drug_info")?.let { f["drug_name"].asString.contains(it) } != false &&
                req.param("search_org_name")?.let { f["org_name"].asString.contains(it) } != false
        }.onEach { f -> f.add("business_type_text", types.first { it["value"] == f["business_type"] }["label"]) }
    }
    route(FLOW + "lists_count") { req ->
        val list = flows(req)
        mapOf("total_count" to list.size, "total_quantity" to list.sumOf { it["quantity"].asInt }.toString(),
            "org_count" to list.map { it["org_name"] }.distinct().size)
    }
    route(FLOW + "flow_detail_lists") { req -> page(req, flows(req)) }
    route("/yidao/mapp/global/dict/get_by_keys") { req ->
        req.json!!.asJsonObject["keys"].asJsonArray.associate { it.asString to state.getAsJsonObject("dict")[it.asString] }
    }
}
