package cn.garvovia.hms.yidao.api.router.api.promotion

import android.content.Context

/** The flow-data service (route "/promotionGroup/FlowService"). */
interface FlowApi {
    suspend fun checkFlowPermission(block: (Boolean) -> Unit)
    fun init(context: Context?)
}
