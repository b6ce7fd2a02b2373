// Stand-in for a popup builder of an outside popup library that no registry serves, written from
// the app's call `PopupBuilder.create(context).cornerRadius(radius).contentView(view).show()`: it shows the given
// view in a plain Dialog with rounded corners. The shown Dialog is put into the view's tag, so the view can
// dismiss itself.
package popup

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.Window

class PopupBuilder private constructor(private val context: Context) {
    private var radius = 0f
    private var view: View? = null

    /** Corner radius of the popup, in px. */
    fun cornerRadius(radius: Float) = apply { this.radius = radius }

    fun contentView(view: View) = apply { this.view = view }

    fun show(): Dialog = Dialog(context).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        view?.let { setContentView(it); it.tag = this }
        window?.setBackgroundDrawable(GradientDrawable().apply { setColor(Color.WHITE); cornerRadius = radius })
        show()
    }

    companion object {
        @JvmStatic
        fun create(context: Context) = PopupBuilder(context)
    }
}
