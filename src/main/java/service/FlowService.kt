package service

import cn.garvovia.hms.yidao.api.router.api.promotion.FlowApi
import com.blankj.utilcode.util.Utils
import router.RouterNavigator

private var flowService: FlowApi? = null

/** The flow-data service registered under "/promotionGroup/FlowService", made once and initialised. */
fun flowApi(): FlowApi = flowService ?: (RouterNavigator.find("/promotionGroup/FlowService")!!
    .getDeclaredConstructor().newInstance() as FlowApi).also {
    it.init(Utils.getApp())
    flowService = it
}
