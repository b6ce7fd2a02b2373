package cn.garvovia.hms.yidao.api.picker.area

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import app.area.picker.AreaSelectListener
import cn.garvovia.hms.yidao.api.model.info.LocalAddressInfo
import cn.garvovia.hms.yidao.common.R
import com.blankj.utilcode.util.SizeUtils

/**
 * Province, city and region wheels over [data]; a lower wheel follows the one above it. Confirm hands the
 * three picks (null where a level is empty) to the listener and closes the dialog the popup is shown in.
 */
class CityPickerPopup(activity: Activity, private val data: List<LocalAddressInfo>) : LinearLayout(activity) {
    private val wheels = List(3) { NumberPicker(activity) }
    private var listener: AreaSelectListener? = null

    init {
        orientation = VERTICAL
        val row = LinearLayout(activity)
        wheels.forEachIndexed { level, wheel ->
            wheel.descendantFocusability = FOCUS_BLOCK_DESCENDANTS
            wheel.setOnValueChangedListener { _, _, _ -> fill(level + 1) }
            row.addView(wheel, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        addView(TextView(activity).apply {
            setText(R.string.common_confirm)
            gravity = Gravity.END
            val pad = SizeUtils.dp2px(16f)
            setPadding(pad, pad, pad, pad)
            setTextColor(resources.getColor(R.color.common_text_5900ac))
            setOnClickListener {
                val (p, c, r) = picks()
                listener?.onAreaSelected(p, c, r, this@CityPickerPopup)
                (this@CityPickerPopup.tag as? Dialog)?.dismiss()
            }
        })
        addView(row)
        fill(0)
    }

    fun setOnAreaSelectListener(listener: AreaSelectListener) {
        this.listener = listener
    }

    private fun level(i: Int): List<LocalAddressInfo> = when (i) {
        0 -> data
        else -> level(i - 1).getOrNull(wheels[i - 1].value)?.children.orEmpty()
    }

    private fun picks() = List(3) { level(it).getOrNull(wheels[it].value) }

    /** Shows level [from] and below anew, each at its first entry. */
    private fun fill(from: Int) {
        for (i in from until 3) {
            val names = level(i).map { it.name }.ifEmpty { listOf("") }
            wheels[i].displayedValues = null
            wheels[i].minValue = 0
            wheels[i].maxValue = names.size - 1
            wheels[i].displayedValues = names.toTypedArray()
            wheels[i].value = 0
        }
        if (from > 0) picks().let { listener?.onAreaChanged(it[0], it[1], it[2]) }
    }
}
