/*
 * Robolectric tests that drive LoginActivity and the pages it opens against StubServer, started
 * fresh for each test. Async results are awaited with waitFor on toasts or started activities.
 * Each started intent is passed to Robolectric.buildActivity to continue the flow on the next
 * page. Covered: code and password login, mode switching, double back, the 401 dialog, the
 * agreement link, password reset and WeChat login with phone binding.
 */
package cn.garvovia.hms.yidao.account.page.login

import account.UserManager
import android.content.Intent
import android.text.Spanned
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import cn.garvovia.hms.yidao.account.page.bind.BindPhoneActivity
import cn.garvovia.hms.yidao.account.page.password.ChangePasswordActivity
import cn.garvovia.hms.yidao.api.framework.router.PageProtocol
import cn.garvovia.hms.yidao.api.page.webview.WebViewActivity
import cn.garvovia.hms.yidao.api.page.webview.WebViewProtocol
import cn.garvovia.hms.yidao.main.MainActivity
import cn.garvovia.hms.yidao.main.feature.apps.AppsFragment
import cn.welvebex.hms.ui.R
import cn.welvebex.hms.ui.pop.ConfirmPop
import config.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import testkit.toast
import testkit.waitFor

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @Before
    fun start() {
        // Pointing AppConfig at the stub before each launch sends every request in the test to it.
        AppConfig.domainName = StubServer.start()
    }

    @After
    fun stop() = StubServer.stop()

    private fun launch(intent: Intent? = null) = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()

    /**
     * nextStartedActivity consumes the intent, so a second call gives the following one or null.
     */
    private fun LoginActivity.started() = shadowOf(this).nextStartedActivity

    @Test
    fun codeLoginChecksFieldsThenOpensHomeWithTheCompany() {
        val login = launch()
        val b = login.bodyBinding
        // A ten-digit number: the agreement check fails first, then the phone format check rejects
        // the number.
        b.etPhone.setText("1380000000")
        b.btnLogin.performClick()
        assertEquals("请先阅读并同意用户协议和隐私政策", toast())
        b.cbAgree.isChecked = true
        b.btnLogin.performClick()
        assertEquals("请输入正确的手机号", toast())
        b.etPhone.setText("13800000000")
        b.tvSendCode.performClick()
        // The send-code request is async, so waitFor polls until its success toast appears.
        waitFor { toast() == "验证码已发送" }
        b.etCode.setText("123456")
        b.btnLogin.performClick()
        waitFor { toast() == "登录成功" }
        val next = login.started()
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(login.isFinishing)
        // The intent the login started is replayed to build the home page. Its first fragment is
        // expected to show the company name the stub returns.
        val home = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val apps = home.supportFragmentManager.fragments.first() as AppsFragment
        waitFor { apps.bodyBinding.tvCompany.text == "云帆医药" }
    }

    @Test
    fun passwordLogin() {
        val b = launch().bodyBinding
        b.cbAgree.isChecked = true
        b.tvPassword.performClick()
        b.etPhone.setText("13800000000")
        b.etPassword.setText("654321")
        // The stub rejects this password with the wrong-credentials toast. The second attempt with
        // the seeded password logs in.
        b.btnLogin.performClick()
        waitFor { toast() == "账号或密码错误" }
        b.etPassword.setText("123456")
        b.btnLogin.performClick()
        waitFor { toast() == "登录成功" }
        // The stored token is the one the stub seeds.
        assertEquals("seed-token-1", UserManager.token())
    }

    @Test
    fun modeSwitchAndPasswordVisibility() {
        val b = launch().bodyBinding
        assertEquals("验证码登录", b.tvLoginType.text)
        assertEquals(View.GONE, b.layoutPassword.visibility)
        b.tvPassword.performClick()
        assertEquals("密码登录", b.tvLoginType.text)
        // Password mode hides the code layout and shows the password field, the change-password
        // link and the code switch. It leaves the password switch INVISIBLE, not GONE.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE),
            listOf(b.layoutCode, b.layoutPassword, b.tvChangePassword, b.tvCode, b.tvPassword).map { it.visibility })
        b.etPassword.setText("abc")
        b.cbPasswordVisible.performClick()
        assertTrue(b.etPassword.transformationMethod is HideReturnsTransformationMethod)
        // Revealing the password keeps the caret after the three typed characters.
        assertEquals(3, b.etPassword.selectionEnd)
        b.cbPasswordVisible.performClick()
        assertTrue(b.etPassword.transformationMethod is PasswordTransformationMethod)
        b.tvCode.performClick()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(b.layoutCode, b.layoutPassword).map { it.visibility })
    }

    @Test
    fun backOnceHintsTwiceFinishes() {
        val login = launch()
        // A full press is a down event then an up event: the first press gives the hint, the
        // second finishes the activity.
        fun back() = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach {
            login.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK))
        }
        back()
        assertEquals("再按一次退出应用", toast())
        assertFalse(login.isFinishing)
        back()
        assertTrue(login.isFinishing)
    }

    @Test
    fun code401ShowsTheExpiredSessionDialog() {
        // A "401" code extra at launch is expected to open the expired-session ConfirmPop with its
        // cancel button hidden.
        launch(Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java).putExtra("code", "401"))
        val pop = ShadowDialog.getLatestDialog() as ConfirmPop
        assertEquals("您的账号登录已失效，请重新登录", pop.content)
        assertEquals(View.GONE, pop.findViewById<View>(R.id.tv_cancel).visibility)
    }

    @Test
    fun protocolLinkOpensTheAgreementPage() {
        val login = launch()
        val text = login.bodyBinding.tvProtocol.text as Spanned
        assertEquals("《用户服务协议》《隐私政策》", text.toString())
        // Clicking the first span, the user agreement, starts a web page whose protocol url is the
        // stub domain plus the agreement path.
        text.getSpans(0, text.length, ClickableSpan::class.java)[0].onClick(login.bodyBinding.tvProtocol)
        val next = login.started()
        assertEquals(AppConfig.domainName + "/yidao/mapp/global/protocol_version/get_user_agreement_data",
            next.getParcelableExtra<WebViewProtocol>(PageProtocol.KEY)!!.url)
        val web = Robolectric.buildActivity(WebViewActivity::class.java, next).setup().get()
        assertEquals("用户服务协议", web.getTitleBarBinding().titleView.text.toString())
    }

    @Test
    fun aForgottenPasswordIsResetAndTheNewOneLogsIn() {
        val login = launch()
        val b = login.bodyBinding
        b.tvPassword.performClick()
        b.tvChangePassword.performClick()
        // The reset page is built from the intent that the change-password link started.
        val reset = Robolectric.buildActivity(ChangePasswordActivity::class.java, login.started()).setup().get()
        assertEquals("找回密码", reset.titleBinding.tvTitle.text)
        reset.bodyBinding.etPhone.setText("13800000000")
        reset.bodyBinding.tvSendCode.performClick()
        waitFor { toast() == "验证码已发送" }
        reset.bodyBinding.etCode.setText("123456")
        reset.bodyBinding.etPassword.setText("654321")
        reset.bodyBinding.btnSubmit.performClick()
        // The reset page finishes itself on success. The still-open login page then logs in with
        // the new password.
        waitFor { reset.isFinishing }
        assertEquals("密码已重置，请重新登录", toast())
        b.cbAgree.isChecked = true
        b.etPhone.setText("13800000000")
        b.etPassword.setText("654321")
        b.btnLogin.performClick()
        waitFor { toast() == "登录成功" }
    }

    @Test
    fun wechatLoginBindsAPhoneThenOpensHome() {
        val login = launch()
        login.bodyBinding.cbAgree.isChecked = true
        login.bodyBinding.btnWechatLogin.performClick()
        // The first tap is expected to start the bind-phone page, with a toast saying the account
        // has no bound phone.
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals("该微信未绑定手机号，请先绑定", toast())
        login.started() // backed out of binding: a second tap opens it once
        // Keeps the current event value so the wait below can tell, by identity, when the second
        // tap's fresh result has arrived.
        val answer = login.viewModel.wxLoginEvent.value
        login.bodyBinding.btnWechatLogin.performClick()
        waitFor { login.viewModel.wxLoginEvent.value !== answer }
        val bind = Robolectric.buildActivity(BindPhoneActivity::class.java, login.started()).setup().get()
        // null here shows that the second tap started exactly one page.
        assertEquals(null, login.started())
        bind.bodyBinding.etPhone.setText("13800000000")
        bind.bodyBinding.tvSendCode.performClick()
        waitFor { toast() == "验证码已发送" }
        bind.bodyBinding.etCode.setText("123456")
        bind.bodyBinding.btnSubmit.performClick()
        waitFor { shadowOf(bind).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(bind).nextStartedActivity.component!!.className)
        // Binding finishes both pages and stores the stub's seeded token, as a direct login does.
        assertTrue(login.isFinishing && bind.isFinishing)
        assertEquals("seed-token-1", UserManager.token())
    }
}
