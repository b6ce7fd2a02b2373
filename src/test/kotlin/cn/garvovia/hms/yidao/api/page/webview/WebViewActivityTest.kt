/*
 * Opens the web page screen on an agreement URL served by the local stub server. It then checks
 * the title bar text, the URL the web view loaded, and the app's cleartext and mixed-content
 * settings.
 */
package cn.garvovia.hms.yidao.api.page.webview

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.webkit.WebSettings
import org.robolectric.RuntimeEnvironment
import cn.garvovia.hms.yidao.api.framework.router.PageProtocol
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    /**
     * Shuts the stub server down after each test, whatever its outcome.
     */
    @After
    fun stop() = StubServer.stop()

    @Test
    fun agreementPageWithPlainTitle() {
        val url = StubServer.start() + "/yidao/mapp/global/protocol_version/get_user_agreement_data"
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra(PageProtocol.KEY, WebViewProtocol("《用户服务协议》", url))
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals("用户服务协议", activity.getTitleBarBinding().titleView.text.toString())
        // The shadow records the last URL handed to loadUrl, so this shows the protocol's URL
        // reached the web view unchanged.
        assertEquals(url, shadowOf(activity.getBinding().webView).lastLoadedUrl)
        // the base URL is plain http: the app allows it
        assertTrue(activity.applicationInfo.flags and ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC != 0)
        // but a secure page loads no plain-http scripts or frames
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.getBinding().webView.settings.mixedContentMode)
    }
}
