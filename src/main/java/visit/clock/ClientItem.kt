/*
 * Holds the chosen client branch and copies its branch_id and customId into the request, calling
 * fail when none is chosen.
 */
package visit.clock

import cn.garvovia.hms.yidao.api.model.bean.ClientBranch
import cn.garvovia.hms.yidao.api.model.bean.ClockReq

/**
 * 选择客户
 */
class ClientItem : VisitItem {
    override val type: Int = 2

    /**
     * 分院信息
     */
    var client: ClientBranch? = null

    override suspend fun applyTo(req: ClockReq) {
        if (client == null) {
            fail("请选择拜访客户")
        }
        req.branch_id = client!!.branch_id
        req.org_id = client!!.customId
    }

    /**
     * Shows the prompt text both when no client is set and when its name is empty.
     */
    fun getClientName() = client?.name()?.ifEmpty {
        "请选择拜访客户"
    } ?: "请选择拜访客户"

    override fun clear() {
        client = null
    }
}
