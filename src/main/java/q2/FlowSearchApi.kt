/*
 * Declares the Retrofit calls for flow-data search: a permission check with no body, a folded
 * count and a per-subcategory detail list, and a dictionary lookup by keys. The count and the
 * detail list take the same FlowReqEntity, so one request object can drive both. Every call
 * suspends and returns the BaseResponse wrapper.
 */
package q2

import cn.garvovia.hms.yidao.api.model.bean.FlowItemInfo
import cn.garvovia.hms.yidao.api.model.bean.FlowKeyInfo
import cn.garvovia.hms.yidao.api.model.bean.FlowKeyReqEntity
import cn.garvovia.hms.yidao.api.model.bean.FlowReqEntity
import cn.garvovia.hms.yidao.api.model.bean.FlowThumbEntity
import cn.garvovia.hms.yidao.api.network.BaseResponse
import cn.garvovia.hms.yidao.api.network.ListRep

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Each path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path the base URL has.
 */
interface FlowSearchApi {

    //允许查询当前登录的收费客户
    @POST("/yidao/mapp/business/flowdata/search/check_search_permission")
    suspend fun checkSearchPermission(): BaseResponse<Any>

    //获取流向数据折叠部分
    @POST("/yidao/mapp/business/flowdata/search/lists_count")
    suspend fun countFlowLists(@Body body: FlowReqEntity): BaseResponse<FlowThumbEntity>

    //获取按照小类分类
    @POST("/yidao/mapp/business/flowdata/search/flow_detail_lists")
    suspend fun listFlowDetails(@Body body: FlowReqEntity): BaseResponse<ListRep<FlowItemInfo>>

    // 流向意见
    @POST("/yidao/mapp/global/dict/get_by_keys")
    suspend fun getFlowKeys(@Body keys: FlowKeyReqEntity): BaseResponse<FlowKeyInfo>
}
