/*
 * Clickable text span that runs its callback on tap. It draws the text in the given color, or in
 * the paint's link color when that color is 0. It also removes any underline, shadow and
 * background highlight.
 */
package app.ui.view

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ClickableColorSpan(@JvmField val color: Int, @JvmField val click: () -> Unit) : ClickableSpan() {

    override fun onClick(widget: View) {
        click.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
        if (color == 0) {
            ds.color = ds.linkColor
        } else {
            ds.color = color
        }
        ds.clearShadowLayer()
        ds.isUnderlineText = false
        ds.bgColor = Color.TRANSPARENT
    }
}
