/*
 * Base activity that makes its view binding by reflection and stacks an optional title bar over
 * the binding's root in a vertical LinearLayout.
 */
package cn.welvebex.hms.common.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import cn.welvebex.hms.ui.actionbar.TitleBarView
import java.lang.reflect.ParameterizedType

/**
 * VB is read from the type argument of the direct superclass. onCreate: content view ([TitleBarView] when
 * hasTitleBar(), then VB's root), initTitleBar (only with a title bar), initView, then initData; both get
 * intent.extras.
 */
abstract class CommonActivity<VB : ViewBinding> : AppCompatActivity() {
    private var vb: VB? = null
    /**
     * Throws until onCreate has inflated the binding.
     */
    val binding: VB get() = vb!!

    @get:JvmName("titleBarView")
    val titleBar: TitleBarView by lazy { TitleBarView(this) }
    fun getTitleBar(): TitleBarView = titleBar

    val placeHolder: PlaceHolder? by lazy { PlaceHolder(this) }

    open fun hasTitleBar(): Boolean = false
    open fun initTitleBar() {}
    open fun initView(savedInstanceState: Bundle?, extras: Bundle?) {}
    open fun initData(savedInstanceState: Bundle?, extras: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Works only when the concrete activity names VB directly in its extends clause. A
        // subclass of that subclass, or a type variable there, fails the casts.
        @Suppress("UNCHECKED_CAST")
        vb = ((javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>)
            .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
            .invoke(null, layoutInflater, null, false) as VB
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            if (hasTitleBar()) addView(titleBar)
            // Zero height with weight 1 gives the content all the height left below the title bar.
            addView(binding.root, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        // initTitleBar runs after the bar is in the layout and before initView.
        if (hasTitleBar()) initTitleBar()
        val extras = intent.extras
        initView(savedInstanceState, extras)
        initData(savedInstanceState, extras)
    }
}
