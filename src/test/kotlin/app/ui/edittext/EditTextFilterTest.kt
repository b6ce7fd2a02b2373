/*
 * Robolectric tests of the EditText filter extensions. The type helper inserts keys one at a time
 * at the caret, so each input filter sees single insertions, and each test checks the resulting
 * text.
 */
package app.ui.edittext

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EditTextFilterTest {
    private fun edit() = EditText(RuntimeEnvironment.getApplication())

    private fun EditText.type(vararg keys: String): String {
        keys.forEach { text.insert(selectionEnd, it) }
        return text.toString()
    }

    @Test
    fun decimalPlaces() {
        val et = edit().apply { addDecimalFilter(2) }
        // A leading dot is expected to become "0.". With two places, the third decimal 9 is
        // dropped.
        assertEquals("0.", et.type("."))
        assertEquals("0.15", et.type("1", "5", "9"))
    }

    @Test
    fun integerDigits() {
        val et = edit().apply { addDecimalLengthFilter(3) }
        // Three integer digits are allowed, so the fourth is refused, while digits after the dot
        // are still accepted.
        assertEquals("123", et.type("1", "2", "3", "4"))
        assertEquals("123.45", et.type(".", "4", "5"))
    }

    @Test
    fun maximumValue() {
        val et = edit().apply { addMaxValueFilter(100) }
        // A dot after 10 is refused. 100 reaches the maximum of 100, and one more 0, which would
        // make 1000, is refused.
        assertEquals("10", et.type("1", "0", "."))
        assertEquals("100", et.type("0"))
        assertEquals("100", et.type("0"))
    }

    @Test
    fun maximumLength() {
        val et = edit().apply { addMaxLengthFilter(4) }
        // The newline is dropped. With a four-character cap, the trailing "e" is refused.
        assertEquals("ab", et.type("a", "\n", "b"))
        assertEquals("abcd", et.type("cd", "e"))
    }

    @Test
    fun passwordMaskKeepsCaretAtEnd() {
        val et = edit()
        et.setText("secret")
        et.setSelection(0)
        et.maskPassword()
        assertTrue(et.transformationMethod is PasswordTransformationMethod)
        assertEquals(6, et.selectionStart)
        et.setSelection(2)
        et.showPassword()
        assertTrue(et.transformationMethod is HideReturnsTransformationMethod)
        assertEquals(6, et.selectionEnd)
    }
}
