/*
 * Implements the page-state overlay with one container binding whose three ViewStubs are inflated
 * lazily, the first time their state is shown. attach inflates the container if needed and adds it
 * to the parent. Each show method re-attaches through the saved parent, so the overlay returns
 * after remove, then makes its own view visible and hides the others. Show calls made before any
 * inflate or attach do nothing.
 */
package app.ui.state

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.transition.TransitionManager
import androidx.viewbinding.ViewBinding
import cn.garvovia.hms.yidao.common.databinding.CommonContainerLoadingBinding
import cn.garvovia.hms.yidao.common.databinding.CommonViewEmptyBinding
import cn.garvovia.hms.yidao.common.databinding.CommonViewErrorBinding
import cn.garvovia.hms.yidao.common.databinding.CommonViewLoadingBinding

class PageStateControllerImpl : PageStateController {

    lateinit var loadingBinding: CommonContainerLoadingBinding
    lateinit var viewEmptyBinding: CommonViewEmptyBinding
    lateinit var viewErrorBinding: CommonViewErrorBinding
    lateinit var viewLoadingBinding: CommonViewLoadingBinding
    lateinit var parentView: ViewGroup

    override fun inflate(layoutInflater: LayoutInflater) {
        // Keeps the first container, so repeat calls from attach reuse it along with the stub
        // views already inflated in it.
        if (::loadingBinding.isInitialized) return
        loadingBinding = CommonContainerLoadingBinding.inflate(layoutInflater)
    }

    override fun getRootView(): View {
        return loadingBinding.root
    }

    override fun attach(parent: ViewGroup) {
        parentView = parent
        val inflater = LayoutInflater.from(parent.context)
        inflate(inflater)
        // Adding a view that already has a parent throws, so the root is added only while
        // detached; after remove its parent is null again and it gets re-added.
        if (loadingBinding.root.parent == null) {
            parent.addView(loadingBinding.root)
        }
    }

    override fun showLoading() {
        if (!::loadingBinding.isInitialized) return
        if (::parentView.isInitialized) {
            attach(parentView)
        }
        if (!::viewLoadingBinding.isInitialized) {
            // A ViewStub can be inflated only once, so inflation happens only while the binding is
            // unset; later calls just toggle visibility.
            viewLoadingBinding = CommonViewLoadingBinding.bind(loadingBinding.vsLoading.inflate())
            viewLoadingBinding.pbLoading.show()
        } else {
            viewLoadingBinding.root.visibility = View.VISIBLE
        }
        hideOthers(viewLoadingBinding)
    }

    override fun showError() {
        if (!::loadingBinding.isInitialized) return
        if (::parentView.isInitialized) {
            attach(parentView)
        }
        if (!::viewErrorBinding.isInitialized) {
            viewErrorBinding = CommonViewErrorBinding.bind(loadingBinding.vsError.inflate())
        } else {
            viewErrorBinding.root.visibility = View.VISIBLE
        }
        hideOthers(viewErrorBinding)
    }

    override fun showEmpty() {
        if (!::loadingBinding.isInitialized) return
        if (::parentView.isInitialized) {
            attach(parentView)
        }
        if (!::viewEmptyBinding.isInitialized) {
            viewEmptyBinding = CommonViewEmptyBinding.bind(loadingBinding.vsEmpty.inflate())
        } else {
            viewEmptyBinding.root.visibility = View.VISIBLE
        }
        hideOthers(viewEmptyBinding)
    }

    /**
     * Compares bindings by reference and hides every inflated state view except the one just
     * shown, skipping uninflated stubs; e.g. after showLoading then showError, loading is GONE and
     * error is visible.
     */
    private fun hideOthers(binding: ViewBinding) {
        if (::viewLoadingBinding.isInitialized && viewLoadingBinding != binding) {
            viewLoadingBinding.root.visibility = View.GONE
        }
        if (::viewEmptyBinding.isInitialized && viewEmptyBinding != binding) {
            viewEmptyBinding.root.visibility = View.GONE
        }
        if (::viewErrorBinding.isInitialized && viewErrorBinding != binding) {
            viewErrorBinding.root.visibility = View.GONE
        }
    }

    override fun remove() {
        if (!::loadingBinding.isInitialized) return
        val view = loadingBinding.root
        val parent = view.parent
        if (parent is ViewGroup) {
            // Animates the removal within the parent; the bindings and parentView are kept, so a
            // later show call re-attaches the same overlay.
            TransitionManager.beginDelayedTransition(parent)
            parent.removeView(view)
        }
    }

}
