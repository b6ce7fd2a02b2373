package cn.garvovia.hms.yidao.promotion.model.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The records search: a date range (yyyy-MM-dd), a customer and an address; null fields don't filter. */
@Parcelize
class VisitSearchConditions(
    var start_date: String? = null,
    var end_date: String? = null,
    var org_id: Int? = null,
    var org_name: String? = null,
    var address: String? = null,
) : Parcelable {
    /** The search box's text. */
    fun condition() = listOfNotNull(
        listOfNotNull(start_date, end_date).joinToString("至").ifEmpty { null }, org_name, address
    ).joinToString(" ").ifEmpty { "查询打卡记录" }

    /** The filters of the list request. */
    fun toMap(): Map<String, Any> = listOf("start_date" to start_date, "end_date" to end_date, "org_id" to org_id, "address" to address)
        .mapNotNull { (k, v) -> v?.let { k to it } }.toMap()
}
