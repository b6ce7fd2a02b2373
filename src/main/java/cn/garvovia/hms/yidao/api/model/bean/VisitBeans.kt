package cn.garvovia.hms.yidao.api.model.bean

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Parcelable
import com.blankj.utilcode.util.SizeUtils
import drawable.DrawableBuilder
import kotlinx.parcelize.Parcelize

// Visit beans (Gson): every constructor parameter has a default, so each class has a no-arg constructor.

/** The clock-in / update request body. picture and supplement_picture are uploaded file ids. */
class ClockReq(
    var address: String? = null,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var branch_id: Int = 0,
    var org_id: Int = 0,
    var picture: List<Long> = emptyList(),
    var visit_types: List<Int>? = null,
    var focus: List<Int>? = null,
    var hosp_dept: String? = null,
    var visitor_count: String? = null,
    var effect: Int = 0,
    var remarks: String? = null,
    var supplement_picture: List<Long>? = null,
)

class ClockResult(val id: Int = 0)

class ApplyVisitReq(val ids: List<Int> = emptyList())

/** A customer's branch; customId and clientName are the customer's, set when it is picked. */
@Parcelize
class ClientBranch(
    val branch_id: Int = 0,
    val branch_name: String = "",
    var customId: Int = 0,
    var clientName: String? = null,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
) : Parcelable {
    fun name() = joinName(clientName, branch_name)
}

internal fun joinName(org: String?, branch: String?) = listOf(org, branch).filter { !it.isNullOrEmpty() }.joinToString(" ")

class VisitClientItem(val id: Int = 0, val name: String = "", val branch: List<ClientBranch> = emptyList())

class TargetEntity(val label: String = "", val value: Int = 0) {
    var isSelect = false
}

class CustomerFocusItem(val label: String = "", val value: Int = 0) {
    var isSelect = false
}

class VisitResultItem(val label: String = "", val value: Int = 0) {
    var isSelect = false
}

class TargetReq(val keys: List<String> = listOf("visit_purpose"))
class CustomerFocusReq(val keys: List<String> = listOf("customer_focus"))
class VisitResultReq(val keys: List<String> = listOf("visiting_effect"))

class CustomerFocusInfo(val customer_focus: List<CustomerFocusItem> = emptyList())

class HptTimeInfo(val service_date: String = "")

/** A picture of a record; path is a local file not yet uploaded. Not a data class: see emptyVisitImg. */
class VisitImageItem(var id: Long = 0, var url: String = "", var path: String = "") {
    var canChange = true
}

/** A record's detail; a null field hides its row. results is set on the client. */
class VisitDetailInfo(
    val clock_in_at: String? = null,
    val address: String? = null,
    val latitude: String? = null,
    val longitude: String? = null,
    val normal_picture: List<VisitImageItem>? = null,
    val branch_id: Int = 0,
    val branch_name: String? = null,
    val org_id: Int = 0,
    val org_name: String? = null,
    val visit_types: List<Int>? = null,
    val visit_types_text: String? = null,
    val focus: List<Int>? = null,
    val focus_text: String? = null,
    val hosp_dept: String? = null,
    val visitor_count: String? = null,
    val effect: Int = 0,
    val supplement_picture: List<VisitImageItem>? = null,
    val remarks: String? = null,
    val submit_status: Int = 0,
) {
    var results: List<VisitResultItem>? = null
}

/** A row of the records list; visit_types is the purposes' text. */
class VisitRecordItem(
    val id: Int = 0,
    val clock_in_at: String = "",
    val address: String? = null,
    val visit_types: String? = null,
    val remarks: String? = null,
    val org_name: String? = null,
    val branch_name: String? = null,
    val submit_status: Int = 0,
) {
    val isApplied get() = submit_status == 1
    var isSelected = false

    fun name() = joinName(org_name, branch_name)

    /** The status chip's background: light green once submitted, light orange before. */
    fun statusBg(): Drawable = DrawableBuilder.newBuilder().radius(SizeUtils.dp2px(4f))
        .solidColor(Color.parseColor(if (isApplied) "#1A67C23A" else "#1AE6A23C")).build()
}

class VisitSearchClientItem(val id: Int = 0, val name: String = "")

class VisitSearchAddressItem(val address: String = "")

/** The list's footer row. */
class EmptyItem(var emptyTip: String = "没有更多了")
