package cn.garvovia.hms.yidao.api.model.info

/** A province, city or region of assets/area.json, with its lower level in [children]. */
class LocalAddressInfo(var name: String = "", var code: String = "", var id: Int = 0) {
    var children: ArrayList<LocalAddressInfo>? = null
}
