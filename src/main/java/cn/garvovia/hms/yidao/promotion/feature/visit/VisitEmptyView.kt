/*
 * An empty-state text view that centres its text and, through setImage, shows a drawable above the
 * tip as the top compound drawable.
 */
package cn.garvovia.hms.yidao.promotion.feature.visit

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView

/** The records' empty state: an image over a tip. */
class VisitEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        gravity = Gravity.CENTER
    }

    fun setTip(tip: String) {
        text = tip
    }

    /**
     * Only the top slot gets a resource; a res of 0 leaves no image, and the other three slots are
     * always cleared.
     */
    fun setImage(@DrawableRes res: Int) = setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0)
}
