/*
 * Completes a WeChat sign-in whose account has no phone yet. The user enters a phone number and an
 * SMS code, and the server binds them to the WeChat id from the page protocol. The returned user
 * is saved before LoginHelper's success step runs.
 */
package cn.garvovia.hms.yidao.account.page.bind

import account.UserManager
import androidx.lifecycle.lifecycleScope
import app.api.account.AccountRepo
import app.ui.view.setGone
import cn.garvovia.hms.yidao.api.framework.activity.BaseActivityV1
import cn.garvovia.hms.yidao.api.framework.router.PageProtocol
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel
import cn.garvovia.hms.yidao.user.databinding.AccountActivityPhoneCodeBinding
import helper.LoginHelper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * Parcelable, so it travels in the intent under PageProtocol.KEY.
 */
@Parcelize
class BindPhoneProtocol(val wechat_id: String) : PageProtocol

/** Binds the protocol's WeChat account to a phone proven by an SMS code, then signs in. */
class BindPhoneActivity : BaseActivityV1<AccountActivityPhoneCodeBinding, BaseViewModel>() {
    override fun initView() {
        // The !! throws if the page opens without its protocol.
        val wechatId = intent.getParcelableExtra<BindPhoneProtocol>(PageProtocol.KEY)!!.wechat_id
        titleBinding.tvTitle.text = "绑定手机号"
        // The shared layout's password field is hidden, since this page uses only the phone and
        // the code.
        bodyBinding.etPassword.setGone()
        // Type 3 is sendCode's type for login and binding a phone.
        bodyBinding.tvSendCode.bindPhoneInput(bodyBinding.etPhone, 3, lifecycleScope)
        bodyBinding.btnSubmit.setOnClickListener {
            val phone = bodyBinding.etPhone.text.toString()
            val code = bodyBinding.etCode.text.toString()
            if (!LoginHelper.checkCodeLogin(this, phone, code)) return@setOnClickListener
            lifecycleScope.launch {
                // request toasts any failure and yields null, which stops here; on success the
                // user is saved before the success step reads it.
                AccountRepo.request { AccountRepo.api().bindMobile(wechatId, phone, code).first() }.getOrNull()?.let {
                    UserManager.save(it)
                    LoginHelper.onLoginSuccess(this@BindPhoneActivity)
                }
            }
        }
    }
}
