/*
 * Extensions on BaseFragment; postToRootDelayed queues an action on the binding's root view after
 * a delay.
 */
package app.common.fragment

import cn.welvebex.hms.common.fragment.BaseFragment

import java.lang.Runnable

fun BaseFragment<*>.checkFragment() {
}

fun BaseFragment<*>.postToRootDelayed(action: Runnable, delayMillis: Long) {
    binding.root.postDelayed(action, delayMillis)
}
