// Part of the server stand-in (see StubServer.kt): the promotion endpoints. Pickers: client organisations
// (get_org / get_org_branch, filtered by type and name) and the platform drug list (keyword and paging).
package stubserver

import com.google.gson.JsonObject

private const val VISIT = "/yidao/mapp/business/promotion/record_visit/"

internal fun StubServer.promotionRoutes() {
    seed("seed-promotion.json")
    fun orgs(req: Req) = state.getAsJsonArray("orgs").map { it.asJsonObject }
        .filter { it["type"].asString == req.param("type") && it["name"].asString.contains(req.param("name").orEmpty()) }
    route(VISIT + "{record}/get_org") { req -> mapOf("list" to orgs(req).map { mapOf("id" to it["id"], "name" to it["name"]) }) }
    route(VISIT + "{record}/get_org_branch") { req -> mapOf("list" to orgs(req)) }
    route("/yidao/mapp/global/drug/plat_drug/lists") { req ->
        val keyword = req.param("keyword").orEmpty()
        val drugs = state.getAsJsonArray("drug_rows").map { it.asJsonArray }.map { r ->
            val keys = listOf("drug_id", "drug_name", "generic_name", "dosage", "spec", "conversion_ratio", "unit", "package_material", "production_company")
            JsonObject().apply { keys.forEachIndexed { i, k -> add(k, r[i]) }; addProperty("id", r[0].asLong * 10) }
        }.filter { d -> listOf("drug_name", "generic_name", "production_company").any { d[it].asString.contains(keyword) } }
        val size = req.param("page_size")?.toInt() ?: 20
        val page = req.param("page")?.toInt() ?: 1
        mapOf("list" to drugs.drop((page - 1) * size).take(size).map { mapOf("drug_info" to it) }, "total" to drugs.size)
    }
}
