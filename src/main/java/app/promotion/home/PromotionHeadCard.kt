/*
 * Header card on the promotion home page, wiring three entry buttons and a gradient title. Both
 * calendar entries open the same CalendarActivity through RouterNavigator and differ only in the
 * protocol type. The task entry starts its activity directly. Both click callbacks and card data
 * are ignored, so the header's content comes only from its layout.
 */
package app.promotion.home

import android.content.Context
import android.content.Intent
import android.view.ViewGroup

import cn.garvovia.hms.yidao.api.framework.cardFrame.card.AbsCard
import cn.garvovia.hms.yidao.common.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionCardHomeHeadBinding
import cn.garvovia.hms.yidao.promotion.page.alltask.AllTaskActivity
import cn.garvovia.hms.yidao.promotion.page.calendar.CalendarActivity
import cn.garvovia.hms.yidao.promotion.page.calendar.CalendarProtocol

import card.BaseCardBean

import router.RouterNavigator

class PromotionHeadCard(context: Context) : AbsCard<PromotionCardHomeHeadBinding>(context) {
    override fun initView(parent: ViewGroup) {
        // type 1 here and type 2 below are the only difference between the two calendar launches.
        cardBinding.calendarFirstEntry.setOnClickListener {
            RouterNavigator.startWithProtocol(
                context,
                Intent(context, CalendarActivity::class.java),
                CalendarProtocol().apply { type = 1 }
            )
        }
        cardBinding.calendarSecondEntry.setOnClickListener {
            RouterNavigator.startWithProtocol(
                context,
                Intent(context, CalendarActivity::class.java),
                CalendarProtocol().apply { type = 2 }
            )
        }
        // A plain startActivity, bypassing RouterNavigator, so no protocol object is attached.
        cardBinding.allTaskEntry.setOnClickListener {
            context.startActivity(
                Intent(
                    context, AllTaskActivity::class.java
                )
            )
        }

        // Gradient runs between the two common colors, with the first passed as the start.
        cardBinding.titleView.setGradientColor(
            context.resources.getColor(R.color.common_text_5900ac),
            context.resources.getColor(R.color.common_text_ff0000)
        )
    }

    override fun setClickEvent(itemOnClick: (Int, Int) -> Unit) {

    }

    override fun setData(cardBean: BaseCardBean) {

    }
}
