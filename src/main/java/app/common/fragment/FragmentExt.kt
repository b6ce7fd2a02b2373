/*
 * Kotlin extensions give fragments lazy ViewModel lookups, navigation, back handling and a loading
 * overlay. The ViewModel helpers return Lazy, so each store is read on first access, not at
 * declaration. A ViewModel can be scoped to the fragment, its activity or its parent fragment. The
 * Init variants run onInit once, when the ViewModel is first built, with the fragment as the
 * LifecycleOwner.
 */
package app.common.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

import app.placeholder.hidePlaceHolder
import app.placeholder.showPlaceHolder

import cn.welvebex.hms.common.activity.CommonActivity
import cn.welvebex.hms.common.fragment.BaseFragment
import cn.welvebex.hms.ui.actionbar.TitleBarView

import com.blankj.utilcode.util.LogUtils

/**
 * With no factory, the provider builds VM with its default factory; a passed factory replaces it.
 */
inline fun <reified VM : ViewModel> Fragment.initViewModel(factory: ViewModelProvider.Factory? = null) = lazy {
    if (factory == null) {
        ViewModelProvider(this).get(VM::class.java)
    } else {
        ViewModelProvider(this, factory = factory).get(VM::class.java)
    }
}

/**
 * Non-reified variant that takes the Class, so Java-style callers can pass it explicitly.
 */
fun <VM : ViewModel> Fragment.fragmentViewModel(
    clazz: Class<VM>,
    factory: ViewModelProvider.Factory? = null,
    onInit: ((viewModel: VM, owner: LifecycleOwner) -> Unit)? = null
) = lazy {
    if (factory == null) {
        ViewModelProvider(this).get(clazz)
    } else {
        ViewModelProvider(this, factory).get(clazz)
    }.also { vm ->
        onInit?.invoke(vm, this)
    }
}

fun Fragment.onBackPressed() {
    requireActivity().onBackPressedDispatcher.onBackPressed()
}

fun Fragment.navController(): NavController {
    return this.let {
        NavHostFragment.findNavController(it)
    }
}

fun Fragment.cancelLoading() {
    requireActivity().hidePlaceHolder()
}

/**
 * activity!! throws if the lazy value is first read while the fragment is detached.
 */
inline fun <reified VM : ViewModel> Fragment.activityViewModel() =
    lazy { ViewModelProvider(activity!!).get(VM::class.java) }


fun <VM : ViewModel> Fragment.activityViewModelInit(
    clazz: Class<VM>,
    onInit: ((viewModel: VM, owner: LifecycleOwner) -> Unit)? = null
) = lazy {
    ViewModelProvider(activity!!).get(clazz).also { vm ->
        onInit?.invoke(vm, this)
    }
}

/**
 * With no parent fragment, it falls back to this fragment's own store.
 */
inline fun <reified VM : ViewModel> Fragment.parentFragmentViewModel() = lazy {
    ViewModelProvider(parentFragment ?: this).get(VM::class.java)
}


/**
 * timeout is handed to showPlaceHolder; cancelLoading hides the same overlay early.
 */
fun Fragment.showLoading(timeout: Long = 5000) {
    LogUtils.d("showLoading: ${this::class.simpleName} show loading")
    requireActivity().showPlaceHolder(timeout)
}

/**
 * Returns null when the host activity is not a CommonActivity.
 */
fun BaseFragment<*>.getTitleBar(): TitleBarView? {
    return requireActivity().let {
        if (it is CommonActivity<*>) {
            it.titleBar
        } else null
    }
}
