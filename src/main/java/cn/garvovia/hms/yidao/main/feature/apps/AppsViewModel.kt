/*
 * Holds the home screen's data requests. Each loader hands launchReq a suspending block, which
 * takes the first value of an API flow, together with the LiveData of its result. The selected
 * company is requested as soon as the model is built and lands in the process-wide
 * SelectedCompany. The chosen company itself is kept locally only after saveCompany.
 */
package cn.garvovia.hms.yidao.main.feature.apps

import androidx.lifecycle.MutableLiveData
import app.api.main.MainRepo
import app.message.api.MessageApi
import card.CardList
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel
import cn.garvovia.hms.yidao.api.model.bean.BannerBean
import cn.garvovia.hms.yidao.api.model.bean.UpdateEntity
import cn.garvovia.hms.yidao.main.bean.CompanyBean
import cn.garvovia.hms.yidao.main.bean.SelectedCompany
import cn.garvovia.hms.yidao.message.bean.MessageCountBean
import cn.welvebex.hms.network.ext.launchReq
import app.network.ApiFactory
import kotlinx.coroutines.flow.first
import model.Resource
import provider.RepositoryProvider

class AppsViewModel : BaseViewModel() {
    private val banner = MutableLiveData<Resource<CardList<BannerBean>>>()
    private val update = MutableLiveData<Resource<UpdateEntity>>()
    /**
     * Null until saveCompany is called; currentCompany returns it as is.
     */
    private var company: CompanyBean? = null

    /** Not shown on this screen; the count of unread notices. */
    val unreadCount = MutableLiveData<Resource<MessageCountBean>>()

    init {
        // The selected company is loaded once per home screen; the choice dialog replaces it later.
        launchReq({ MainRepo.api().getSelectCompany().first() }, SelectedCompany.result)
    }

    fun loadBanner() = launchReq({ MainRepo.api().getBannerList().first() }, banner)

    fun bannerResult() = banner

    /**
     * Returns the shared object, not a per-model copy, so every observer sees the latest writer's
     * value.
     */
    fun companyResult() = SelectedCompany.result

    fun saveCompany(c: CompanyBean) {
        company = c
    }

    fun currentCompany() = company

    fun checkUpdate() = launchReq({ RepositoryProvider.getUpdateRepository().fetchUpdateInfo() }, update)

    fun updateResult() = update

    fun requestUnreadCount() =
        launchReq({ ApiFactory.create(MessageApi::class.java).getUnreadNoticeCount().first() }, unreadCount)
}
