/*
 * Fetches promotion service records, calendar details and task headers as suspend calls. Each
 * method builds a PromotionApi through ApiFactory, wraps the call in the inherited request helper,
 * and suspends on first() for the first emitted response. Every method except the task lookup
 * sends the tenant id from AppConfig along with the caller's parameter map.
 */
package promotion.repo

import androidx.lifecycle.MutableLiveData

import app.base.BaseRepository
import config.AppConfig
import app.network.ApiFactory
import app.state.LoadState
import cn.garvovia.hms.yidao.api.network.BaseResponse as DetailResponse
import cn.garvovia.hms.yidao.promotion.model.bean.CalendarDetailBean
import cn.garvovia.hms.yidao.promotion.model.bean.ServeListBean
import cn.garvovia.hms.yidao.promotion.model.bean.TaskDetailHeadCardBean
import kotlinx.coroutines.flow.first
import q2.FlowSearchApi
import q2.PromotionApi

@Deprecated("过时")
object PromotionRepository : BaseRepository() {

    fun getApiService(): FlowSearchApi = getApi()

    suspend fun getBusinessRecords(paramsMap: Map<String, Any>): DetailResponse<ServeListBean> =
        request { ApiFactory.create(PromotionApi::class.java).getVisitServeDetails(AppConfig.Tenant.id(), paramsMap) }.first()

    suspend fun getCalendarDetail(paramsMap: Map<String, Any>): DetailResponse<CalendarDetailBean>? {

        return request {
            // Only an Int value of 1 matches here. A missing key, a string "1" or a Long 1 all
            // select the survey endpoint.
            if (paramsMap["business_scene"] == 1) {
                ApiFactory.create(PromotionApi::class.java).getVisitCalendarDetail(AppConfig.Tenant.id(), paramsMap)
            } else {
                ApiFactory.create(PromotionApi::class.java).getSurveyCalendarDetail(AppConfig.Tenant.id(), paramsMap)
            }

        }.first()
    }

    suspend fun getMarketRecords(paramsMap: Map<String, Any>): DetailResponse<ServeListBean> =
        request { ApiFactory.create(PromotionApi::class.java).listSurveyServeDetails(AppConfig.Tenant.id(), paramsMap) }.first()

    /**
     * The caller's LiveData goes to request along with the call, and no tenant id is sent.
     */
    suspend fun getTaskDetail(
        task: String,
        stateLiveData: MutableLiveData<LoadState>,
    ): DetailResponse<TaskDetailHeadCardBean> = request(stateLiveData) {
        ApiFactory.create(PromotionApi::class.java).getTaskDetail(task)
    }.first()
}
