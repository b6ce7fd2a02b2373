/*
 * Compresses the photos PictureSelector picked with Luban into the cache directory. It reports the
 * compressed path, or null, for each source.
 */
package compress

import android.content.Context
import android.net.Uri
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

/** PictureSelector's compress step: each photo is compressed into the app's cache and the compressed file handed on. */
class ImageCompressEngine : CompressFileEngine {
    override fun onStartCompress(context: Context?, source: ArrayList<Uri>?, call: OnKeyValueResultCallbackListener?) {
        // ignoreBy(100) leaves files under Luban's 100 KB threshold uncompressed.
        Luban.with(context).load(source).ignoreBy(100).setTargetDir(context?.cacheDir?.path)
            .setCompressListener(object : OnNewCompressListener {
                override fun onStart() {}

                override fun onSuccess(source: String?, compressFile: File?) {
                    call?.onCallback(source, compressFile?.absolutePath)
                }

                override fun onError(source: String?, e: Throwable?) {
                    // A failed photo is still reported, with a null path, so the caller gets one
                    // answer per source.
                    call?.onCallback(source, null)
                }
            }).launch()
    }
}
