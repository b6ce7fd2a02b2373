/*
 * Paints TextView text with a horizontal two-colour gradient shader. The shader is rebuilt when
 * the colours are set and whenever the size changes, so it spans the current width.
 */
package cn.welvebex.hms.ui.view

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Text painted with a left-to-right gradient between two colours (plain text colour until one is set). */
class GradientColorTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    /**
     * Null until setGradientColor; while null, no shader is set.
     */
    private var colors: IntArray? = null

    fun setGradientColor(start: Int, end: Int) {
        colors = intArrayOf(start, end)
        applyShader()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        applyShader()
    }

    private fun applyShader() {
        val c = colors ?: return
        // Width is raised to 1 before layout, so the gradient never has zero length.
        paint.shader = LinearGradient(0f, 0f, width.coerceAtLeast(1).toFloat(), 0f, c[0], c[1], Shader.TileMode.CLAMP)
    }
}
