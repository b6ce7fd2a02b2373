package cn.garvovia.hms.yidao.api.framework.viewmodel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The base activity calls initData before its view hooks and loadData after them, and shows its loading view while loadingState is true. */
open class BaseViewModel : ViewModel() {
    val loadingState = MutableLiveData<Boolean>()

    open fun initData(activity: Activity) {}

    open fun loadData(activity: Activity) {}

    fun showLoading() {
        loadingState.value = true
    }

    @Suppress("UNUSED_PARAMETER")
    fun dismissLoading(success: Boolean) {
        loadingState.value = false
    }
}
