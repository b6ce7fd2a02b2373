package app.placeholder

import androidx.fragment.app.FragmentActivity

import cn.welvebex.hms.common.activity.CommonActivity

fun FragmentActivity.showPlaceHolder(delay: Long = 100) {
    // Does nothing when the activity is not a CommonActivity or has no placeholder.
    val ac = (this as? CommonActivity<*>)
    ac?.placeHolder?.show(delay)
}

fun FragmentActivity.hidePlaceHolder(delay: Long = 5000) {
    val ac = (this as? CommonActivity<*>)
    ac?.placeHolder?.hide(delay)
}
