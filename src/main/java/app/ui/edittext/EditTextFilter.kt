/*
 * Extension helpers that restrict what an EditText accepts, switch password masking and hold it to
 * one line. Each add* helper copies the current filters array, appends one more InputFilter and
 * sets the array back, so earlier filters stay and repeated calls stack. Every appended filter
 * rebuilds the text the edit would produce and refuses the whole insertion by returning an empty
 * string, rather than trimming it.
 */
package app.ui.edittext

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText

// 限制小数位数
fun EditText.addDecimalFilter(
    decimalLength: Int
) {
    // 获取原有的筛选器
    val existingFilters = filters

    // 创建新的筛选器列表
    val newFilters = mutableListOf<InputFilter>()
    newFilters.addAll(existingFilters)

    // 添加小数点筛选器

    newFilters.add(object : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence {
            // Text after the edit: dest before dstart, then the inserted source span, then dest
            // after dend.
            val resultingTxt =
                (dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    .toString()
                        + dest.subSequence(dend, dest.length).toString())
            if (resultingTxt.contains(".")) {
                // 从第一个小数点到末尾的部分
                val dotValue = resultingTxt.subSequence(resultingTxt.indexOf("."), resultingTxt.length)
                // Example: decimalLength 2 and "3.141" give dotValue ".141" of length 4 and diff
                // 1, so the keystroke is dropped.
                val diff = dotValue.length - (decimalLength + 1)
                if (diff > 0) {

                    return ""
                }
            }
            // A dot typed into an empty field becomes "0.", so the value never starts with a bare
            // dot.
            if (source == "." && dest.length == 0) {
                return "0."
            }
            return source
        }
    })

    // 设置筛选器列表
    filters = newFilters.toTypedArray()
}

/**
 * Despite the name, limits the digits before the first dot. With maxDecimalLength 3, "1234.5"
 * keeps "1234", which has length 4 and is refused.
 */
fun EditText.addDecimalLengthFilter(
    maxDecimalLength: Int
) {
    // 获取原有的筛选器
    val existingFilters = filters

    // 创建新的筛选器列表
    val newFilters = mutableListOf<InputFilter>()
    newFilters.addAll(existingFilters)

    // 添加整数位数筛选器
    newFilters.add(object : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence {
            val resultingTxt = dest.subSequence(0, dstart).toString() +
                    source.subSequence(start, end).toString() +
                    dest.subSequence(dend, dest.length).toString()


            var temp = resultingTxt
            val p = temp.indexOf(".")
            if (p >= 0) {
                temp = p.let { temp.substring(0, it) }
            }

            val length = temp.length


            //取原来的值
            if (length > maxDecimalLength) {
                // Here text is the EditText's own content. The field's current text is returned
                // only when it is non-empty while dest is empty; otherwise the edit is refused.
                val text = text.toString()
                return if (text.isEmpty()) "" else {
                    if (dest.isEmpty()) text else ""
                }
            }
            return source
        }
    })

    // 设置筛选器列表
    filters = newFilters.toTypedArray()
}

// 输入密码 ：字符变成点
fun EditText.maskPassword() {
    transformationMethod = PasswordTransformationMethod.getInstance()
    // Moves the cursor to the end after the transformation is swapped.
    setSelection(text.length)
}

// 显示密码
fun EditText.showPassword() {
    transformationMethod = HideReturnsTransformationMethod.getInstance()
    setSelection(text.length)
}

/**
 * 强制EditText只显示一行,不换行
 *
 * 超出第一行的内容会被截掉
 */
fun EditText.limitToSingleLine() {
    // Caps the field at one line and uses plain text input with sentence capitalisation; lines
    // beyond the first are cut by the trimmer.
    maxLines = 1
    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
    val handler = Handler(Looper.getMainLooper())
    val trimmer = SingleLineTrimmer(this)

    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // 输入框内容改变时，修剪文本
            handler.removeCallbacks(trimmer)
            handler.postDelayed(trimmer, 100)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // 不需要实现
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // 不需要实现
        }
    })
}

// 限制最大值
fun EditText.addMaxValueFilter(maxValue: Int) {
    val existingFilters = filters
    val newFilters = mutableListOf<InputFilter>()
    newFilters.addAll(existingFilters)

    newFilters.add(InputFilter { source, start, end, dest, dstart, dend ->
        filterMaxValue(maxValue, source, start, end, dest, dstart, dend)
    })

    filters = newFilters.toTypedArray()
}

/**
 * Refuses any text with a dot, and any non-empty text that does not parse as an Int or exceeds
 * maxValue; empty text passes, so the field can be cleared. Example: with maxValue 100, "10" plus
 * "1" gives 101 and is refused, and a lone "-" fails parsing and is refused.
 */
fun filterMaxValue(
    maxValue: Int,
    source: CharSequence,
    start: Int,
    end: Int,
    dest: Spanned,
    dstart: Int,
    dend: Int
): CharSequence {
    val resultingTxt = dest.subSequence(0, dstart).toString() +
            source.subSequence(start, end).toString() +
            dest.subSequence(dend, dest.length).toString()

    if (resultingTxt.contains(".")) {
        return ""
    } else {
        if (resultingTxt.isNotEmpty()) {
            // 无法解析为整数（如超出范围）的内容不接受
            val value = resultingTxt.toIntOrNull() ?: return ""
            if (value > maxValue) {
                return ""
            }
        }
    }
    return source
}

fun EditText.addMaxLengthFilter(
    maxLength: Int
) {
    // 获取原有的筛选器
    val existingFilters = filters

    // 创建新的筛选器列表
    val newFilters = mutableListOf<InputFilter>()
    newFilters.addAll(existingFilters)

    // 添加长度筛选器
    newFilters.add(object : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence {
            val resultingTxt = dest.subSequence(0, dstart).toString() +
                    source.subSequence(start, end).toString() +
                    dest.subSequence(dend, dest.length).toString()

            // A newline in the inserted source refuses the whole insertion even if it would fit;
            // pasting 5 characters with 2 slots left also drops all 5.
            return if (source.contains('\n')) {
                ""
            } else if (resultingTxt.length > maxLength) {
                return ""
            } else {
                return source
            }

        }
    })

    // 设置筛选器列表
    filters = newFilters.toTypedArray()
}
