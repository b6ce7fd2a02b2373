/*
 * Shows a bottom-sheet prompt that offers the app update described by an UpdateEntity. The
 * companion show decides whether to display it: it skips versions the user chose to skip, unless
 * the update is forced or the caller overrides. It sets updateEntity before show so onCreate can
 * build the view. The download button checks the link, starts an APK download and offers
 * installation when it completes. The skip button records the version in SharedPreferences.
 */
package update.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import cn.garvovia.hms.yidao.api.model.bean.UpdateEntity
import cn.garvovia.hms.yidao.user.R
import cn.garvovia.hms.yidao.user.databinding.UsrDialogUpdateBinding
import cn.welvebex.hms.ui.pop.showConfirmPop
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import download.DownloadHelper
import com.blankj.utilcode.util.SPUtils
import toast.ToastUtils

class UpdateDialog(context: Context) : Dialog(context, R.style.common_bottom_sheet_dialog) {

    private var updateEntity: UpdateEntity? = null

    private fun isValidLink(link: String?): Boolean {
        if (link == null || link.isEmpty()) {
            ToastUtils.show("不是有效 http/https 链接")
            return false
        }
        if (!link.startsWith("http://") && !link.startsWith("https://")) {
            ToastUtils.show("不是有效 http/https 链接")
            return false
        }
        if (!link.split("?")[0].endsWith(".apk")) {
            ToastUtils.show("不是有效 http/https 链接")
            return false
        }
        return true
    }

    private fun isForceUpdate(): Boolean {
        return updateEntity?.needForceUpdate() ?: false
    }

    private fun openUrl(url: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        context.startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setCanceledOnTouchOutside(false)

        // updateEntity is set only by show, so a dialog created any other way closes at once.
        if (updateEntity == null) {
            dismiss()
            return
        }

        val binding = UsrDialogUpdateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.root.post {
            binding.root.requestLayout()
        }

        // A forced update hides the skip action and turns off back-press cancelling, while outside
        // touches are already ignored.
        if (isForceUpdate()) {
            binding.tvUpdateSkip.visibility = View.GONE
            binding.vUpdateDivider.visibility = View.GONE
            setCancelable(false)
        }

        binding.tvUpdateTitle.text = updateEntity!!.version() + " " + updateEntity!!.title
        binding.tvUpdateContent.text = if (updateEntity!!.updated_content.isEmpty()) {
            "暂无更新内容"
        } else {
            updateEntity!!.updated_content
        }

        binding.tvUpdateSkip.setOnClickListener {
            // Stores 1 under a key built from loadedVersion, and show reads the same key to
            // suppress the dialog for that version.
            SPUtils.getInstance().put("skipUpdate${updateEntity!!.loadedVersion}", 1)
            dismiss()
        }

        binding.tvUpdateDownload.setOnClickListener {
            if (isValidLink(updateEntity?.download_link)) {
                DownloadHelper.downloadApk(updateEntity!!.download_link, "yidao.apk") {
                    // Installation runs against the current top activity rather than this dialog,
                    // which has already been dismissed unless the update is forced.
                    onComplete { file ->
                        showConfirmPop {
                            setTitle("下载完成")
                            setConfirmText("立即安装")
                            setOnConfirm {
                                val activity = ActivityUtils.getTopActivity()
                                DownloadHelper.install(activity, file)

                                it.dismiss()
                            }
                        }
                    }
                }
            }
            // This runs whether or not the link was valid. A non-forced dialog closes, while a
            // forced one stays open.
            if (!isForceUpdate()) {
                dismiss()
            }
        }

    }

    companion object {

        fun show(context: Context, entity: UpdateEntity, ignoreSkipVersion: Boolean = false) {
            if (!entity.needUpdate()) return

            val skipVersion = SPUtils.getInstance().getInt("skipUpdate${entity.loadedVersion}", 0)
            LogUtils.d(skipVersion)
            // A skip never hides a forced update, and ignoreSkipVersion shows the dialog even for
            // a skipped version.
            if (skipVersion != 1 || entity.needForceUpdate() || ignoreSkipVersion) {
                val dialog = UpdateDialog(context)
                dialog.updateEntity = entity
                dialog.show()
            }
        }

    }

}
