/*
 * Shows the promotion home through showTasks with the home title. PromotionViewModel supplies a
 * head card and only this month's tasks, so paging and refresh work as on the all-tasks page.
 */
package cn.garvovia.hms.yidao.promotion.page.home

import cn.garvovia.hms.yidao.api.framework.activity.BaseActivityV1
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionActivityTaskListBinding
import cn.garvovia.hms.yidao.promotion.page.alltask.showTasks
import com.alibaba.android.arouter.facade.annotation.Route

/** The promotion home: PromotionHeadCard (calendars, all tasks), then this month's tasks. */
@Route(path = "/promotionGroup/PromotionActivity")
class PromotionActivity : BaseActivityV1<PromotionActivityTaskListBinding, PromotionViewModel>() {
    override fun initView() = showTasks(getString(R.string.promotion_home_title))
}
