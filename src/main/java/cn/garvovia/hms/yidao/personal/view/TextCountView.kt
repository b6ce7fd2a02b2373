/*
 * Counts what is typed into a bound EditText and shows it as "n/max", updating after every text
 * change.
 */
package cn.garvovia.hms.yidao.personal.view

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.doAfterTextChanged

/** Shows "n/max" for an input, which it caps at max characters. */
class TextCountView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun bind(edit: EditText, max: Int) {
        // Replaces any filters already on the EditText with the single length cap.
        edit.filters = arrayOf(InputFilter.LengthFilter(max))
        text = "${edit.length()}/$max"
        edit.doAfterTextChanged { text = "${it?.length ?: 0}/$max" }
    }
}
