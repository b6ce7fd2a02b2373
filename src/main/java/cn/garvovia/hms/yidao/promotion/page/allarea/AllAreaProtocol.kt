/*
 * Carries the list of task areas to the all-area page as a parcelable page protocol.
 */
package cn.garvovia.hms.yidao.promotion.page.allarea

import cn.garvovia.hms.yidao.api.framework.router.PageProtocol
import cn.garvovia.hms.yidao.promotion.model.bean.TaskDetailHeadCardBean
import kotlinx.parcelize.Parcelize

@Parcelize
class AllAreaProtocol(var allArea: List<TaskDetailHeadCardBean.TaskArea>): PageProtocol
