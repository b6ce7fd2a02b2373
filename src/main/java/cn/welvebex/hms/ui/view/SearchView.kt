/*
 * A horizontal layout holding a borderless single-line EditText on a rounded grey background. It
 * forwards the text after every change to one stored listener, and only the last listener set
 * receives it.
 */
package cn.welvebex.hms.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import com.blankj.utilcode.util.SizeUtils
import drawable.DrawableBuilder

/**
 * A rounded search box. Every text change goes to the listener, under whichever name the screen
 * sets it (the three setters share one listener).
 */
class SearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    /**
     * The keyboard shows a search action, but no editor action listener is set here.
     */
    val editText = EditText(context).apply {
        background = null
        isSingleLine = true
        imeOptions = EditorInfo.IME_ACTION_SEARCH
        textSize = 14f
        setHintTextColor(Color.parseColor("#999999"))
        setTextColor(Color.parseColor("#333333"))
    }
    private var listener: ((String) -> Unit)? = null

    init {
        gravity = Gravity.CENTER_VERTICAL
        val pad = SizeUtils.dp2px(12f)
        setPadding(pad, 0, pad, 0)
        // Rounded 18dp corners; because the builder comes from of(this), build() also sets the
        // drawable as this layout's background.
        DrawableBuilder.of(this).corner(SizeUtils.dp2px(18f)).solid(Color.parseColor("#F5F5F5")).build()
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        // A null Editable arrives as an empty string; changes made before a listener is set are
        // dropped.
        editText.doAfterTextChanged { listener?.invoke(it?.toString().orEmpty()) }
    }

    fun setSearchHint(hint: String?) {
        editText.hint = hint
    }

    fun setOnTextChangeListener(block: (String) -> Unit) {
        listener = block
    }

    fun setOnTextChange(block: (String) -> Unit) = setOnTextChangeListener(block)

    fun setOnSearchListener(block: (String) -> Unit) = setOnTextChangeListener(block)
}
