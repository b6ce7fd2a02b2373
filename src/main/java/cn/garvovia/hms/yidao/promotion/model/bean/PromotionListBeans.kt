/*
 * Plain response models for the promotion endpoints. Every field has a default, so an instance
 * exists even when a key is absent from the answer. Paged beans carry a list and, in some, a
 * total.
 */
package cn.garvovia.hms.yidao.promotion.model.bean

// Response pages of the promotion endpoints (PromotionApi), with the fields the app reads.

class TaskListBean(val list: List<SelectTaskCardBean> = listOf(), val total: Int = 0)

class CalendarDetailBean(val days: List<Day> = listOf()) {
    class Day(val date: String = "", val count: Int = 0)
}

class ServeListBean(val list: List<Serve> = listOf(), val total: Int = 0) {
    /**
     * is_logic is read as a flag: openRecord treats 1 as true and any other value as false.
     */
    class Serve(
        val id: Long = 0, val org_name: String = "", val task_name: String = "", val service_name: String = "",
        val business_date: String = "", val status: Int = 0, val status_text: String = "", val is_logic: Int = 0,
    )
}

class SelectTaskListBean(val list: List<Task> = listOf()) {
    class Task(val id: Int = 0, val task_name: String = "")
}

class SelectServiceListBean(val list: List<Service> = listOf()) {
    class Service(val id: Int = 0, val name: String = "", val is_logic: Int = 0)
}

class CreateRecordBean(val record_id: Long = 0, val is_logic: Int = 0)
