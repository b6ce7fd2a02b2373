package image

import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.ImageView
import cn.garvovia.hms.yidao.promotion.R
import java.net.URL

/** Shows a local path or uri at once; an http(s) url is fetched off the main thread (a newer call on the view wins). */
fun ImageView.loadRemoteImage(path: String) {
    setTag(R.id.promotion_image_url, path)
    if (!path.startsWith("http://") && !path.startsWith("https://")) return setImageURI(Uri.parse(path))
    setImageDrawable(null)
    Thread {
        val bitmap = runCatching { URL(path).openStream().use(BitmapFactory::decodeStream) }.getOrNull()
        post { if (getTag(R.id.promotion_image_url) == path) setImageBitmap(bitmap) }
    }.start()
}
