/*
 * Shows a short toast on the app context and skips null or empty messages.
 */
package toast

import android.widget.Toast
import com.blankj.utilcode.util.Utils

object ToastUtils {
    @JvmStatic
    fun show(msg: CharSequence?) {
        if (msg.isNullOrEmpty()) return
        Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show()
    }
}
