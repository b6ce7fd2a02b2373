/*
 * Drives the login screen. Code, password and WeChat sign-ins save the returned user through
 * UserManager and then set loginEvent. A WeChat account not yet bound to a phone goes out through
 * wxLoginEvent instead. Requests run in viewModelScope, so they stop when the model is cleared.
 */
package cn.garvovia.hms.yidao.account.page.login

import account.UserInfo
import account.UserManager
import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.account.AccountApi
import app.api.account.AccountRepo
import cn.garvovia.hms.yidao.account.bean.WxUserInfoBean
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel
import cn.garvovia.hms.yidao.api.network.BaseResponse
import com.blankj.utilcode.util.LogUtils
import exception.toApiException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import toast.ToastUtils

class LoginViewModel : BaseViewModel() {
    /** 0: code login, other: password login */
    val mode = MutableLiveData(0)

    /** A signed-in user, held by UserManager before this fires. */
    val loginEvent = MutableLiveData<Any>()

    /** A WeChat account not bound to a phone yet: the server's message and the account. */
    val wxLoginEvent = MutableLiveData<BaseResponse<WxUserInfoBean>>()

    /**
     * Records whether the back-press toast has been shown; the screen reads and sets it through
     * the two backToast overloads.
     */
    private var backToastShown = false

    fun loginByCode(phone: String, code: String) = login { codeLogin(phone, code) }

    fun loginByPassword(phone: String, password: String) = login { passwordLogin(phone, password) }

    /**
     * Shared by both logins and takes only the first emission. A failure is toasted inside request
     * and ends here with no event.
     */
    private fun login(call: AccountApi.() -> Flow<BaseResponse<UserInfo>>) = viewModelScope.launch {
        AccountRepo.request { AccountRepo.api().call().first() }.getOrNull()?.let { onLogin(it) }
    }

    private fun onLogin(user: UserInfo) {
        UserManager.save(user)
        loginEvent.value = user
    }

    /**
     * Runs outside request, so it handles errors itself: a thrown call is turned into a response
     * with code -1 and the exception's message.
     */
    fun onWechatLogin(code: String) = viewModelScope.launch {
        val resp = runCatching { AccountRepo.api().wechatLogin(code).first() }
            .getOrElse { BaseResponse(-1, it.toApiException().errorMsg) }
        val user = resp.data?.user
        // The order matters: a failed response is toasted first, then a bound user signs in, and
        // otherwise the account waits for a phone binding.
        when {
            !resp.isSuccess() -> ToastUtils.show(resp.getRepMsg())
            user != null -> onLogin(user)
            else -> wxLoginEvent.value = resp
        }
    }

    fun report() = LogUtils.d("login: user ${UserManager.userInfo().user_id}")

    /** Nothing to hold: requests run in viewModelScope and toasts use the application context. */
    fun attach(activity: Activity) {}

    fun backToast(): Boolean = backToastShown

    fun backToast(shown: Boolean) {
        backToastShown = shown
    }
}
