/*
 * Screen-level view model that the picker's tab pages are built from. initData fills tabNameList
 * only on its first call. Later calls leave the existing list in place, so the set of tabs stays
 * fixed for the life of the screen.
 */
package cn.garvovia.hms.yidao.promotion.page.medicine

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import card.CardListBean
import card.CardProvider
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel

class SelectMedicineViewModel : BaseViewModel() {
    val pageLiveData = MutableLiveData<CardProvider<CardListBean>>()
    val statusLiveData = MutableLiveData<CardProvider<CardListBean>>()
    lateinit var tabNameList: List<String>
    override fun initData(activity: Activity) {
        if (!::tabNameList.isInitialized) {
            tabNameList = listOf(
                ""
            )
        }
    }
}
