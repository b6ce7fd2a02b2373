package cn.garvovia.hms.yidao.api.model.bean

/**
 * @param visiting_effect 问诊效果
 */
class VisitResultInfo(
        val visiting_effect: List<VisitResultItem>)
