/*
 * Shows a web page with a progress bar and a title taken from the page protocol. parseProtocol
 * reads a WebViewProtocol from the intent extras, sets the title bar text and stores url.
 * setupWebView then configures the WebView, wires the progress bar and loads whatever url holds,
 * so it relies on parseProtocol having run before it.
 */
package cn.garvovia.hms.yidao.api.page.webview

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.garvovia.hms.yidao.api.framework.activity.BaseActivityV1
import cn.garvovia.hms.yidao.api.framework.router.PageProtocol
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel
import cn.garvovia.hms.yidao.common.databinding.CommonActivityWebviewBinding

/**
 * webview Activity
 */
class WebViewActivity : BaseActivityV1<CommonActivityWebviewBinding, BaseViewModel>() {

    /**
     * webview 访问的url
     */
    var url = ""

    /**
     * webview 配置
     */
    override fun setupWebView() {
        // Wide viewport with overview mode fits the page to the screen width, and zoom is fully
        // disabled.
        getBinding().webView.settings.run {
            useWideViewPort = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            loadWithOverviewMode = true
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
            javaScriptCanOpenWindowsAutomatically = true
            loadsImagesAutomatically = true
            defaultTextEncodingName = "utf-8"
            // An HTTPS page may not load HTTP subresources.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        // The bar is visible from page start until page finish.
        getBinding().webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                getBinding().progressBar.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                getBinding().progressBar.visibility = View.VISIBLE
            }
        }
        // newProgress runs from 0 to 100 and is shown directly on the bar.
        getBinding().webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                getBinding().progressBar.progress = newProgress
            }
        }
        getBinding().webView.loadUrl(url)
    }

    /**
     * 解析协议参数
     */
    override fun parseProtocol() {
        // When the extras hold no WebViewProtocol, the method returns early and leaves the title
        // and url unchanged.
        val protocol = intent.extras?.getParcelable<PageProtocol>(PageProtocol.KEY)
        val webviewProtocol = (protocol as? WebViewProtocol) ?: return
        // Strips book-title brackets, so 《Terms》 becomes Terms.
        val trimTitle = webviewProtocol.title.replace("《", "").replace("》", "")
        getTitleBarBinding().titleView.text = trimTitle
        url = webviewProtocol.url
    }
}
