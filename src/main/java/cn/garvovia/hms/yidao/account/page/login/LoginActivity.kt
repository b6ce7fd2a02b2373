/*
 * Runs the login screen, which switches between a verification-code form and a password form
 * according to the view model's mode value. Input is checked through LoginHelper before the login
 * call goes to LoginViewModel. parseProtocol attaches the view model. setupWebView clears the
 * current session, binds every listener and starts observing the mode, login and WeChat events. A
 * phone login that succeeds saves the current user and passes control to LoginHelper, while a
 * WeChat login opens phone binding with the returned WeChat id.
 */
package cn.garvovia.hms.yidao.account.page.login

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import cn.garvovia.hms.yidao.account.page.bind.BindPhoneActivity
import cn.garvovia.hms.yidao.account.page.bind.BindPhoneProtocol
import cn.garvovia.hms.yidao.account.page.password.ChangePasswordActivity
import cn.garvovia.hms.yidao.account.page.password.ChangePasswordProtocol
import account.UserManager
import cn.garvovia.hms.yidao.api.framework.activity.BaseActivityV1
import cn.garvovia.hms.yidao.api.page.webview.WebViewActivity
import cn.garvovia.hms.yidao.api.page.webview.WebViewProtocol
import cn.garvovia.hms.yidao.common.R as CommonR
import cn.garvovia.hms.yidao.user.R
import cn.garvovia.hms.yidao.user.databinding.AccountActivityLoginBinding

import cn.welvebex.hms.ui.pop.showConfirmPop

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.LogUtils

import config.AppConfig
import helper.LoginHelper
import router.RouterNavigator
import toast.ToastUtils
import util.AppUtils
import wechat.WechatAuth
import app.ui.view.ClickableColorSpan
import app.ui.view.setInvisible
import app.ui.view.setVisible

@Route(path = "/userGroup/LoginActivity")
class LoginActivity : BaseActivityV1<AccountActivityLoginBinding, LoginViewModel>() {

    /**
     * These handlers are extensions on the binding so they can reach its views directly; mode 1
     * selects password login, and observeLoginMode turns that into the visible password fields.
     */
    fun AccountActivityLoginBinding.onPasswordModeClick(view: View) {
        viewModel.mode.value = 1
    }

    fun AccountActivityLoginBinding.onCodeModeClick(view: View) {
        viewModel.mode.value = 0
    }

    fun AccountActivityLoginBinding.onChangePasswordClick(view: View) {
        val protocol = ChangePasswordProtocol()
        // The operation value 1 is passed unchanged to the password change screen through its
        // protocol.
        protocol.operation = 1
        RouterNavigator.launch(this@LoginActivity, ChangePasswordActivity::class.java, protocol)
    }

    fun AccountActivityLoginBinding.onLoginClick(view: View) {
        val phone = etPhone.text.toString()
        val code = etCode.text.toString()
        // Both modes check the agreement box first, so no field validation or request happens
        // until it is ticked.
        if (!LoginHelper.checkAgreement(cbAgree)) {
            return
        }
        // Mode 0 sends phone and code; any other value, including null before the mode is first
        // set, takes the password branch.
        when (viewModel.mode.value) {
            0 -> {
                if (!LoginHelper.checkCodeLogin(this@LoginActivity, phone, code)) {
                    return
                }
                viewModel.loginByCode(phone, code)
            }
            else -> {
                val password = etPassword.text.toString()
                if (!LoginHelper.checkPasswordLogin(this@LoginActivity, phone, password)) {
                    return
                }
                viewModel.loginByPassword(phone, password)
            }
        }
    }

    fun AccountActivityLoginBinding.onPasswordVisibilityChanged(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        // Checked shows the password as plain text, unchecked masks it.
        etPassword.transformationMethod =
            if (isChecked) HideReturnsTransformationMethod.getInstance()
            else PasswordTransformationMethod.getInstance()

        // Swapping the transformation can move the cursor, so it is put back after the last
        // character.
        etPassword.setSelection(etPassword.text.length)
    }

    /**
     * This uses the same agreement check as phone login; the authorization result goes to the view
     * model, whose wxLoginEvent is observed in initWechatLogin.
     */
    fun AccountActivityLoginBinding.onWechatLoginClick(view: View) {
        if (!LoginHelper.checkAgreement(cbAgree)) {
            return
        }
        WechatAuth.authorize {
            viewModel.onWechatLogin(it)
        }
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun setupWebView() {
        // 加载文字
        bodyBinding.tvWelcome.text = getString(
            R.string.account_login_login_welcome,
            AppUtils.getAppName(this)
        )
        observeLoginMode()
        // Each time this screen is set up, the user is marked logged out and the stored session is
        // ended, before any login listener is bound.
        UserManager.setLoginState(false)
        // 退出登陆
        UserManager.userInfo().loginExit()
        // 加载协议
        setupProtocolText()
        // 登录观察
        observeLoginResult()
        // 微信登录
        initWechatLogin()
        // 点击事件
        bindClickListeners()
        initPhoneInput()
        LogUtils.d("init intent:")
        // Only a "code" extra equal to "401" shows the expired-session prompt, with no cancel
        // action; missing extras, an empty code or any other code show nothing.
        val bundle = intent.extras
        if (bundle != null) {
            val errorCode = bundle.getString("code", "")
            LogUtils.d("errorCode:$errorCode")
            if (errorCode.isNotEmpty()) {
                if (errorCode == "401") {
                    showConfirmPop {
                        setContent("您的账号登录已失效，请重新登录")
                        setCancel(null)
                    }
                }
            }
        }
    }

    override fun parseProtocol() {
        // The status bar and white background are set first, then the view model is given this
        // activity.
        AppUtils.initStatusBar(this)
        window.decorView.setBackgroundColor(this.resources.getColor(CommonR.color.common_white))
        viewModel.attach(this)
    }

    private fun openWebPage(context: Context, title: String, url: String) {
        RouterNavigator.launch(
            context,
            WebViewActivity::class.java,
            WebViewProtocol(title, url)
        )
    }

    /**
     * 加载协议
     */
    private fun setupProtocolText() {
        // Both links share one color; each span opens the in-app web page for its document, with a
        // URL built from AppConfig.domainName plus a fixed path.
        val color = CommonR.color.common_text_5900ac
        SpanUtils.with(bodyBinding.tvProtocol)
            .append(getString(R.string.account_login_user_protocol1))
            .setClickSpan(ClickableColorSpan(ContextCompat.getColor(this, color)) {
                openWebPage(
                    this,
                    "用户服务协议",
                    AppConfig.domainName + "/yidao/mapp/global/protocol_version/get_user_agreement_data"
                )
            })
            .append("《隐私政策》")
            .setClickSpan(ClickableColorSpan(ContextCompat.getColor(this, color)) {
                openWebPage(
                    this,
                    "隐私政策",
                    AppConfig.domainName + "/yidao/mapp/global/protocol_version/get_privacy_policy_data"
                )
            })
            .create()
    }

    // 手机号码作相关作初始化
    private fun initPhoneInput() {
        // The send-code button is bound to the phone field with the value 3 and the activity's
        // lifecycle scope, so any work it launches is tied to this activity; tapping tvCode
        // switches back to mode 0.
        bodyBinding.tvSendCode.bindPhoneInput(bodyBinding.etPhone, 3, lifecycleScope)
        bodyBinding.tvCode.setOnClickListener {
            bodyBinding.onCodeModeClick(it)
        }
    }

    private fun observeLoginMode() {
        // 0：验证码登录，其他：密码登录
        viewModel.mode.observe(this) {
            // Example: mode 1 hides layoutCode and shows layoutPassword and tvChangePassword; it
            // also makes tvPassword invisible and tvCode visible, so the link offers a way back to
            // code login. Mode 0 is the mirror image.
            when (it) {
                0 -> {
                    bodyBinding.tvLoginType.text = getString(R.string.account_login_code)
                    bodyBinding.layoutCode.visibility = View.VISIBLE
                    bodyBinding.tvPassword.setVisible()
                    bodyBinding.layoutPassword.visibility = View.GONE
                    bodyBinding.tvChangePassword.visibility = View.GONE
                    bodyBinding.tvCode.setInvisible()
                }
                else -> {
                    bodyBinding.tvLoginType.text = getString(R.string.account_login_password)
                    bodyBinding.layoutCode.visibility = View.GONE
                    bodyBinding.tvPassword.setInvisible()
                    bodyBinding.layoutPassword.visibility = View.VISIBLE
                    bodyBinding.tvChangePassword.visibility = View.VISIBLE
                    bodyBinding.tvCode.setVisible()
                }
            }
        }
    }

    private fun observeLoginResult() {
        bodyBinding.btnLogin.setOnClickListener {
            bodyBinding.onLoginClick(it)
        }
        // 登录成功
        viewModel.loginEvent.observe(this) {
            // On each loginEvent the view model reports, the current user is saved, and then
            // control passes to LoginHelper.onLoginSuccess.
            ToastUtils.show(
                getString(R.string.account_login_success)
            )
            viewModel.report()
            // This persists whatever UserManager holds at the moment loginEvent fires.
            val userInfo = UserManager.userInfo()
            UserManager.save(userInfo)
            LoginHelper.onLoginSuccess(this@LoginActivity)
        }
    }

    private fun initWechatLogin() {
        bodyBinding.btnWechatLogin.setOnClickListener {
            bodyBinding.onWechatLoginClick(it)
        }
        viewModel.wxLoginEvent.observe(this@LoginActivity) {
            // The event message is shown, then phone binding opens with the WeChat id from the
            // event data, so a WeChat login continues on that screen rather than here.
            ToastUtils.show(it.message)
            val wxUserInfo = it.data!!
            RouterNavigator.launch(
                this@LoginActivity,
                BindPhoneActivity::class.java,
                BindPhoneProtocol(wxUserInfo.wechat_id)
            )
        }
    }

    private fun bindClickListeners() {
        bodyBinding.tvPassword.setOnClickListener {
            bodyBinding.onPasswordModeClick(it)
        }
        bodyBinding.cbPasswordVisible.setOnCheckedChangeListener { buttonView, isChecked ->
            bodyBinding.onPasswordVisibilityChanged(buttonView, isChecked)
        }
        bodyBinding.tvChangePassword.setOnClickListener {
            bodyBinding.onChangePasswordClick(it)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The first back press while backToast() is false shows the exit hint, sets the flag and
        // consumes the key. A later press with the flag set falls through to the default handling,
        // and other keys go straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && !viewModel.backToast()) {
            ToastUtils.show(
                getString(CommonR.string.common_exit_app)
            )
            viewModel.backToast(true)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
