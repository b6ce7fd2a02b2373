/*
 * Retrofit endpoint declarations for the notice and enterprise-message service, each POSTing to a
 * fixed path. Every call returns a Flow of a BaseResponse wrapper around the typed payload.
 */
package app.message.api

import cn.garvovia.hms.yidao.api.network.BaseResponse as DetailResponse
import cn.garvovia.hms.yidao.message.bean.MessageCardBean
import cn.garvovia.hms.yidao.message.bean.MessageCountBean

import com.google.gson.JsonObject

import card.CardList

import kotlinx.coroutines.flow.Flow

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MessageApi {
    @POST("/yidao/mapp/business/notice/count_un_write_notice")
    fun getUnreadNoticeCount(): Flow<DetailResponse<MessageCountBean>>

    /**
     * The reply body is kept as a raw JsonObject rather than a typed bean.
     */
    @POST("/yidao/mapp/business/notice/all_read")
    fun markAllNoticesRead(): Flow<DetailResponse<JsonObject>>

    @POST("/yidao/mapp/business/notice/latest_notice_lists")
    fun getLatestNotices(): Flow<DetailResponse<CardList<MessageCardBean>>>

    /**
     * FormUrlEncoded sends page and page_size as form fields; the field names must match the
     * server's keys.
     */
    @FormUrlEncoded
    @POST("/yidao/mapp/business/notice/enterprise_message_lists")
    fun getEnterpriseMessages(
        @Field("page") page: Int,
        @Field("page_size") pageSize: Int,
    ): Flow<DetailResponse<CardList<MessageCardBean>>>

    @FormUrlEncoded
    @POST("/yidao/mapp/business/notice/enterprise_message_detail")
    fun getEnterpriseMessageDetail(
        @Field("id") id: String,
    ): Flow<DetailResponse<MessageCardBean>>

    /**
     * Only the message id is sent; the reply is read as a raw JsonObject.
     */
    @FormUrlEncoded
    @POST("/yidao/mapp/business/notice/join_enterprise")
    fun joinEnterprise(@Field("id") id: String): Flow<DetailResponse<JsonObject>>
}
