package app.ui.view

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils

/** Dims the view to 60% while it is pressed. */
@SuppressLint("ClickableViewAccessibility")
fun View.pressEffect() {
    setOnTouchListener { v, e ->
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> v.alpha = 0.6f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
        }
        false
    }
}

/** A 4 dp gap between the text and its compound drawables. */
fun TextView.setCompoundPadding() {
    compoundDrawablePadding = SizeUtils.dp2px(4f)
}
