package cn.garvovia.hms.yidao.promotion.model.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A promotion task's detail: its areas (a task's "all areas" page shows them). */
class TaskDetailHeadCardBean(val areas: List<TaskArea> = listOf()) {
    @Parcelize
    class TaskArea(val province_name: String = "", val city_name: String = "", val region_name: String = "") : Parcelable
}
