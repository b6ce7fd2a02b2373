/*
 * Opens a full-screen dialog holding one image loaded from a remote path; tapping the image
 * dismisses it.
 */
package cn.welvebex.hms.common.feature.photo

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import image.loadRemoteImage

/** Shows the photo at [path] full screen; a tap closes it. */
fun listPhotoInfo(context: Context, path: String) {
    val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    dialog.setContentView(ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        loadRemoteImage(path)
        setOnClickListener { dialog.dismiss() }
    })
    // Set after setContentView, the black background and full-size window fill the screen behind
    // the fitted image.
    dialog.window?.apply { setBackgroundDrawable(ColorDrawable(Color.BLACK)); setLayout(MATCH_PARENT, MATCH_PARENT) }
    dialog.show()
}
