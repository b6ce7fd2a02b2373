/*
 * Area-select record card. Tapping the content opens the area popup, and the picked levels are
 * written to the bean and shown. setData only redisplays saved content, between bindBean and
 * refreshState.
 */
package v2

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.area.picker.AreaUtils
import card.BaseCardBean
import cn.garvovia.hms.yidao.promotion.databinding.PromotionCardAreaSelectBinding
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordAreaSelectCardBean
import com.blankj.utilcode.util.ActivityUtils

/** Province / city / region from the area popup: "p/c/r" is shown, the area ids are the answer. */
class RecordAreaSelectCard(context: Context) :
    BaseRecordCard<PromotionCardAreaSelectBinding, RecordAreaSelectCardBean>(context) {

    override fun initView(parent: ViewGroup) {
        cardBinding.tvContent.setOnClickListener {
            AreaUtils.showAreaPop(ActivityUtils.getActivityByContext(context) as AppCompatActivity) { p, c, r ->
                val picked = listOfNotNull(p, c, r)
                bean.content = picked.joinToString("/") { it.name }
                bean.addAnswers(picked.map { it.id })
                // Marks the answer as a user edit, unlike text that setData puts on screen.
                bean.editContent = true
                cardBinding.tvContent.text = bean.content
            }
        }
    }

    override fun setData(cardBean: BaseCardBean) {
        if (cardBean !is RecordAreaSelectCardBean) return
        bindBean(cardBean)
        cardBinding.tvContent.text = cardBean.content
        refreshState()
    }
}
