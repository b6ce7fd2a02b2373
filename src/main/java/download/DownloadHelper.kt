/*
 * Downloads a URL into a named file under FilePath.basePath using one shared OkHttp client. The
 * result is reported on the main thread: the completion block gets the file, or a failure toast
 * appears. install hands a file to the system installer.
 */
package download

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.file.FilePath
import com.blankj.utilcode.util.AppUtils
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import toast.ToastUtils

/** Downloads into the app's files over OkHttp; the result comes on the main thread. */
object DownloadHelper {
    private val client by lazy { OkHttpClient() }
    private val main = Handler(Looper.getMainLooper())

    fun downloadApk(url: String, fileName: String, cb: DownloadCallback.() -> Unit) {
        val callback = DownloadCallback().apply(cb)
        val file = File(FilePath.basePath, fileName)
        client.newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
            // Network failures and non-2xx responses end the same way, in the toast.
            override fun onFailure(call: Call, e: IOException) = done(false)

            override fun onResponse(call: Call, response: Response) = done(response.isSuccessful && runCatching {
                // Write errors, and a null body hitting !!, are caught by runCatching and count as
                // failure. A partly written file is not deleted.
                response.body()!!.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            }.isSuccess)

            private fun done(ok: Boolean) {
                main.post { if (ok) callback.complete?.invoke(file) else ToastUtils.show("下载失败") }
            }
        })
    }

    /** Hands the APK to the system installer. */
    fun install(activity: Activity?, file: File) = AppUtils.installApp(file)
}

class DownloadCallback {
    internal var complete: ((File) -> Unit)? = null

    fun onComplete(block: (File) -> Unit) {
        complete = block
    }
}
