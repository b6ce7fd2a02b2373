package response

import model.ApiResponse

/** The server's reply contract; BaseResponse implements it. */
interface IResponse<T> : ApiResponse<T>

object ResponseCode {
    const val SUCCESS = 200

    @JvmStatic
    fun successCode() = SUCCESS
}
