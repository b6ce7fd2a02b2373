package cn.garvovia.hms.yidao.promotion.page.home

import cn.garvovia.hms.yidao.promotion.model.bean.HomeHeadCardBean
import cn.garvovia.hms.yidao.promotion.page.alltask.AllTaskViewModel

/** The home: the head card, then this month's tasks. */
class PromotionViewModel : AllTaskViewModel(isAll = 0, head = HomeHeadCardBean())
