/*
 * Declares the Retrofit calls for enterprise visits: looking up clients, branches and addresses,
 * listing visits, reading the service date, storing and updating a clock record, batch submitting,
 * reading a record's detail and fetching dictionary values. Every call suspends and returns the
 * BaseResponse wrapper. The lookup and list calls take a free-form map body, so the caller chooses
 * the filter keys.
 */
package q2

import cn.garvovia.hms.yidao.api.model.bean.ApplyVisitReq
import cn.garvovia.hms.yidao.api.model.bean.ClockReq
import cn.garvovia.hms.yidao.api.model.bean.ClockResult
import cn.garvovia.hms.yidao.api.model.bean.CustomerFocusInfo
import cn.garvovia.hms.yidao.api.model.bean.CustomerFocusReq
import cn.garvovia.hms.yidao.api.model.bean.HptTimeInfo
import cn.garvovia.hms.yidao.api.model.bean.TargetInfo
import cn.garvovia.hms.yidao.api.model.bean.TargetReq
import cn.garvovia.hms.yidao.api.model.bean.VisitClientItem
import cn.garvovia.hms.yidao.api.model.bean.VisitDetailInfo
import cn.garvovia.hms.yidao.api.model.bean.VisitRecordItem
import cn.garvovia.hms.yidao.api.model.bean.VisitResultInfo
import cn.garvovia.hms.yidao.api.model.bean.VisitResultReq
import cn.garvovia.hms.yidao.api.model.bean.VisitSearchAddressItem
import cn.garvovia.hms.yidao.api.model.bean.VisitSearchClientItem
import cn.garvovia.hms.yidao.api.network.BaseResponse
import cn.garvovia.hms.yidao.api.network.ListRep

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface VisitApi {

    /**
     * 客户列表查询（title）
     */
    @POST("/yidao/mapp/business/visit/get_visit_org")
    suspend fun getVisitOrg(@Body map: Map<String, @JvmSuppressWildcards Any>): BaseResponse<ListRep<VisitSearchClientItem>>

    /**
     * 客户列表查询（内容）
     */
    @POST("/yidao/mapp/business/visit/get_org_branch")
    suspend fun getOrgBranch(@Body map: Map<String, @JvmSuppressWildcards Any>): BaseResponse<ListRep<VisitClientItem>>

    /**
     * 客户地址查询
     */
    @POST("/yidao/mapp/business/visit/get_position")
    suspend fun getVisitPosition(@Body map: Map<String, @JvmSuppressWildcards Any>): BaseResponse<ListRep<VisitSearchAddressItem>>

    /**
     * 访企列表查询
     */
    @POST("/yidao/mapp/business/visit/list")
    suspend fun listVisits(@Body map: Map<String, @JvmSuppressWildcards Any>): BaseResponse<ListRep<VisitRecordItem>>

    /**
     * 查询服务日期
     */
    @POST("/yidao/mapp/global/service_date/get_service_date")
    suspend fun getServiceDate(): BaseResponse<HptTimeInfo>

    /**
     * All records go in one ApplyVisitReq. The data type is Any, so only the wrapper itself is
     * interpreted.
     */
    @POST("/yidao/mapp/business/visit/record/batch_submit")
    suspend fun submitVisitRecords(@Body req: ApplyVisitReq): BaseResponse<Any>

    /**
     * getCustomerFocus, getTargetInfo, getVisitResult and FlowSearchApi.getFlowKeys all post to
     * the same dictionary path. They differ only in the request type sent and the response type
     * the converter parses into.
     */
    @POST("/yidao/mapp/global/dict/get_by_keys")
    suspend fun getCustomerFocus(@Body req: CustomerFocusReq): BaseResponse<CustomerFocusInfo>

    /**
     * Creates a record from a ClockReq and returns a ClockResult. updateVisitRecord sends the same
     * ClockReq type to edit an existing record.
     */
    @POST("/yidao/mapp/business/visit/store")
    suspend fun saveClock(@Body req: ClockReq): BaseResponse<ClockResult>

    /**
     * Record ids here are Int, while the promotion record calls use Long.
     */
    @POST("/yidao/mapp/business/visit/{record}/detail")
    suspend fun getVisitDetail(@Path("record") record: Int): BaseResponse<VisitDetailInfo>

    @POST("/yidao/mapp/global/dict/get_by_keys")
    suspend fun getTargetInfo(@Body req: TargetReq): BaseResponse<TargetInfo>

    @POST("/yidao/mapp/global/dict/get_by_keys")
    suspend fun getVisitResult(@Body req: VisitResultReq): BaseResponse<VisitResultInfo>

    /**
     * visitRecordId fills the {record} segment. The reply data is untyped, so only the wrapper is
     * read.
     */
    @POST("/yidao/mapp/business/visit/{record}/update")
    suspend fun updateVisitRecord(
        @Path("record") visitRecordId : Int,
        @Body req: ClockReq
    ): BaseResponse<Any>
}
