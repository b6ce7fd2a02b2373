/*
 * Turns a piece of text into a link that opens the given url in the web view page, passing along
 * the link text, and draws it in a fixed colour without an underline.
 */
package cn.garvovia.hms.yidao.personal.page.about

import android.content.Context
import android.text.NoCopySpan
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import cn.garvovia.hms.yidao.api.page.webview.WebViewActivity
import cn.garvovia.hms.yidao.api.page.webview.WebViewProtocol
import cn.garvovia.hms.yidao.user.R
import router.RouterNavigator

class ProtocolSpan(val context: Context, val string: SpannableString, val url: String) : ClickableSpan(), NoCopySpan {
    override fun onClick(widget: View) {
        RouterNavigator.launch(context, WebViewActivity::class.java, WebViewProtocol(string.toString(), url))
    }

    override fun updateDrawState(ds: TextPaint) {
        // This overrides the default link look, so the span ignores the text view's own link
        // colour.
        ds.color = context.resources.getColor(R.color.common_text_5900ac)
        ds.isUnderlineText = false
    }
}
