package cn.welvebex.hms.ui.actionbar

import android.graphics.drawable.Drawable

interface ActionBar {
    fun setActionDrawable(drawable: Drawable?)
}
