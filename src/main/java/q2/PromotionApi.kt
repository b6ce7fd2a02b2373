/*
 * Declares the Retrofit calls for promotion work: monthly task lists and details, calendar and
 * list views, client and branch pickers, task and service selection, and creating and answering
 * visit and survey records. Visit and survey calls largely mirror each other and differ mainly in
 * the record_visit or record_survey path segment. Records come in two kinds. no_logic records are
 * saved or completed with a NoJumpAnswer. logic records are stepped through with next and
 * complete, each carrying a JumpAnswer, and their first topic is saved with a NoJumpAnswer. Most
 * calls suspend and return BaseResponse. The task-detail, calendar and list-detail calls return a
 * Flow. getLocation targets an absolute external geocoder URL, not the base host.
 */
package q2

import cn.garvovia.hms.yidao.api.network.BaseResponse as DetailResponse
import cn.garvovia.hms.yidao.api.model.bean.JumpAnswer
import cn.garvovia.hms.yidao.api.model.bean.NoJumpAnswer
import cn.garvovia.hms.yidao.api.model.bean.RecordInfoNoJump
import cn.garvovia.hms.yidao.api.model.bean.RecordInfoWithJump
import cn.garvovia.hms.yidao.api.network.BaseResponse
import cn.garvovia.hms.yidao.api.network.ListRep
import cn.garvovia.hms.yidao.promotion.model.bean.CalendarDetailBean
import cn.garvovia.hms.yidao.promotion.model.bean.CreateRecordBean
import cn.garvovia.hms.yidao.promotion.model.bean.SelectClientCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.SelectMedicineCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.SelectServiceListBean
import cn.garvovia.hms.yidao.promotion.model.bean.SelectTaskListBean
import cn.garvovia.hms.yidao.promotion.model.bean.ServeListBean
import cn.garvovia.hms.yidao.promotion.model.bean.TaskDetailHeadCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.TaskListBean

import com.google.gson.JsonObject

import kotlinx.coroutines.flow.Flow

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PromotionApi {
    //年月推广任务列表
    @FormUrlEncoded
    @POST("/yidao/mapp/business/promotion/task/{cso}/lists")
    suspend fun listPromotionTasks(
        @Path("cso") cso: String,
        @Field("page") page: Int,
        @Field("page_size") page_size: Int,
        @Field("is_all")isAll: Int,
    ): BaseResponse<TaskListBean>

    //年月推广任务详情信息
    @POST("/yidao/mapp/business/promotion/task/{task}/detail")
    fun getTaskDetail(@Path("task") task: String): Flow<DetailResponse<TaskDetailHeadCardBean>>

    //日历详情
    @POST("/yidao/mapp/business/promotion/record_visit/{cso}/calendar/detail")
    fun getVisitCalendarDetail(@Path("cso") cso : String, @Body body : Any) : Flow<DetailResponse<CalendarDetailBean>>

    /**
     * This is the same request as getVisitCalendarDetail, but under the record_survey path. The
     * body is typed Any, so its JSON shape is whatever the converter makes of the object passed
     * in. Retrofit itself supports Call and suspend functions. The Flow return types used here and
     * by the other non-suspend calls therefore work only if a call adapter that produces Flow is
     * registered on the Retrofit instance. getVisitServeDetails and listVisitServes post to the
     * same record_visit lists path. listSurveyServeDetails and listSurveyServes post to the same
     * record_survey lists path. In each pair, one variant returns a Flow and the other suspends.
     */
    @POST("/yidao/mapp/business/promotion/record_survey/{cso}/calendar/detail")
    fun getSurveyCalendarDetail(@Path("cso") cso : String, @Body body : Any) : Flow<DetailResponse<CalendarDetailBean>>

    //日常拜访信息
    @POST("/yidao/mapp/business/promotion/record_visit/{cso}/lists")
    fun getVisitServeDetails(@Path("cso") cso : String, @Body body : Any) : Flow<DetailResponse<ServeListBean>>

    //问卷调研信息
    @POST("/yidao/mapp/business/promotion/record_survey/{cso}/lists")
    fun listSurveyServeDetails(@Path("cso") cso : String, @Body body : Any) : Flow<DetailResponse<ServeListBean>>

    //日常拜访筛选客户
    @POST("/yidao/mapp/business/promotion/record_visit/{cso}/lists")
    suspend fun listVisitServes(@Path("cso") cso: String,@Body map: Map<String, @JvmSuppressWildcards Any>): BaseResponse<ServeListBean>

    //客户上报 - 客户
    @POST("/yidao/mapp/business/promotion/record_visit/{record}/get_org")
    suspend fun getVisitClients(@Path("record") record:String, @Body map: Map<String, String>): BaseResponse<ListRep<SelectClientCardBean>>

    //客户上报 - 分支客户
    @POST("/yidao/mapp/business/promotion/record_visit/{record}/get_org_branch")
    suspend fun getVisitBranches(@Path("record") record:String, @Body map: Map<String, String>): BaseResponse<ListRep<SelectClientCardBean>>

    //日程选择的任务列表
    @POST("/yidao/mapp/business/promotion/record_visit/{cso}/task/{businessScene}/select")
    suspend fun selectVisitTasks(@Path("cso") cso: String,@Path("businessScene") businessPath:String): BaseResponse<SelectTaskListBean>

    //日程选择的服务项列表
    @POST("/yidao/mapp/business/promotion/record_visit/{task}/service_project/{businessScene}/select")
    suspend fun selectVisitServices(@Path("task") task: String,@Path("businessScene") businessPath:String): BaseResponse<SelectServiceListBean>


    //产品信息
    @POST("/yidao/mapp/global/drug/plat_drug/lists")
    suspend fun listPlatDrugs( @Body map: Map<String, @JvmSuppressWildcards Any>): BaseResponse<ListRep<SelectMedicineCardBean>>

    /**
     * 创建日程
     */
    @POST("/yidao/mapp/business/promotion/record_visit/{task}/{serviceProject}/create")
    suspend fun createVisitRecord(@Path("task") task: String,@Path("serviceProject") serviceProject : String): BaseResponse<CreateRecordBean>


    /***********************访谈**************************/
    //访谈详情
    @POST("/yidao/mapp/business/promotion/record_visit/{record}/no_logic/detail")
    suspend fun getVisitNoJumpDetail(@Path("record") record:Long): BaseResponse<RecordInfoNoJump>

    //访谈编辑提交
    @POST("/yidao/mapp/business/promotion/record_visit/{record}/no_logic/save")
    suspend fun saveVisitNoJump(@Path("record") record:Long,@Body req: NoJumpAnswer): BaseResponse<Any>

    //访谈提交
    @POST("/yidao/mapp/business/promotion/record_visit/{record}/no_logic/complete")
    suspend fun completeVisitNoJump(@Path("record") record:Long,@Body req: NoJumpAnswer): BaseResponse<Any>

    //访谈删除
    @POST("/yidao/mapp/business/promotion/record_visit/{record}/no_logic/delete")
    suspend fun deleteVisitNoJump(@Path("record") record:Long): BaseResponse<Any>

    /***********************本次访谈**************************/
    //本次访谈详情
    @POST("/yidao/mapp/business/promotion/record_visit/{record}/logic/detail")
    suspend fun getVisitJumpDetail(@Path("record") record:Long): BaseResponse<RecordInfoWithJump>

    //本次访谈下一跳
    @POST("/yidao/mapp/business/promotion/record_visit/{record}/logic/next")
    suspend fun nextVisitJump(@Path("record") record:Long,@Body req: JumpAnswer): BaseResponse<Any>

    //本次访谈完成
    @POST("/yidao/mapp/business/promotion/record_visit/{record}/logic/complete")
    suspend fun completeVisitJump(@Path("record") record:Long,@Body req: JumpAnswer): BaseResponse<Any>

    //本次访谈首题暂存
    @POST("/yidao/mapp/business/promotion/record_visit/{record}/logic/first_topic/save")
    suspend fun saveVisitFirstTopic(@Path("record") record:Long,@Body req: NoJumpAnswer): BaseResponse<Any>

    /***********************问卷调研**************************/

    //问卷调研详情
    @POST("/yidao/mapp/business/promotion/record_survey/{record}/no_logic/detail")
    suspend fun getSurveyNoJumpDetail(@Path("record") record:Long): BaseResponse<RecordInfoNoJump>

    //问卷调研编辑提交
    @POST("/yidao/mapp/business/promotion/record_survey/{record}/no_logic/save")
    suspend fun saveSurveyNoJump(@Path("record") record:Long,@Body req: NoJumpAnswer): BaseResponse<Any>

    //问卷调研提交
    @POST("/yidao/mapp/business/promotion/record_survey/{record}/no_logic/complete")
    suspend fun completeSurveyNoJump(@Path("record") record:Long,@Body req: NoJumpAnswer): BaseResponse<Any>

    /***********************问卷调研 - 本次问卷**************************/
    @POST("/yidao/mapp/business/promotion/record_survey/{record}/logic/detail")
    suspend fun getSurveyJumpDetail(@Path("record") record:Long): BaseResponse<RecordInfoWithJump>

    //本次问卷下一跳
    @POST("/yidao/mapp/business/promotion/record_survey/{record}/logic/next")
    suspend fun nextSurveyJump(@Path("record") record:Long,@Body req: JumpAnswer): BaseResponse<Any>

    //本次问卷完成
    @POST("/yidao/mapp/business/promotion/record_survey/{record}/logic/complete")
    suspend fun completeSurveyJump(@Path("record") record:Long,@Body req: JumpAnswer): BaseResponse<Any>

    //问卷调研筛选客户
    @POST("/yidao/mapp/business/promotion/record_survey/{cso}/lists")
    suspend fun listSurveyServes(@Path("cso") cso: String,@Body map: Map<String, @JvmSuppressWildcards Any>): BaseResponse<ServeListBean>

    //问卷调研 - 筛选任务
    @POST("/yidao/mapp/business/promotion/record_survey/{cso}/task/{businessScene}/select")
    suspend fun selectSurveyTasks(@Path("cso") cso: String,@Path("businessScene") businessPath:String): BaseResponse<SelectTaskListBean>

    //问卷调研 - 筛选服务项
    @POST("/yidao/mapp/business/promotion/record_survey/{task}/service_project/{businessScene}/select")
    suspend fun selectSurveyServices(@Path("task") task: String,@Path("businessScene") businessPath:String): BaseResponse<SelectServiceListBean>

    //问卷调研 - 创建问卷
    @POST("/yidao/mapp/business/promotion/record_survey/{task}/{serviceProject}/create")
    suspend fun createSurveyRecord(@Path("task") task: String,@Path("serviceProject") serviceProject : String): BaseResponse<CreateRecordBean>

    /*************************逆地址解析************************/
    @GET("https://apis.map.qq.com/ws/geocoder/v1/")
    fun getLocation(
        @Query("location") location: String,
        @Query("key") ak: String = "YOUR_MAP_API_KEY",
        @Query("get_poi") getPoi: Int = 1,
    ): Flow<JsonObject>
}
