/*
 * Input filter that builds the text an edit would produce. It keeps the replaced span instead if
 * that text would begin with a dot, would have a leading zero not followed by a dot, or would
 * carry more than pointLength decimals; a lone "0" passes. Example: with pointLength 2, the target
 * "1.234" gives index 1, and 1+2+1=4 is less than 5, so backup is returned.
 */
package app.ui.edittext

import android.text.InputFilter
import android.text.Spanned

import com.blankj.utilcode.util.LogUtils

@Deprecated("没用了，使用下面的扩展函数更好")
class DecimalLengthFilter(
    private val pointLength: Int
) : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence {
        var filterChar = source
        var start1 = dest.subSequence(0, dstart)
        var end1 = dest.subSequence(dend, dest.length)
        val target = "$start1$source$end1"
        var backup = dest.subSequence(dstart, dend)
        val index = target.indexOf(".")
        if (0 == target.indexOf(".") ||
            (target.startsWith("0") && !target.startsWith("0.") && "0" != target)
        ) {
            filterChar = backup
        } else if (index >= 0 && index + pointLength + 1 < target.length) {
            return backup
        }
        LogUtils.d(
            "filter: source($source)" +
                    ", start($start), end($end), dest($dest), dstart($dstart), dend($dend).",
            "filter: start1($start1), end1($end1), target($target), backup($backup).",
            "filter: filterChar($filterChar).",
        )
        return filterChar
    }
}
