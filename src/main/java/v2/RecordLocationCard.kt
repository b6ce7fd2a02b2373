/*
 * Card that records the device's current address and coordinates. Tapping the locate view checks
 * that the card sits in an activity and that location services are on. It then starts a location
 * request in the context's lifecycle scope and copies the cached address, latitude and longitude
 * into the view, the bean and the answers. setData triggers that tap once by itself while the
 * record is being edited.
 */
package v2

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import card.BaseCardBean
import cn.garvovia.hms.yidao.promotion.databinding.PromotionCardLocationBinding
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordLocationCardBean
import app.ui.view.setOnSingleClickLegacy
import com.blankj.utilcode.util.ActivityUtils
import location.LocationCache as LocationHolder
import location.LocationHelper
import locationservice.LocationServiceChecker
import toast.ToastUtils

class RecordLocationCard(context: Context) :
    BaseRecordCard<PromotionCardLocationBinding, RecordLocationCardBean>(context) {

    /**
     * Keeps the automatic locate in setData to at most once per card instance, even if setData
     * runs again with a new bean.
     */
    private var autoRefreshed: Boolean = false

    companion object {
        const val TAG = "LocationCard"
    }

    override fun initView(parent: ViewGroup) {
        cardBinding.tvLocate.setOnSingleClickLegacy {
            //找不到所在页面时不处理
            if (ActivityUtils.getActivityByContext(context) == null) {
                return@setOnSingleClickLegacy
            }
            // 先检查是否开启定位
            LocationServiceChecker.check(context) { isEnabled ->
                if (!isEnabled) {
                    // 定位服务未开启，引导用户开启
                    ToastUtils.show("定位服务未开启，请手动打开")
                    return@check
                }
                // The context must also be a LifecycleOwner, or this cast throws; the request runs
                // in that owner's lifecycleScope and is cancelled with it.
                LocationHelper.startLocation((context as LifecycleOwner).lifecycleScope) {
                    LocationHolder.address().let { address ->
                        LocationHolder.longitude().let { longitude ->
                            LocationHolder.latitude().let { latitude ->
                                cardBinding.tvAddress.text = address
                                bean().content = address
                                bean().latitude = latitude
                                bean().longitude = longitude
                                // Answers are stored in the order address, latitude, longitude,
                                // which differs from the order the values are read from the cache.
                                addAnswers(listOf<Any>(address, latitude, longitude))
                                bean().editContent = true
                            }
                        }
                    }
                }
            }
        }
    }

    fun addAnswers(answers: List<Any>) {
        bean().addAnswers(answers)
    }

    fun updateContent() {
        cardBinding.tvAddress.text = bean().content
    }

    override fun setData(cardBean: BaseCardBean) {
        if (cardBean !is RecordLocationCardBean) {
            return
        }
        bindBean(cardBean)
        //自动刷新 (editing only: a detail keeps the saved address)
        if(!autoRefreshed && !bean().isDetailState && !bean().isDetailWaitState){
            autoRefreshed = true
            // performClick goes through the same click handler, so the automatic locate still
            // needs an activity and enabled location services.
            cardBinding.tvLocate.performClick()
        }
        // The saved content is shown at once; a location result that arrives later overwrites it.
        updateContent()
        refreshState()
    }

    override fun onDestroy() {

    }

}
