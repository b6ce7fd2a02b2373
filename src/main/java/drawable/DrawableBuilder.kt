/*
 * A chainable builder over one GradientDrawable. Several method names are aliases of the same
 * setter, and build returns that same drawable on every call.
 */
package drawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View

/** Builds a rounded GradientDrawable; after [of] the result also becomes the view's background. */
class DrawableBuilder private constructor(private val view: View?) {
    private val shape = GradientDrawable()

    /**
     * Radius in pixels, applied to all four corners.
     */
    fun radius(px: Int) = apply { shape.cornerRadius = px.toFloat() }
    fun corner(px: Int) = radius(px)
    fun solidColor(color: Int) = apply { shape.setColor(color) }
    fun solid(color: Int) = solidColor(color)
    fun color(color: Int) = solidColor(color)
    fun stroke(widthPx: Int, color: Int) = apply { shape.setStroke(widthPx, color) }

    /**
     * Only builders from of() have a view; the others just return the drawable.
     */
    fun build(): Drawable = shape.also { view?.background = it }

    companion object {
        @JvmStatic
        fun newBuilder() = DrawableBuilder(null)

        @JvmStatic
        fun shape() = DrawableBuilder(null)

        @JvmStatic
        fun of(view: View) = DrawableBuilder(view)
    }
}
