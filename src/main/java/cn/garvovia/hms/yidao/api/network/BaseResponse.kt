package cn.garvovia.hms.yidao.api.network

import androidx.annotation.Keep

import response.IResponse
import response.ResponseCode

/**
 * 统一接口
 *
 * @property code  接口返回码 ，成功或者失败
 * @property message  失败信息
 * @property data  接口返回数据
 */
@Keep
class BaseResponse<T>(
        var code: Int = 0,
        var message: String? = null,
        var data: T? = null) : IResponse<T> {

    /**
     * 返回是否成功
     */
    override fun isSuccess() = code == ResponseCode.successCode()

    /**
     * 返回是否为空
     * 如果data是非空列表，返回false
     * 其他情况（data为空或不是列表）返回true
     */
    override fun isEmpty() = (data as? Collection<*>)?.isEmpty() ?: true

    /**
     * 返回数据
     * @return T
     */
    override fun getRepData() = data

    /**
     * 返回返回码
     * @return Int
     */
    override fun getRepCode() = code


    /**
     * 返回错误消息
     * @return String
     */
    override fun getRepMsg() = message ?: "no any response msg"
}
