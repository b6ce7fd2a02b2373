/*
 * Gives fragments a view binding, inflated by reflection in onCreateView, and a view model scoped
 * to this fragment, created on the first viewModel() call. Subclasses set up views in initView and
 * observers in observeData, both after the view exists. Pages that fetch only when first shown
 * return true from needsLazyLoad.
 */
package cn.garvovia.hms.yidao.api.framework.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel
import java.lang.reflect.ParameterizedType

/**
 * VB and VM are read from the type arguments of the direct superclass. onViewCreated runs initView then
 * observeData; onLazyLoad runs once, at the first onResume, when needsLazyLoad() is true.
 */
abstract class BaseFragmentV1<VB : ViewBinding, VM : BaseViewModel> : Fragment() {
    private var _binding: VB? = null
    val binding: VB get() = _binding!!
    val bodyBinding: VB get() = binding
    fun bodyBinding(): VB = binding

    /**
     * Stays true for the life of this fragment object. For example, resumed, paused and resumed
     * again, the fragment runs onLazyLoad only once.
     */
    private var lazyLoaded = false
    private val vm: VM by lazy {
        @Suppress("UNCHECKED_CAST")
        ViewModelProvider(this)[typeArgument(1) as Class<VM>]
    }

    fun viewModel(): VM = vm

    open fun initView() {}
    open fun observeData() {}
    open fun needsLazyLoad(): Boolean = false
    open fun onLazyLoad() {}

    /**
     * Same rule as in the base activity: the direct superclass must carry both concrete classes,
     * VB first.
     */
    private fun typeArgument(i: Int) = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[i] as Class<*>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        @Suppress("UNCHECKED_CAST")
        _binding = typeArgument(0).getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
            .invoke(null, inflater, container, false) as VB
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeData()
    }

    override fun onResume() {
        super.onResume()
        if (needsLazyLoad() && !lazyLoaded) {
            lazyLoaded = true
            onLazyLoad()
        }
    }
}
