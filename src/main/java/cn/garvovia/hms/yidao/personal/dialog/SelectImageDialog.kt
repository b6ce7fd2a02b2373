/*
 * Offers a bottom sheet for picking an image from the album or the camera, handing the picked
 * file's path to the caller's callback; needCrop is passed to the picker for both sources.
 */
package cn.garvovia.hms.yidao.personal.dialog

import android.content.Context
import cn.garvovia.hms.yidao.user.R
import cn.garvovia.hms.yidao.user.databinding.PersonalDialogSelectImageBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import picker.ImagePicker

class SelectImageDialog(context: Context, private val needCrop: Boolean = true, private val callback: (String) -> Unit) : BottomSheetDialog(
    context,
    R.style.common_bottom_sheet_dialog
) {

    private val binding by lazy { PersonalDialogSelectImageBinding.inflate(layoutInflater) }

    init {
        setContentView(binding.root)
        binding.btnAlbum.setOnClickListener {
            ImagePicker.pickFromAlbum(context, needCrop) { it ->
                callback.invoke(it.path)
            }
            // The sheet closes right after the picker is started, without waiting for a result;
            // the callback is run later from the picker's own lambda.
            dismiss()
        }
        binding.btnCamera.setOnClickListener {
            ImagePicker.takePhoto(context, needCrop) { it ->
                callback.invoke(it.path)
            }
            dismiss()
        }
        binding.btnCancel.setOnClickListener {
            dismiss()
        }
    }

}
