/*
 * Lets a screen's bar take an action drawable, which may be null.
 */
package actionbar

import android.graphics.drawable.Drawable

interface ActionBar {
    fun setActionDrawable(drawable: Drawable?)
}
