package cn.welvebex.hms.common.activity

import android.app.Activity
import android.view.ViewGroup
import app.ui.state.PageStateControllerImpl

/** A loading overlay over the activity's content; show(ms) hides it again after ms unless hide comes first. */
class PlaceHolder(activity: Activity) {
    private val content: ViewGroup = activity.findViewById(android.R.id.content)
    private val state = PageStateControllerImpl()
    private val autoHide = Runnable { hide(0) }

    fun show(ms: Long) {
        state.attach(content)
        state.showLoading()
        content.removeCallbacks(autoHide)
        content.postDelayed(autoHide, ms)
    }

    @Suppress("UNUSED_PARAMETER")
    fun hide(ms: Long) {
        content.removeCallbacks(autoHide)
        state.remove()
    }
}
