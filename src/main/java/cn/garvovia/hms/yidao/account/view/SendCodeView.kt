/*
 * Turns a text view into a send-code button. bindPhoneInput replaces the view's click listener,
 * and each tap with a phone accepted by checkPhone launches the request in the caller's scope. The
 * label is swapped for the seconds left while the countdown runs.
 */
package cn.garvovia.hms.yidao.account.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import app.api.account.AccountRepo
import helper.LoginHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import toast.ToastUtils

/** "获取验证码": checks the phone, has the server send an SMS code of the given type, then counts down 60 s. */
class SendCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun bindPhoneInput(phoneInput: EditText, type: Int, scope: CoroutineScope) = setOnClickListener {
        val phone = phoneInput.text.toString()
        if (!LoginHelper.checkPhone(phone)) return@setOnClickListener
        // Disabled before the launch so a second tap cannot send again while the request or the
        // countdown is running.
        isEnabled = false
        scope.launch {
            if (AccountRepo.request { AccountRepo.api().sendCode(phone, type).first() }.isSuccess) {
                ToastUtils.show("验证码已发送")
                // The original label, e.g. "获取验证码", is saved here and restored after "60s" … "1s".
                val label = text
                for (s in 60 downTo 1) {
                    text = "${s}s"
                    delay(1000)
                }
                text = label
            }
            // Reached after a failed request as well as after the countdown, so a failed send can
            // be retried at once.
            isEnabled = true
        }
    }
}
