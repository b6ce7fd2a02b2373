package service

import cn.garvovia.hms.yidao.api.router.api.promotion.FlowApi
import com.blankj.utilcode.util.Utils
import router.RouterNavigator

private var flowService: FlowApi? = null

/**
 * The flow-data service registered under "/promotionGroup/FlowService", made once and initialised. Without
 * one, flow search is not permitted.
 */
fun flowApi(): FlowApi = flowService ?: (RouterNavigator.find("/promotionGroup/FlowService")
    ?.getDeclaredConstructor()?.newInstance() as? FlowApi)?.also {
    it.init(Utils.getApp())
    flowService = it
} ?: NoFlowService

private object NoFlowService : FlowApi {
    override suspend fun checkFlowPermission(block: (Boolean) -> Unit) = block(false)

    override fun init(context: android.content.Context?) {}
}
