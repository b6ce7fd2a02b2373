/*
 * Keeps free-text remarks, copies them into the request without any check, and blanks them on
 * clear.
 */
package visit.clock

import cn.garvovia.hms.yidao.api.model.bean.ClockReq

class RemarksItem : VisitItem {
    override val type: Int = 9

    var remarks = ""

    override suspend fun applyTo(req: ClockReq) {
        req.remarks = remarks
    }

    override fun clear() {
        remarks = ""
    }
}
