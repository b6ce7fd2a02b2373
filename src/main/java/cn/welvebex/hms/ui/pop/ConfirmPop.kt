/*
 * A dialog that collects its title, texts and callbacks through setters and builds its views only
 * in show. The showConfirmPop extensions on Context, Fragment and Dialog build, configure and show
 * one in a single call.
 */
package cn.welvebex.hms.ui.pop

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.welvebex.hms.ui.R

/**
 * A confirm dialog: title, content, cancel and confirm. A confirm callback must dismiss the pop itself; without
 * one, confirm dismisses. Cancel runs its callback and dismisses; a null cancel callback or text hides it.
 */
class ConfirmPop(context: Context) : Dialog(context) {
    private var titleText: CharSequence? = null
    private var confirmText: String? = null
    /**
     * Non-null by default, like cancel, so the cancel button shows unless one of the two is set to
     * null.
     */
    private var cancelText: String? = context.getString(R.string.common_cancel)

    var content: String? = null
        @JvmName("content") set
    var confirm: ((ConfirmPop) -> Unit)? = null
        @JvmName("confirm") set
    var cancel: ((ConfirmPop) -> Unit)? = {}
        @JvmName("cancel") set

    /**
     * Only stored here; show hides the title view when the title is null or empty.
     */
    override fun setTitle(title: CharSequence?) {
        titleText = title
    }

    fun setContent(text: String?) { content = text }
    fun message(text: String) { content = text }
    fun setConfirmText(text: String) { confirmText = text }
    fun setCancelText(text: String?) { cancelText = text }
    fun setCancel(block: ((ConfirmPop) -> Unit)?) { cancel = block }
    fun setOnConfirm(block: (ConfirmPop) -> Unit) { confirm = block }
    fun onConfirm(block: ((ConfirmPop) -> Unit)?) { confirm = block }

    override fun show() {
        // The layout is set on every show, so a second show rebuilds the views from the current
        // values.
        setContentView(R.layout.common_pop_confirm)
        findViewById<TextView>(R.id.tv_title).apply {
            text = titleText
            visibility = if (titleText.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_content).text = content
        findViewById<TextView>(R.id.tv_confirm).apply {
            confirmText?.let { text = it }
            // invoke returns Unit, never null, so when a callback is set the elvis never reaches
            // dismiss.
            setOnClickListener { confirm?.invoke(this@ConfirmPop) ?: dismiss() }
        }
        findViewById<TextView>(R.id.tv_cancel).apply {
            text = cancelText
            visibility = if (cancel == null || cancelText == null) View.GONE else View.VISIBLE
            setOnClickListener { cancel?.invoke(this@ConfirmPop); dismiss() }
        }
        super.show()
    }
}

/** Builds a [ConfirmPop] with [block] and shows it. */
fun Context.showConfirmPop(block: ConfirmPop.() -> Unit): ConfirmPop = ConfirmPop(this).apply(block).also { it.show() }

/**
 * Uses requireContext, so it throws when the fragment is not attached.
 */
fun Fragment.showConfirmPop(block: ConfirmPop.() -> Unit): ConfirmPop = requireContext().showConfirmPop(block)

fun Dialog.showConfirmPop(block: ConfirmPop.() -> Unit): ConfirmPop = context.showConfirmPop(block)
