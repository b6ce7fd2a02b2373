/*
 * Gives each page a shared skeleton. The base layout holds a title bar and a body container. The
 * body binding and the view model are built by reflection from the subclass's type arguments. The
 * view model's loadingState drives a loading overlay. Each accessor has several aliases (property,
 * plain function, get-prefixed function) that all return the same object. All of them throw if
 * read before onCreate has set them.
 */
package cn.garvovia.hms.yidao.api.framework.activity

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.ui.state.PageStateControllerImpl
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel
import cn.garvovia.hms.yidao.common.R
import cn.garvovia.hms.yidao.common.databinding.CommonLayoutTitleBinding
import java.lang.reflect.ParameterizedType

/**
 * A title bar above a body container that holds VB (type argument 0); the VM (type argument 1) comes from
 * ViewModelProvider. onCreate order: setupWindow, content view, inflateBody, VM and its loading observer,
 * VM.initData, parseProtocol, initTitle/initTitleBar/updateTitle, initView/initViews/initContent,
 * setupWebView, observeData/initObservers, VM.loadData.
 */
abstract class BaseActivityV1<VB : ViewBinding, VM : BaseViewModel> : AppCompatActivity() {
    /**
     * Null until inflateBody runs in onCreate; bodyBinding's !! throws if it is read before then.
     */
    private var body: VB? = null
    private var vm: VM? = null
    private var titleVb: CommonLayoutTitleBinding? = null
    /**
     * Set by addLoadingView. While it is null, the overlay goes into common_body.
     */
    private var loadingContainer: ViewGroup? = null
    private val pageState = PageStateControllerImpl()

    /**
     * The getter is renamed so the property's JVM getter does not clash with getViewModel() below.
     * binding and titleBinding are renamed for the same reason.
     */
    @get:JvmName("getVmProperty")
    val viewModel: VM get() = vm!!
    fun viewModel(): VM = viewModel
    fun getViewModel(): VM = viewModel

    val bodyBinding: VB get() = body!!
    fun bodyBinding(): VB = bodyBinding
    @get:JvmName("getBindingProperty")
    val binding: VB get() = bodyBinding
    fun getBinding(): VB = bodyBinding

    @get:JvmName("getTitleBindingProperty")
    val titleBinding: CommonLayoutTitleBinding get() = titleVb!!
    fun titleBinding(): CommonLayoutTitleBinding = titleBinding
    fun getTitleBinding(): CommonLayoutTitleBinding = titleBinding
    fun getTitleBarBinding(): CommonLayoutTitleBinding = titleBinding
    val titleBar: CommonLayoutTitleBinding get() = titleBinding

    /** Root of a page-state overlay showing the loading state. */
    val loadingView: View by lazy {
        // Lazy, so the overlay is inflated on first use, by addLoadingView or by the first true
        // loadingState, and that one view is reused afterwards.
        pageState.inflate(layoutInflater)
        pageState.getRootView()
    }

    open fun isFullScreen(): Boolean = false
    open fun enableToolbar(): Boolean = true
    open fun parseProtocol() {}
    open fun initTitle() {}
    open fun initTitleBar() {}
    open fun updateTitle() {}
    open fun initView() {}
    open fun initViews() {}
    open fun initContent() {}
    open fun setupWebView() {}
    open fun observeData() {}
    open fun initObservers() {}

    open fun removeLoadingView() {
        pageState.remove()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        setContentView(R.layout.common_activity_base)
        titleVb = CommonLayoutTitleBinding.bind(findViewById(R.id.common_title)).apply {
            // Both hooks are read here in onCreate, before initView, so overrides must not rely on
            // state set in later hooks.
            root.visibility = if (enableToolbar() && !isFullScreen()) View.VISIBLE else View.GONE
            ivBack.setOnClickListener { finish() }
        }
        inflateBody(layoutInflater)
        @Suppress("UNCHECKED_CAST")
        vm = ViewModelProvider(this)[typeArgument(1) as Class<VM>]
        // Observed with this activity as owner, so callbacks arrive only while it is started. true
        // shows the overlay; false removes it.
        viewModel.loadingState.observe(this) { if (it) showLoadingView() else removeLoadingView() }
        viewModel.initData(this)
        parseProtocol()
        initTitle()
        initTitleBar()
        updateTitle()
        initView()
        initViews()
        initContent()
        setupWebView()
        observeData()
        initObservers()
        // Runs after every hook, so the views and observers they set up exist before loadData
        // starts.
        viewModel.loadData(this)
    }

    /** Full screen: content drawn under a transparent status bar. Safe to call again. */
    fun setupWindow() {
        if (!isFullScreen()) return
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /** Inflates VB into the body container once; later calls return the same binding. */
    fun inflateBody(inflater: LayoutInflater): VB {
        body?.let { return it }
        val container = findViewById<ViewGroup>(R.id.common_body)
        @Suppress("UNCHECKED_CAST")
        val vb = typeArgument(0).getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
            .invoke(null, inflater, container, false) as VB
        container.addView(vb.root)
        body = vb
        return vb
    }

    /** Adds the loading view, hidden, to [container], where later loading states show it. */
    fun addLoadingView(container: ViewGroup) {
        loadingContainer = container
        pageState.attach(container)
        loadingView.visibility = View.GONE
    }

    private fun showLoadingView() {
        pageState.attach(loadingContainer ?: findViewById(R.id.common_body))
        loadingView.visibility = View.VISIBLE
        pageState.showLoading()
    }

    /**
     * Reads the direct superclass only. A page must extend BaseActivityV1 itself with concrete
     * classes, e.g. ChangePasswordActivity : BaseActivityV1<AccountActivityPhoneCodeBinding,
     * BaseViewModel>. Extending it through another base class breaks the lookup.
     */
    private fun typeArgument(i: Int) = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[i] as Class<*>
}
