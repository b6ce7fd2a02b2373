/*
 * TextView extensions that put one drawable on a single side of the text, or strike through the
 * text.
 */
package app.ui.view

import android.graphics.Paint
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils

fun TextView.setStartDrawable(@DrawableRes drawableId: Int) {
    val drawable = ContextCompat.getDrawable(context, drawableId)
    // The first argument is the left slot. Intrinsic bounds are used, and the other three compound
    // drawables are cleared, so only this one remains.
    this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
}

fun TextView.setEndDrawable(@DrawableRes drawableId: Int) {
    // Sets a gap of 4 dp, converted to pixels for the screen density, between the text and the
    // drawable. Of these helpers, only this one sets the padding.
    this.compoundDrawablePadding = SizeUtils.dp2px(4f)
    val drawable = ContextCompat.getDrawable(context, drawableId)
    this.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
}

fun TextView.setStrikeThrough() {
    // Added to the flags set earlier, such as anti-aliasing or underline.
    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
}

fun TextView.setTopDrawable(@DrawableRes drawableId: Int) {
    val drawable = ContextCompat.getDrawable(context, drawableId)
    this.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
}
