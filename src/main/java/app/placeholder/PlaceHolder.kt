/*
 * Shows or hides a CommonActivity's placeholder with default delays 100 and 5000; other activities
 * do nothing.
 */
package app.placeholder

import androidx.fragment.app.FragmentActivity

import cn.welvebex.hms.common.activity.CommonActivity

fun FragmentActivity.showPlaceHolder(delay: Long = 100) {
    (this as? CommonActivity<*>)?.placeHolder?.show(delay)
}

fun FragmentActivity.hidePlaceHolder(delay: Long = 5000) {
    (this as? CommonActivity<*>)?.placeHolder?.hide(delay)
}
