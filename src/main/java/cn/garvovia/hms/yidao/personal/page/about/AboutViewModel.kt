/*
 * Holds the update-check state for the about screen and builds its clickable protocol links;
 * checkUpdate sends the repository result into updateLiveData through launchReq, and the activity
 * observes it.
 */
package cn.garvovia.hms.yidao.personal.page.about

import android.content.Context
import android.text.SpannableString
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import androidx.lifecycle.MutableLiveData
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel
import cn.garvovia.hms.yidao.api.model.bean.UpdateEntity
import cn.welvebex.hms.network.ext.launchReq
import provider.RepositoryProvider
import model.Resource as ResultState

class AboutViewModel : BaseViewModel() {

    private val repository by lazy {
        RepositoryProvider.getUpdateRepository()
    }
    val updateLiveData = MutableLiveData<ResultState<UpdateEntity>>()


    fun checkUpdate() {
        launchReq(request = {
            repository.fetchUpdateInfo()
        }, vmData = updateLiveData)
    }

    fun buildProtocolLink(context: Context, protocolText: String, url: String): SpannableString {
        val string = SpannableString(protocolText)
        val span = ProtocolSpan(context, string, url)
        // The span covers the whole text from 0 to its length, so a 4-character text gets it over
        // 0..4 and a tap anywhere on it opens the page.
        string.setSpan(span, 0, string.length, SPAN_INCLUSIVE_EXCLUSIVE)
        return string
    }

}
