/*
 * A TextView showing an EditText's character count against a limit it also enforces.
 */
package cn.welvebex.hms.ui.view

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.doAfterTextChanged
import android.widget.EditText

/** Shows "n/max" for an EditText it limits to max characters. */
class InputCountView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun bindEditText(editText: EditText, max: Int) {
        // Assigning the array replaces any filters the EditText already had.
        editText.filters = arrayOf(InputFilter.LengthFilter(max))
        // Shows the starting count before any edit, e.g. "0/200".
        text = "${editText.length()}/$max"
        editText.doAfterTextChanged { text = "${it?.length ?: 0}/$max" }
    }
}
