package testkit

import account.UserInfo
import account.UserManager
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import config.AppConfig
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

/** Runs the main looper (and [ms] of its clock a step), where the server's answers arrive, until [done] holds; fails after 5 s. */
fun waitFor(ms: Long = 0, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        Thread.sleep(5)
    }
    assertTrue("timed out", done())
}

/** Row [i] of the list, scrolled to and laid out (a frame of the main looper runs). */
fun RecyclerView.row(i: Int): View {
    scrollToPosition(i)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    findViewHolderForAdapterPosition(i)?.let { return it.itemView }
    // no frame laid it out yet (a page just swapped in): lay it out here, tall enough for the row
    measure(View.MeasureSpec.makeMeasureSpec(width.takeIf { it > 0 } ?: 1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    layout(left, top, left + measuredWidth, top + measuredHeight)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

fun toast(): String? = ShadowToast.getTextOfLatestToast()

/** Starts the server stand-in with the seeded user signed in. */
fun signedIn(idcardStatus: Int = 3) {
    AppConfig.domainName = StubServer.start()
    UserManager.save(UserInfo(token = "seed-token-1", user_id = 1, idcard_status = idcardStatus))
}
