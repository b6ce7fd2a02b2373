package topic.util

import android.widget.TextView
import cn.garvovia.hms.yidao.common.R

object StatusColorHelper {
    // 各个状态常量定义
    const val STATUS_FAILED = 0
    const val STATUS_PENDING = 1
    const val STATUS_PASSED = 2
    const val STATUS_EXTRA_ONE = 3
    const val STATUS_EXTRA_TWO = 4

    /**
     * 设置 TextView 的字体颜色
     *
     * @param status 状态码
     * @param tvStatus 要设置颜色的 TextView
     */
    fun setStatusColor(status: Int, tvStatus: TextView) {
        // 根据不同状态设置不同颜色
        val colorRes = when (status) {
            // Only PASSED and PENDING have their own colours. FAILED, both extra statuses and any
            // unknown code share the last colour.
            STATUS_PASSED -> R.color.common_text_67c23a
            STATUS_PENDING -> R.color.common_text_ffa700
            else -> R.color.common_text_f56c6c
        }
        // 将选定的颜色应用到 TextView 上
        tvStatus.setTextColor(tvStatus.context.resources.getColor(colorRes))
    }
}
