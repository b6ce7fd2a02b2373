/*
 * Callback contract for the area picker: onAreaSelected receives the chosen province, city and
 * region plus a view, while onAreaChanged receives the same three levels without one.
 */
package app.area.picker

import android.view.View
import cn.garvovia.hms.yidao.api.model.info.LocalAddressInfo

interface AreaSelectListener {

    /**
     * 区域选择回调
     */
    fun onAreaSelected(
        province: LocalAddressInfo?,
        city: LocalAddressInfo?,
        region: LocalAddressInfo?,
        view: View?
    )

    /**
     * 区域变化回调
     */
    fun onAreaChanged(
        province: LocalAddressInfo?,
        city: LocalAddressInfo?,
        region: LocalAddressInfo?
    )
}
