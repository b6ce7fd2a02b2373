/*
 * Keeps the visitor count as entered text and requires it to be non-empty before copying it
 * unchanged into the request.
 */
package visit.clock

import cn.garvovia.hms.yidao.api.model.bean.ClockReq

class VisitorCountItem : VisitItem {
    override val type = 7

    var visitorCount = ""

    override suspend fun applyTo(req: ClockReq) {
        if (visitorCount.isEmpty()) {
            fail("请输入拜访人数")
        }
        req.visitor_count = visitorCount
    }

    override fun clear() {
        visitorCount = ""
    }

}
