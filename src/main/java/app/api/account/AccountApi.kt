package app.api.account

import account.UserInfo
import base.SingletonBase
import cn.garvovia.hms.yidao.account.bean.WxUserInfoBean
import cn.garvovia.hms.yidao.api.network.BaseResponse as DetailResponse

import com.google.gson.JsonObject

import kotlinx.coroutines.flow.Flow

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 登录接口
 */
interface AccountApi {

    /**
     * 发送验证码
     *
     * @param type 3 登录/绑定手机号, 2 找回密码
     */
    @FormUrlEncoded
    @POST("/yidao/mapp/uc/login/send_code")
    fun sendCode(@Field("mobile") mobile: String, @Field("type") type: Int): Flow<DetailResponse<JsonObject>>

    /**
     * 验证码登录
     */
    @FormUrlEncoded
    @POST("/yidao/mapp/uc/login/code_login")
    fun codeLogin(@Field("mobile") mobile: String, @Field("code") code: String): Flow<DetailResponse<UserInfo>>

    /**
     * 密码登录
     */
    @FormUrlEncoded
    @POST("/yidao/mapp/uc/login/pwd_login")
    fun passwordLogin(@Field("mobile") mobile: String, @Field("password") password: String): Flow<DetailResponse<UserInfo>>

    /**
     * 微信登录: 已绑定手机号时 data.user 为登录用户, 否则 data.wechat_id 用于绑定
     */
    @FormUrlEncoded
    @POST("/yidao/mapp/uc/login/weiXin_login")
    fun wechatLogin(@Field("code") code: String): Flow<DetailResponse<WxUserInfoBean>>

    /**
     * 微信绑定手机号并登录
     */
    @FormUrlEncoded
    @POST("/yidao/mapp/uc/login/weiXin_bind_mobile")
    fun bindMobile(
        @Field("wechat_id") wechat_id: String,
        @Field("mobile") mobile: String,
        @Field("code") code: String
    ): Flow<DetailResponse<UserInfo>>

    /**
     * 找回密码
     */
    @FormUrlEncoded
    @POST("/yidao/mapp/uc/login/forget_pwd")
    fun resetPassword(
        @Field("mobile") mobile: String,
        @Field("code") code: String,
        @Field("password") password: String
    ): Flow<DetailResponse<JsonObject>>
}

/** The account API; request { } toasts a failure. */
object AccountRepo : SingletonBase<AccountApi>()
