/*
 * Holds the chosen visit purposes and keeps a comma-joined label text in step with them. It writes
 * their values into the request and calls fail when none are chosen.
 */
package visit.clock

import cn.garvovia.hms.yidao.api.model.bean.ClockReq
import cn.garvovia.hms.yidao.api.model.bean.TargetEntity

/**
 * @description: 拜访目的
 */

class TargetItem : VisitItem {
    override val type = 4

    var targets: List<TargetEntity>? = null
        set(value) {
            field = value
            val sb = StringBuilder()
            if (!value.isNullOrEmpty()) {
                sb.clear()
                value.forEach {
                    sb.append(it.label)
                    sb.append(",")
                }
                if (sb.isNotEmpty()) {
                    sb.deleteCharAt(sb.length - 1)
                }
            }
            targetText = sb.toString()
        }

    var targetText = ""

    override suspend fun applyTo(req: ClockReq) {
        if (targets.isNullOrEmpty()) {
            fail("请选择拜访目的")
        }
        req.visit_types = targets?.map { it.value } ?: emptyList()
    }

    fun getDisplayText() = targetText.ifEmpty {
        "请选择拜访目的"
    }

    override fun clear() {
        targets = null
    }
}
