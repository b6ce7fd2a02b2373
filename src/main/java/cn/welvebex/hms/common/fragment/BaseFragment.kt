/*
 * Base for fragments that use a view binding class: the binding type comes from the subclass's
 * generic argument and is inflated by reflection. The binding is kept across view recreation until
 * onDestroy. After each view creation, arguments are read, state is restored and views are set up,
 * in that order. Resumes are counted for subclasses.
 */
package cn.welvebex.hms.common.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

abstract class BaseFragment<T : ViewBinding> : Fragment() {

    /**
     * Survives onDestroyView, so a recreated view reuses the same binding; it is cleared only in
     * onDestroy.
     */
    private var _binding: T? = null
    /**
     * When no binding is held, this inflates a new one from the context's inflater without storing
     * it, so each such read yields a different instance.
     */
    val binding: T
        get() = _binding ?: inflateBinding(LayoutInflater.from(requireContext()))

    var resumeCount = 0

    protected abstract fun readArguments(savedState: Bundle?, args: Bundle?)

    protected abstract fun restoreState(savedState: Bundle?, args: Bundle?)

    protected open fun prepareArguments(savedState: Bundle?) {
        readArguments(savedState, arguments)
        restoreState(savedState, arguments)
    }

    protected open fun initView() {
        // no-op
    }

    /**
     * 是否首次启动
     */
    open fun isFirstResume(): Boolean {
        // Also true before any resume (0); onResume increments before notifying, so the first
        // onResumeCountChanged sees 1 and this returns true.
        return resumeCount <= 1
    }

    fun hasResumedBefore(): Boolean {
        return resumeCount > 1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // vb 不存在则新创建
        return if (_binding == null) {
            _binding = inflateBinding(inflater, container)
            _binding?.root
        } else {
            // The retained root may still be attached to the previous container; adding a view
            // that already has a parent throws, so it is detached first.
            _binding?.root?.let { root ->
                //释放父容器
                (root.parent as? ViewGroup)?.removeView(root)
            }

            _binding!!.root
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        onResumeCountChanged(++resumeCount)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Arguments are read and state restored before initView, so view setup can use them.
        prepareArguments(savedInstanceState)
        initView()
    }

    open fun onResumeCountChanged(count: Int) {
    }

    fun inflateBinding (inflater: LayoutInflater, container: ViewGroup? = null): T{
        // Takes the first type argument of the direct superclass, so subclasses must extend
        // BaseFragment<SomeBinding> directly; another generic level in between would make the
        // casts fail. It then looks up the static inflate(LayoutInflater, ViewGroup, boolean) that
        // generated view bindings provide.
        @Suppress("UNCHECKED_CAST")
        val method = (javaClass.genericSuperclass as ParameterizedType).let{ pt->
            pt.actualTypeArguments[0] as Class<T>
        }.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        )
        // Throws if the fragment is not attached to an activity
        requireActivity()
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        @Suppress("UNCHECKED_CAST")
        return method.invoke(null,inflater,container,false) as T
    }
}
