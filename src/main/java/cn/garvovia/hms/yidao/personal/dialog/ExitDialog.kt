/*
 * Shows a bottom sheet asking to confirm leaving; confirming runs the caller's callback and then
 * closes the sheet, while cancelling only closes it.
 */
package cn.garvovia.hms.yidao.personal.dialog

import android.content.Context
import cn.garvovia.hms.yidao.common.R
import cn.garvovia.hms.yidao.user.databinding.PersonalDialogExitBinding
import com.google.android.material.bottomsheet.BottomSheetDialog

class ExitDialog(context: Context, private val exitCallback: () -> Unit) : BottomSheetDialog(
    context,
    R.style.common_bottom_sheet_dialog
) {

    private val binding by lazy { PersonalDialogExitBinding.inflate(layoutInflater) }

    init {
        setContentView(binding.root)
        binding.btnExit.setOnClickListener {
            // The callback runs before dismiss, so it fires while the sheet is still showing.
            exitCallback.invoke()
            dismiss()
        }
        binding.btnCancel.setOnClickListener {
            dismiss()
        }
    }

}
