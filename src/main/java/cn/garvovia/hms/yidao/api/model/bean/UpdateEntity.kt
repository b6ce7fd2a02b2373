/*
 * Describes an available app update and compares it with the installed version name. needUpdate
 * turns both versions into integers on its first call and caches the result through isChecked.
 * needForceUpdate also requires is_required to be 1, and version formats the three parts as a
 * label.
 */
package cn.garvovia.hms.yidao.api.model.bean

import com.blankj.utilcode.util.AppUtils

data class UpdateEntity(
    val download_link: String = "",
    val is_required: Int = 0,
    val main_version_number: String = "0",
    val publish_version_nember: String = "0",
    val status: Int = 0,
    val title: String = "",
    val updated_content: String = "",
    val vice_version_number: String = "0"
) {
    private var myVersion = -1
    var loadedVersion = -1
    private var isChecked = false
    private fun initUpdateVersion() {
        val version: String = AppUtils.getAppVersionName()
        val verStrings = version.split('.')
        // Each version segment takes two decimal digits, the last segment being the lowest
        var num = 0
        if (verStrings.isNotEmpty()) {
            // For an installed "1.2.3", the reversed parts 3, 2, 1 give 3 + 200 + 10000 = 10203.
            verStrings.reversed().forEachIndexed { index, s ->
                num += Math.pow(100.0, index.toDouble()).toInt() * s.toInt()
            }
        }
        myVersion = num
        // Uses the same scale as myVersion, so a published 1.2.3 also gives 10203 and needUpdate
        // returns false; a non-numeric part makes toInt throw.
        loadedVersion = this.main_version_number.toInt() * 10000 + this.vice_version_number.toInt() * 100 + this.publish_version_nember.toInt()
    }

    fun needForceUpdate(): Boolean {
        return if(needUpdate()) is_required==1 else false
    }
    fun needUpdate():Boolean{
        if(!isChecked){
            initUpdateVersion()
            isChecked = true
        }
        return myVersion < loadedVersion
    }
    fun version():String{
        return "v${main_version_number}.${vice_version_number}.${publish_version_nember}"
    }
}
