package helper

import account.UserManager
import android.app.Activity
import android.content.Context
import android.widget.CheckBox
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RegexUtils
import router.RouterNavigator
import toast.ToastUtils

/** The login forms' checks (each failure toasts its hint) and what follows a login. */
object LoginHelper {
    fun checkAgreement(cb: CheckBox) = check(cb.isChecked, "请先阅读并同意用户协议和隐私政策")

    fun checkPhone(phone: String) = check(RegexUtils.isMobileSimple(phone), "请输入正确的手机号")

    fun checkCodeLogin(ctx: Context, phone: String, code: String) = checkPhone(phone) && check(code.isNotEmpty(), "请输入验证码")

    fun checkPasswordLogin(ctx: Context, phone: String, password: String) =
        checkPhone(phone) && check(password.isNotEmpty(), "请输入密码")

    private fun check(ok: Boolean, hint: String) = ok.also { if (!it) ToastUtils.show(hint) }

    /** Marks the session signed in and opens the home screen in place of the login screens. */
    fun onLoginSuccess(activity: Activity) {
        UserManager.setLoginState(true)
        RouterNavigator.navigate(activity, "/mainGroup/MainActivity")
        ActivityUtils.finishAllActivities()
    }
}
