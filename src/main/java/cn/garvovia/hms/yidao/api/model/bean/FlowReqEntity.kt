/*
 * Holds the filters and paging for a flow query; reset nulls every filter, areas included, but
 * leaves page and page_size unchanged.
 */
package cn.garvovia.hms.yidao.api.model.bean

data class FlowReqEntity(
    var business_date_end: String? = null,
    var business_date_start: String? = null,
    var business_type: MutableList<Int>? = null,
    var search_areas: MutableList<Int>? = null,
    var search_drug_info: String? = null,
    var search_org_name: String? = null,
    var page: Int = 1,
    var page_size: Int = 10
) {
    fun reset() {
        this.business_date_end = null
        this.business_date_start = null
        this.business_type = null
        this.search_areas = null
        this.areas = null
        this.search_drug_info = null
        this.search_org_name = null
    }

    /**
     * Declared in the body, so the data class's equals, hashCode, copy and toString ignore it.
     */
    var areas: String? = null
}
