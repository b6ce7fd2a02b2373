/*
 * Carries the clock-in address and coordinates and copies them into the request once all three are
 * set.
 */
package visit.clock

import cn.garvovia.hms.yidao.api.model.bean.ClockReq

class LocationItem : VisitItem {
    override val type: Int = 1

    var address: String? = null
    var latitude = 0.0
    var longitude = 0.0

    override suspend fun applyTo(req: ClockReq) {
        // A coordinate of exactly 0.0 counts as unset, which is the value reset restores.
        if (address.isNullOrEmpty() || longitude == 0.0 || latitude == 0.0) {
            fail("请完成打卡定位")
        }
        req.address = address
        req.latitude = latitude
        req.longitude = longitude
    }

    /**
     * clear leaves the location untouched; only reset wipes it.
     */
    override fun clear() {}

    fun reset() {
        address = null
        latitude = 0.0
        longitude = 0.0
    }

}
