package clock

import cn.garvovia.hms.yidao.api.model.bean.CustomerFocusItem
import cn.garvovia.hms.yidao.api.model.bean.TargetEntity

/** A row of the clock-in or edit list (visit.clock.VisitItem extends it). */
interface ClockItem

/** What the clock-in rows ask of their screen (ClockingFragment). */
interface ClockView {
    fun showCustomerFocus(items: List<CustomerFocusItem>?)
    fun showTargets(targets: List<TargetEntity>?)
    fun requestCameraPermission()
    fun clockIn()
    fun resetLocation()
    fun checkLocationAndClock()
    fun checkClientDistance(latitude: Double, longitude: Double): Boolean
}

/** What the edit rows ask of their screen (VisitEditActivity). */
interface VisitActions {
    fun startCamera()
    fun selectClient()
    fun save()
    fun customerFocus(selected: List<CustomerFocusItem>?)
    fun target(selected: List<TargetEntity>?)
    fun apply()
    fun canEdit(): Boolean
}
