package testkit

import account.UserInfo
import account.UserManager
import android.os.Looper
import config.AppConfig
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Runs the main looper (where the server's answers arrive) until [done] holds; fails after 5 s. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    assertTrue("timed out", done())
}

fun toast(): String? = ShadowToast.getTextOfLatestToast()

/** Starts the server stand-in with the seeded user signed in. */
fun signedIn(idcardStatus: Int = 3) {
    AppConfig.domainName = StubServer.start()
    UserManager.save(UserInfo(token = "seed-token-1", user_id = 1, mobile = "13800000000", idcard_status = idcardStatus))
}
