// Stands in for WeChat sign-in (the WeChat SDK's authorisation: the app asks the WeChat app, the user agrees
// there, and an auth code comes back). No WeChat here: authorize hands back a fixed code on the main thread,
// which the server stand-in maps to a WeChat account.
package wechat

import android.os.Handler
import android.os.Looper

object WechatAuth {
    const val CODE = "stub_wx_code"

    fun authorize(callback: (String) -> Unit) {
        Handler(Looper.getMainLooper()).post { callback(CODE) }
    }
}
