/*
 * Parcelable page result that holds the picked medicine's text and its drug id list.
 */
package cn.garvovia.hms.yidao.promotion.page.medicine

import cn.garvovia.hms.yidao.api.framework.router.PageProtocol
import kotlinx.parcelize.Parcelize

@Parcelize
class SelectMedicineProtocol(
    var medicineInfo: CharSequence? = "",
    var values: List<Int> = listOf()
): PageProtocol
