/*
 * Resets a forgotten password. The page reuses the phone-and-code layout and hooks its send-code
 * view to request an SMS code of type 2 for the typed phone. On submit it checks the phone, code
 * and password before calling resetPassword. Only a successful reply shows the toast and closes
 * the page; any other outcome leaves the page open with its inputs as typed.
 */
package cn.garvovia.hms.yidao.account.page.password

import androidx.lifecycle.lifecycleScope
import app.api.account.AccountRepo
import cn.garvovia.hms.yidao.api.framework.activity.BaseActivityV1
import cn.garvovia.hms.yidao.api.framework.router.PageProtocol
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel
import cn.garvovia.hms.yidao.user.databinding.AccountActivityPhoneCodeBinding
import helper.LoginHelper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import toast.ToastUtils

/** operation 1: a forgotten password, reset from the login screen. */
@Parcelize
class ChangePasswordProtocol(var operation: Int = 0) : PageProtocol

/** Sets a new password for a phone proven by an SMS code. */
class ChangePasswordActivity : BaseActivityV1<AccountActivityPhoneCodeBinding, BaseViewModel>() {
    override fun initView() {
        titleBinding.tvTitle.text = "找回密码"
        // Type 2 is the code type passed on to sendCode. Passing lifecycleScope cancels the
        // request and the countdown when this page is destroyed.
        bodyBinding.tvSendCode.bindPhoneInput(bodyBinding.etPhone, 2, lifecycleScope)
        bodyBinding.btnSubmit.setOnClickListener {
            val phone = bodyBinding.etPhone.text.toString()
            val code = bodyBinding.etCode.text.toString()
            val password = bodyBinding.etPassword.text.toString()
            // The || short-circuits, so checkPasswordLogin runs only after checkCodeLogin has
            // passed.
            if (!LoginHelper.checkCodeLogin(this, phone, code) || !LoginHelper.checkPasswordLogin(this, phone, password)) {
                return@setOnClickListener
            }
            lifecycleScope.launch {
                // first() takes a single value from the resetPassword flow and then stops
                // collecting.
                if (AccountRepo.request { AccountRepo.api().resetPassword(phone, code, password).first() }.isSuccess) {
                    ToastUtils.show("密码已重置，请重新登录")
                    finish()
                }
            }
        }
    }
}
