package cn.garvovia.hms.yidao.personal.view

import account.UserInfo
import account.UserManager
import android.app.Activity
import android.view.View
import cn.garvovia.hms.yidao.personal.dialog.ExitDialog
import cn.garvovia.hms.yidao.user.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PersonalViewsTest {
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun exitDialogExitRunsTheCallback() {
        var exited = false
        val dialog = ExitDialog(host) { exited = true }.apply { show() }
        dialog.findViewById<View>(R.id.btn_exit)!!.performClick()
        assertEquals(true, exited)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun realNameViewShowsTheFourStates() {
        val view = RealNameView(host)
        val shown = (0..3).map {
            UserManager.save(UserInfo(idcard_status = it))
            view.updateState()
            view.text.toString() to Integer.toHexString(view.currentTextColor)
        }
        assertEquals(listOf("未实名" to "fff56c6c", "审核中" to "ffe6a23c", "认证失败" to "fff56c6c", "已实名" to "ff67c23a"), shown)
    }
}
