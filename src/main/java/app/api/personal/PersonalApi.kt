package app.api.personal

import cn.garvovia.hms.yidao.api.network.BaseResponse as DetailResponse
import cn.garvovia.hms.yidao.personal.bean.BindWechatBean
import cn.garvovia.hms.yidao.personal.bean.CertificateListBean
import cn.garvovia.hms.yidao.personal.bean.RealNameBean
import cn.garvovia.hms.yidao.personal.bean.RecordListBean
import cn.garvovia.hms.yidao.personal.bean.card.LogCardBean

import com.google.gson.JsonObject

import card.CardList

import kotlinx.coroutines.flow.Flow

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 个人中心接口
 *
 */
interface PersonalApi {

    /**
     * method:post
     * 获取实名信息
     *
     */
    @POST("/yidao/mapp/uc/personal/info/get_real_name_info")
    fun getRealNameInfo(): Flow<DetailResponse<RealNameBean>>


    /**
     * method:post
     * 提交实名信息
     *
     * @param realname 真实姓名
     * @param idcard 身份证号
     * @param idcard_front_file_id 身份证正面
     * @param idcard_back_file_id 身份证反面
     *
     */
    @FormUrlEncoded
    @POST("/yidao/mapp/uc/personal/info/sub_real_name_info")
    fun submitRealName(
        @Field("realname") realname: String,
        @Field("idcard") idcard: String,
        @Field("idcard_front_file_id") idcard_front_file_id: String,
        @Field("idcard_back_file_id") idcard_back_file_id: String
    ): Flow<DetailResponse<JsonObject>>

    /**
     * method:post
     * 解绑微信
     *
     */
    @POST("/yidao/mapp/uc/personal/pwd/weiXin_unbind")
    fun unbindWechat(): Flow<DetailResponse<JsonObject>>

    /**
     * method:post
     * 绑定微信
     *
     */
    @FormUrlEncoded
    @POST("/yidao/mapp/uc/personal/pwd/weiXin_bind")
    fun bindWechat(@Field("code") code: String): Flow<DetailResponse<BindWechatBean>>

    /**
     * method:post
     * 退出登录
     *
     */
    @POST("/yidao/mapp/uc/personal/pwd/login_out")
    fun logout(): Flow<DetailResponse<JsonObject>>


    /**
     *
     * 修改头像
     *
     */
    @FormUrlEncoded
    @POST("/yidao/mapp/uc/personal/info/modify_picture")
    fun modifyPicture(
        @Field("file_id") file_id: String
    ): Flow<DetailResponse<JsonObject>>

    /**
     *
     * 证书列表
     *
     */
    @POST("/yidao/mapp/uc/personal/info/cert_lists")
    fun getCertificateList(
    ): Flow<DetailResponse<CertificateListBean>>


    /**
     *
     * 新增证书
     *
     */
    @FormUrlEncoded
    @POST("/yidao/mapp/uc/personal/info/store_cert")
    fun storeCertificate(
        @Field("file_id") file_id: String,
        @Field("cert_name") cert_name: String
    ): Flow<DetailResponse<JsonObject>>


    /**
     * 编辑证书
     *
     */
    @FormUrlEncoded
    @POST("/yidao/mapp/uc/personal/info/update_cert")
    fun updateCertificate(
        @Field("cert_id") cert_id: String,
        @Field("file_id") file_id: String,
        @Field("cert_name") cert_name: String

    ): Flow<DetailResponse<JsonObject>>

    /**
     * 删除证书
     *
     */
    @FormUrlEncoded
    @POST("/yidao/mapp/uc/personal/info/destroy_cert")
    fun destroyCertificate(
        @Field("cert_id") cert_id: String
    ): Flow<DetailResponse<JsonObject>>


    /**
     * 简历列表
     *
     */
    @POST("/yidao/mapp/uc/personal/info/resume_lists")
    fun getResumeList(
    ): Flow<DetailResponse<RecordListBean>>


    /**
     * 新增工作历史
     *
     */
    @FormUrlEncoded
    @POST("/yidao/mapp/uc/personal/info/store_resume")
    fun storeResume(
        @Field("company_name") company_name: String,
        @Field("start_date_employment") start_date_employment: String,
        @Field("stop_date_employment") stop_date_employment: String,
        @Field("position") position: String,
        @Field("individual_performance") individual_performance: String
    ): Flow<DetailResponse<JsonObject>>


    /**
     * 编辑工作历史
     *
     */
    @FormUrlEncoded
    @POST("/yidao/mapp/uc/personal/info/update_resume")
    fun updateResume(
        @Field("id") id: String,
        @Field("company_name") company_name: String,
        @Field("start_date_employment") start_date_employment: String,
        @Field("stop_date_employment") stop_date_employment: String,
        @Field("position") position: String,
        @Field("individual_performance") individual_performance: String
    ): Flow<DetailResponse<JsonObject>>

    /**
     * 删除工作历史
     *
     */
    @FormUrlEncoded
    @POST("/yidao/mapp/uc/personal/info/destroy_resume")
    fun destroyResume(
        @Field("resume_id") resume_id: String
    ): Flow<DetailResponse<JsonObject>>

    /**
     * App版本列表
     *
     */
    @POST("/yidao/mapp/uc/personal/info/get_app_version_data")
    fun getAppVersionData(): Flow<DetailResponse<CardList<LogCardBean>>>



    /**
     * App版本详情
     *
     */
    @FormUrlEncoded
    @POST("/yidao/mapp/uc/personal/info/get_app_version_detail_data")
    fun getAppVersionDetail(@Field("app_version_id") app_version_id: String): Flow<DetailResponse<LogCardBean>>

}
