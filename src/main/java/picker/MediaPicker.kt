package picker

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import cn.garvovia.hms.yidao.api.model.info.LocalMediaInfo
import cn.garvovia.hms.yidao.api.model.info.MediaType
import com.blankj.utilcode.util.ActivityUtils
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.CropImageOptions
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.CropFileEngine
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

/** Album and camera through PictureSelector; each picked file is handed on as a LocalMediaInfo. */
object ImagePicker {
    /** With [crop], the picked or taken photo goes through the cropper's screen first. */
    fun pickFromAlbum(ctx: Context, crop: Boolean, block: (LocalMediaInfo) -> Unit) =
        ctx.openGallery(SelectMimeType.ofImage(), 1, block, crop)

    fun takePhoto(ctx: Context, crop: Boolean, block: (LocalMediaInfo) -> Unit) =
        PictureSelector.create(ActivityUtils.getActivityByContext(ctx)).openCamera(SelectMimeType.ofImage())
            .setCropEngine(if (crop) ImageCropEngine else null)
            .forResult(Result(block))
}

/** One image or video. */
fun Context.pickMedia(block: (LocalMediaInfo) -> Unit) = openGallery(SelectMimeType.ofAll(), 1, block)

/** Up to five images or videos; [block] runs once per picked file. */
fun Context.pickMultipleMedia(block: (LocalMediaInfo) -> Unit) = openGallery(SelectMimeType.ofAll(), 5, block)

private fun Context.openGallery(type: Int, max: Int, block: (LocalMediaInfo) -> Unit, crop: Boolean = false) =
    PictureSelector.create(ActivityUtils.getActivityByContext(this)).openGallery(type)
        .setImageEngine(UriImageEngine)
        .setCropEngine(if (crop) ImageCropEngine else null)
        .setSelectionMode(if (max == 1) SelectModeConfig.SINGLE else SelectModeConfig.MULTIPLE)
        .setMaxSelectNum(max)
        .forResult(Result(block))

private class Result(val block: (LocalMediaInfo) -> Unit) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>) = result.forEach {
        val type = if (PictureMimeType.isHasVideo(it.mimeType)) MediaType.MediaVideo else MediaType.MediaImage
        block(LocalMediaInfo(it.availablePath, type))
    }

    override fun onCancel() {}
}

/** PictureSelector's album needs an image engine; this one sets the file or content uri directly. */
private object UriImageEngine : ImageEngine {
    override fun loadImage(ctx: Context, url: String, view: ImageView) = view.setImageURI(Uri.parse(url))
    override fun loadImage(ctx: Context, view: ImageView, url: String, w: Int, h: Int) = loadImage(ctx, url, view)
    override fun loadAlbumCover(ctx: Context, url: String, view: ImageView) = loadImage(ctx, url, view)
    override fun loadGridImage(ctx: Context, url: String, view: ImageView) = loadImage(ctx, url, view)
    override fun pauseRequests(ctx: Context) {}
    override fun resumeRequests(ctx: Context) {}
}

/** Starts the cropper's screen on PictureSelector's photo, writing the crop to PictureSelector's [destinationUri]. */
private object ImageCropEngine : CropFileEngine {
    override fun onStartCrop(fragment: Fragment, srcUri: Uri, destinationUri: Uri, dataSource: ArrayList<String>, requestCode: Int) {
        val extras = bundleOf(
            CropImage.CROP_IMAGE_EXTRA_SOURCE to srcUri,
            CropImage.CROP_IMAGE_EXTRA_OPTIONS to CropImageOptions(customOutputUri = destinationUri)
        )
        val intent = Intent(fragment.requireContext(), CropActivity::class.java).putExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE, extras)
        fragment.startActivityForResult(intent, requestCode)
    }
}

/** The cropper's screen, also answering as PictureSelector reads a crop (Crop.getOutput: the "output" extra). */
class CropActivity : CropImageActivity() {
    override fun getResultIntent(uri: Uri?, error: Exception?, sampleSize: Int): Intent =
        super.getResultIntent(uri, error, sampleSize).putExtra(MediaStore.EXTRA_OUTPUT, uri)
}
