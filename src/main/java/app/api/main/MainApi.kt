/*
 * Declares the home screen's POST endpoints: banners, the selected company, the company list,
 * company selection and the newest app version. Every call except the version check returns a
 * Flow, which FlowCallAdapterFactory turns into one request per collection. getNewVersion is a
 * suspend function, so Retrofit's own coroutine support runs it instead.
 */
package app.api.main

import card.CardList
import cn.garvovia.hms.yidao.api.model.bean.BannerBean
import cn.garvovia.hms.yidao.api.model.bean.UpdateEntity
import cn.garvovia.hms.yidao.api.network.BaseResponse as DetailResponse
import cn.garvovia.hms.yidao.main.bean.CompanyBean

import kotlinx.coroutines.flow.Flow

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 首页接口
 */
interface MainApi {
    @POST("/yidao/mapp/business/home/banner_lists")
    fun getBannerList(): Flow<DetailResponse<CardList<BannerBean>>>

    /**
     * 当前选择的企业
     */
    @POST("/yidao/mapp/uc/personal/company/get_select_company")
    fun getSelectCompany(): Flow<DetailResponse<CompanyBean>>

    @POST("/yidao/mapp/uc/personal/company/company_lists")
    fun getCompanyList(): Flow<DetailResponse<CardList<CompanyBean>>>

    /**
     * This is the only endpoint here that sends a body field, so it is the only one marked
     * form-encoded.
     */
    @FormUrlEncoded
    @POST("/yidao/mapp/uc/personal/company/select_company")
    fun selectCompany(@Field("company_id") company_id: Long): Flow<DetailResponse<CompanyBean>>

    /**
     * App最新版本
     */
    @POST("/yidao/mapp/global/app_version/get_new_version")
    suspend fun getNewVersion(): DetailResponse<UpdateEntity>
}

/** The home API; request { } toasts a failure. */
object MainRepo : base.SingletonBase<MainApi>()
