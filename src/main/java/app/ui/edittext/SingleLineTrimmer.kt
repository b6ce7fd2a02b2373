/*
 * Runnable that, when the EditText's layout spans more than one line, keeps only the text of the
 * first line and restores the selection.
 */
package app.ui.edittext

import android.widget.EditText

class SingleLineTrimmer(val editText: EditText) : Runnable {
    override fun run() {
        val layout = editText.layout
        if (layout.lineCount > 1) {
            val selectionStart = editText.selectionStart
            val selectionEnd = editText.selectionEnd
            val trimmedText = layout.text.subSequence(0, layout.getLineEnd(0)).toString()
            editText.setText(trimmedText)
            // The offsets are clamped because the old ones can exceed the shorter text.
            editText.setSelection(
                selectionStart.coerceAtMost(trimmedText.length),
                selectionEnd.coerceAtMost(trimmedText.length)
            )
        }
    }
}
