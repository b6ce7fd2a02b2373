/*
 * Contract for an overlay view that attaches to a parent and switches among loading, error and
 * empty states.
 */
package app.ui.state

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

interface PageStateController {
    fun inflate(layoutInflater: LayoutInflater)
    fun getRootView():View
    fun attach(parent: ViewGroup)
    fun showLoading()
    fun showError()
    fun showEmpty()
    fun remove()
}
