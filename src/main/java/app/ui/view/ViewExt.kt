/*
 * Provides helpers for plain and debounced click listeners, EditText text and cursor access, and
 * view visibility. The debounced versions store the time of the last accepted click as a Long tag
 * under R.id.key_single_click on the view, so a later listener set on that view shares the same
 * window. The visibility setters write only when the state changes, and each If variant picks
 * between two states from its lambda.
 */
package app.ui.view

import android.view.View
import android.widget.EditText
import cn.welvebex.hms.ui.R

fun View.setClickAction(block: (View) -> Unit) {
    setOnClickListener { block.invoke(it) }
}

/**
 * Passes the receiver to the callback with its own type T, so the callback needs no cast.
 */
inline fun <T : View> T.setTypedClickAction(crossinline block: (T) -> Unit) {
    setOnClickListener { block.invoke(this) }
}

@Deprecated(
    message = "过时了,该方法的clickListener基本不会同时设置多个view，那回调中的view也应该直接是他本人",
    ReplaceWith("this.setOnSingleClickTyped{}")
)
fun View.setOnSingleClickLegacy(block: (View) -> Unit) {
    val tagId = R.id.key_single_click
    setOnClickListener {
        val tag = it.getTag(tagId)
        val timeMillis = System.currentTimeMillis()
        // Ignore clicks that come within 800 ms of the previous one
        if (tag is Long && timeMillis - tag <= 800) {
            return@setOnClickListener
        }
        // The time is saved only when a click is accepted. For example, clicks at 0, 500 and 900
        // ms run at 0 and at 900, because 500 is within 800 ms of 0.
        it.setTag(tagId, timeMillis)
        block.invoke(it)
    }
}

inline fun <T : View> T.setOnSingleClickTyped(crossinline block: (T) -> Unit) {
    val tagId = R.id.key_single_click
    setOnClickListener {
        val tag = it.getTag(tagId)
        val timeMillis = System.currentTimeMillis()
        // Ignore clicks that come within 800 ms of the previous one
        if (tag is Long && timeMillis - tag <= 800) {
            return@setOnClickListener
        }
        it.setTag(tagId, timeMillis)
        block.invoke(this)
    }
}

fun EditText.getTextString(): String {
    return this.text.toString()
}

/**
 * 设置光标到文字的末尾
 */
fun EditText.moveCursorToEnd() {
    val length = getTextString().length
    // With empty text the method returns early and leaves the selection as it is.
    if (length == 0) {
        return
    }
    this.setSelection(length)
}


fun View.setGone() {
    if (visibility != View.GONE) {
        visibility = View.GONE
    }
}

inline fun View.setGoneIf(block: () -> Boolean) {
    if (block.invoke()) {
        setGone()
    } else {
        setVisible()
    }
}

fun View.setInvisible() {
    if (visibility != View.INVISIBLE) {
        visibility = View.INVISIBLE
    }
}

inline fun View.setInvisibleIf(block: () -> Boolean) {
    if (block.invoke()) {
        setInvisible()
    } else {
        setVisible()
    }
}

val View.isGone: Boolean
    get() = visibility == View.GONE

val View.isInvisible: Boolean
    get() = visibility == View.INVISIBLE

val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

fun View.setVisible() {
    if (visibility != View.VISIBLE) {
        visibility = View.VISIBLE
    }
}

inline fun View.setVisibleIf(block: () -> Boolean) {
    if (block.invoke()) {
        setVisible()
    } else {
        // When the lambda returns false, the view becomes INVISIBLE and keeps its layout space,
        // unlike setGoneIf.
        setInvisible()
    }
}
