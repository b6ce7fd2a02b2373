package cn.garvovia.hms.yidao.promotion.page.calendar

import cn.garvovia.hms.yidao.api.framework.router.PageProtocol
import kotlinx.parcelize.Parcelize

/** Which calendar: [type] 1 visits, 2 surveys (the business scene). */
@Parcelize
class CalendarProtocol(var type: Int = 1) : PageProtocol
