/*
 * Builds the all-area card list from the page protocol in the launching intent. One AreaCardBean
 * is made per task area, and the result is published through areaLiveData for the activity to
 * observe.
 */
package cn.garvovia.hms.yidao.promotion.page.allarea

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import card.CardListBean
import card.CardProvider
import cn.garvovia.hms.yidao.api.framework.router.PageProtocol
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel
import cn.garvovia.hms.yidao.promotion.model.bean.AreaCardBean

class AllAreaViewModel: BaseViewModel() {

    val areaLiveData = MutableLiveData<CardProvider<CardListBean>>()

    override fun loadData(activity: Activity) {
        val protocol = activity.intent.extras?.getParcelable<PageProtocol>("protocol_key")
       // If the "protocol_key" extra is missing or is not an AllAreaProtocol, loading stops and
       // nothing is posted.
       val areaProtocol = protocol as? AllAreaProtocol ?:return
       val root = CardListBean()
        with(root){
            children.addAll(
                    areaProtocol.allArea.map {
                        AreaCardBean().apply {
                            // Joins province, city and region with slashes and skips an empty city
                            // or region. For example, province A, an empty city and region C give
                            // "A/C".
                            val builder = StringBuilder(it.province_name)
                            if (it.city_name.isNotEmpty()){
                                builder.append("/${it.city_name}")
                            }
                            if (it.region_name.isNotEmpty()){
                                builder.append("/${it.region_name}")
                            }
                            areaInfo = builder.toString()

                        }
                    }
            )
        }
       // The value is assigned directly, so loadData must run on the main thread.
       areaLiveData.value = AreaCardFactory(root)
    }
}
