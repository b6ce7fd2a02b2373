package visit.clock

import clock.ClockItem
import cn.garvovia.hms.yidao.api.model.bean.ClockReq
import cn.garvovia.hms.yidao.api.model.bean.CustomerFocusItem
import cn.garvovia.hms.yidao.api.model.bean.VisitImageItem
import cn.garvovia.hms.yidao.api.model.bean.emptyVisitImg
import oss.OssUploader

/** A row of the clock-in / edit form: [applyTo] writes it into the request or fails with its message. */
interface VisitItem : ClockItem {
    val type: Int

    suspend fun applyTo(req: ClockReq)

    fun clear()

    fun fail(msg: String): Nothing = throw ValidationException(msg)
}

/** 客户关注点 */
class CustomContentItem : VisitItem {
    override val type = 5

    var targets: List<CustomerFocusItem>? = null
        set(value) {
            field = value
            targetText = value.orEmpty().joinToString(",") { it.label }
        }

    var targetText = ""

    val content get() = targetText.ifEmpty { "请选择客户关注点" }

    fun setFocusItems(items: List<CustomerFocusItem>) {
        targets = items
    }

    override suspend fun applyTo(req: ClockReq) {
        if (targets.isNullOrEmpty()) fail("请选择客户关注点")
        req.focus = targets!!.map { it.value }
    }

    override fun clear() {
        targets = null
    }
}

/** 拜访科室 */
class DepartmentItem : VisitItem {
    override val type = 6
    var department = ""

    override suspend fun applyTo(req: ClockReq) {
        if (department.isEmpty()) fail("请输入拜访科室")
        req.hosp_dept = department
    }

    override fun clear() {
        department = ""
    }
}

/** The detail's clock-in time (read only). */
class TimeItem(val visitTime: String) : VisitItem {
    override val type = 11
    override suspend fun applyTo(req: ClockReq) {}
    override fun clear() {}
}

/** The detail's address; the coordinates come as text. */
class AddressItem : VisitItem {
    override val type = 12
    var address = ""
    var latitude = ""
    var longitude = ""

    override suspend fun applyTo(req: ClockReq) {
        req.address = address
        req.latitude = latitude.toDoubleOrNull() ?: 0.0
        req.longitude = longitude.toDoubleOrNull() ?: 0.0
    }

    override fun clear() {}
}

/**
 * The detail's pictures: the proof photos ([isVisit], read only) or the supplementary ones, which may hold
 * the shared emptyVisitImg slot and local files that are uploaded on save.
 */
class PictureItem(val pictures: MutableList<VisitImageItem>, val isVisit: Boolean = false) : VisitItem {
    override val type = 13
    val images get() = pictures
    var canEdit = false
    val showCount get() = canEdit

    /** Puts a taken photo in place of the empty slot; the slot comes back while fewer than five. */
    fun replace(path: String) {
        pictures.remove(emptyVisitImg)
        pictures.add(VisitImageItem(path = path))
        if (pictures.size < 5) pictures.add(emptyVisitImg)
    }

    override suspend fun applyTo(req: ClockReq) {
        val real = pictures.filter { it !== emptyVisitImg }
        if (isVisit) {
            req.picture = real.map { it.id }
            return
        }
        real.filter { it.id == 0L && it.path.isNotEmpty() }.forEach { p ->
            OssUploader.upload(p.path, "mr/visit/supplement", 0)?.let { p.id = it.id; p.url = it.url }
        }
        req.supplement_picture = real.filter { it.id != 0L }.map { it.id }
    }

    override fun clear() {}
}

/** The save/submit row; present only while the record can be edited. */
class EditItem : VisitItem {
    override val type = 14
    override suspend fun applyTo(req: ClockReq) {}
    override fun clear() {}
}
