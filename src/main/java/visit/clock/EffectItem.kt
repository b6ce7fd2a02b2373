/*
 * Holds the selectable visit-effect options and writes the selected option's value into the
 * request, calling fail when nothing is selected.
 */
package visit.clock

import cn.garvovia.hms.yidao.api.model.bean.ClockReq
import cn.garvovia.hms.yidao.api.model.bean.VisitResultItem

class EffectItem : VisitItem {
    override val type: Int = 8

    var results: List<VisitResultItem>? = null

    override suspend fun applyTo(req: ClockReq) {
        // If several options are flagged, the last flagged one wins, the same one getSelectedLabel
        // shows.
        val select = results?.findLast { it.isSelect }
        if (null == select) {
            fail("请选择拜访效果")
        }

        req.effect = select?.value ?: 0
    }

    override fun clear() {
        results?.forEach {
            it.isSelect = false
        }
    }

    fun getSelectedLabel() = results?.findLast { it.isSelect }?.label
}
