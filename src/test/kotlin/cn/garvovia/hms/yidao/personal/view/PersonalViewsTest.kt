/*
 * Exercises the personal module's small views on a bare host activity. It covers the exit dialog's
 * callback and the image dialog handing album and camera picks back through PictureSelector's
 * shared config. It also crops through the engine the album path installs and reads the real-name
 * label's text and colour per status. Static state in the picker and cropper libraries is set by
 * reflection so each round can open and run under Robolectric.
 */
package cn.garvovia.hms.yidao.personal.view

import account.UserInfo
import account.UserManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import cn.garvovia.hms.yidao.personal.dialog.ExitDialog
import cn.garvovia.hms.yidao.personal.dialog.SelectImageDialog
import cn.garvovia.hms.yidao.user.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import picker.CropActivity
import testkit.waitFor
import java.io.File
import com.luck.picture.lib.entity.LocalMedia
import com.canhub.cropper.BitmapUtils
import com.canhub.cropper.CropImageView
import com.luck.picture.lib.config.Crop
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.utils.DoubleUtils

@RunWith(RobolectricTestRunner::class)
class PersonalViewsTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own host activity.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun exitDialogExitRunsTheCallback() {
        var exited = false
        val dialog = ExitDialog(host) { exited = true }.apply { show() }
        dialog.findViewById<View>(R.id.btn_exit)!!.performClick()
        assertEquals(true, exited)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun selectImageDialogHandsOnTheAlbumsOrTheCamerasImage() {
        val paths = mutableListOf<String>()
        for ((button, file) in listOf(R.id.btn_album to "/p/album.jpg", R.id.btn_camera to "/p/photo.jpg")) {
            // PictureSelector ignores an open within 600 ms of the last on its (static) clock
            ReflectionHelpers.setStaticField(DoubleUtils::class.java, "lastClickTime", -600_000L)
            // Each round shows a new dialog whose lambda collects the path the selector delivers.
            val dialog = SelectImageDialog(host) { paths += it }.apply { show() }
            dialog.findViewById<View>(button)!!.performClick()
            assertFalse(dialog.isShowing)
            if (button == R.id.btn_album) {
                // Only checks that some installed activity can handle the started intent.
                assertNotNull(host.packageManager.resolveActivity(shadowOf(host).nextStartedActivity, 0)) // its album screen
                // The 100×50 region from 50,25 to 150,75 must come out at that same size.
                assertEquals(100 to 50, cropSize(Rect(50, 25, 150, 75)))
            }
            // Calls the selector's shared result listener directly, as its picker would on a
            // choice; the dialog callback appends the path, giving album then camera order.
            SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(LocalMedia.generateLocalMedia(file, "image/jpeg")))
        }
        assertEquals(listOf("/p/album.jpg", "/p/photo.jpg"), paths)
    }

    /** Crops a 200×100 photo to [rect] through the crop engine the album tap set, as PictureSelector starts it. */
    private fun cropSize(rect: Rect): Pair<Int, Int> {
        ReflectionHelpers.setStaticField(BitmapUtils::class.java, "mMaxTextureSize", 2048) // Robolectric has no EGL
        // Writes a 200×100 JPEG into the cache as the source photo.
        val src = File(host.cacheDir, "src.jpg").apply {
            outputStream().use { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        // commitNow attaches the empty fragment at once, so the engine can start its crop screen
        // from it.
        val fragment = Fragment().also { host.supportFragmentManager.beginTransaction().add(it, "crop").commitNow() }
        SelectorProviders.getInstance().selectorConfig.cropFileEngine
            .onStartCrop(fragment, Uri.fromFile(src), Uri.fromFile(File(host.cacheDir, "out.jpg")), arrayListOf(src.path), 69)
        // Builds the crop screen from the intent the engine started through the host.
        val cropper = Robolectric.buildActivity(CropActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val view = cropper.findViewById<CropImageView>(com.canhub.cropper.R.id.cropImageView)
        // The crop rect is set only once the image has loaded and its bounds are known.
        waitFor { view.wholeImageRect != null }
        view.cropRect = rect // the user's drag
        shadowOf(cropper).clickMenuItem(com.canhub.cropper.R.id.crop_image_menu_crop) // its crop button
        waitFor { shadowOf(cropper).resultIntent != null }
        // Reads only the output's dimensions, without decoding pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(Crop.getOutput(shadowOf(cropper).resultIntent)!!.path, bounds)
        return bounds.outWidth to bounds.outHeight
    }

    @Test
    fun realNameViewShowsTheFourStates() {
        val view = RealNameView(host)
        val shown = (0..3).map {
            // Each status from 0 to 3 is saved into UserManager before updateState reads it again.
            UserManager.save(UserInfo(idcard_status = it))
            view.updateState()
            view.text.toString() to Integer.toHexString(view.currentTextColor)
        }
        // Statuses 0 and 2 share a colour; 1 and 3 each have their own.
        assertEquals(listOf("未实名" to "fff56c6c", "审核中" to "ffe6a23c", "认证失败" to "fff56c6c", "已实名" to "ff67c23a"), shown)
    }
}
