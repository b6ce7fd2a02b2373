/*
 * Holds one drug record and turns it into a single styled display line. name() builds that line
 * from the bracketed drug name, generic name, dosage, spec with ratio, unit, packaging and maker.
 * It caches the result and returns the cached copy until release() clears it. The fields are
 * mutable, so a change made after the first name() call shows only after release().
 */
package cn.garvovia.hms.yidao.promotion.model.bean

import android.graphics.Color
import android.text.SpannableStringBuilder

import com.blankj.utilcode.util.SpanUtils

data class DrugInfo(
    val id: Long = 0,
    val drug_id: Int = 0,
    var conversion_ratio: Int = 0,

    var unit: String = "",
    var drug_name: String = "",
    var dosage: String = "",
    var generic_name: String = "",
    var package_material: String = "",
    var spec: String = "",
    var production_company: String = "",
    var default_unit_text: String = "",
    var conversion_ratio_text: String = "",
    var created_at: String = "",
    var value: String = "",
) {

    // Cached display text, built lazily by name()
    private var builder: SpannableStringBuilder? = null

    /**
     * An empty name shows as 【无】. The trailing space keeps the generic name that follows apart
     * from the bracket.
     */
    private fun goodName() =
        if (drug_name.isEmpty()) "【无】" else "【$drug_name】 "

    /**
     * Example: spec "10mg" and ratio 12 give "10mg*12".
     */
    private fun guige() = spec + "*" + conversion_ratio

    fun dos() = dosage

    fun drugName() = if (drug_name.isEmpty()) "【无】" else "【$drug_name】"

    fun name(): SpannableStringBuilder? {
        var tmpBuilder = builder
        if (tmpBuilder == null) {
            // The foreground color applies to the spec segment appended just before it.
            tmpBuilder = SpanUtils.with(null)
                .append(goodName())
                .append(generic_name)
                .append(" ")
                .append(dos())
                .append(" ")
                .append(guige())
                .setForegroundColor(Color.parseColor("#FFA700"))
                .append(" ")
                .append(unit())
                .append(" ")
                .append(package_material)
                .append(" ")
                .append(production_company)
                .create()
            builder = tmpBuilder
        }
        return tmpBuilder
    }

    fun release() {
        builder = null
    }

    /**
     * Falls back to default_unit_text when unit is empty.
     */
    fun unit(): String {
        return if (unit.isEmpty()) default_unit_text else unit
    }

}
