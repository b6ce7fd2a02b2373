/*
 * Fills the about screen with the app name, version text and two protocol links, then asks the
 * view model for update info once the view is set up. The update result lives in the view model's
 * LiveData, which both the new-version label and the check-update button read, so the button can
 * only act after a successful result has arrived.
 */
package cn.garvovia.hms.yidao.personal.page.about

import android.content.Intent
import android.text.method.LinkMovementMethod
import cn.garvovia.hms.yidao.api.framework.activity.BaseActivityV1
import cn.garvovia.hms.yidao.personal.page.log.LogActivity
import cn.garvovia.hms.yidao.user.R
import cn.garvovia.hms.yidao.user.databinding.PersonalActivityAboutBinding
import cn.welvebex.hms.network.ext.successValue
import cn.welvebex.hms.network.ext.observeResult
import config.AppConfig
import toast.ToastUtils
import update.dialog.UpdateDialog
import util.AppUtils

class AboutActivity : BaseActivityV1<PersonalActivityAboutBinding, AboutViewModel>() {

    private val appName by lazy { AppUtils.getAppName(this) }
    /**
     * The version name is formatted into the placeholder of the version string resource.
     */
    private val versionText by lazy { getString(R.string.personal_about_version, AppUtils.getVersionName(this)) }

    override fun initTitle() {
        titleBinding.tvTitle.text = getString(R.string.personal_about_title, appName)
    }

    override fun initView() {
        binding.tvAppName.text = appName
        binding.tvVersion.text = versionText
        binding.tvCopyright.text = "云帆软件 版权所有"

        setupProtocolText()
        bindClickListeners()

        // The observer is registered before checkUpdate runs, so the first result reaches the
        // label; on error only a toast is shown and the label is left unchanged.
        viewModel.updateLiveData.observeResult(this) {
            onSuccess { binding.tvNewVersion.text = it.version() }
            onError { ToastUtils.show(it.errorMsg) }
        }
        viewModel.checkUpdate()
    }

    /**
     * 设置隐私协议文字，使用带 ClickableSpan 的 SpannableString
     */
    private fun setupProtocolText() {
        // The text is cleared first so that the links and the joining text are appended from an
        // empty start; append keeps the span carried by each SpannableString.
        binding.tvProtocol.text = ""
        binding.tvProtocol.append(
            viewModel.buildProtocolLink(
                this,
                getString(R.string.personal_about_protocol1),
                "${AppConfig.domainName}/yidao/mapp/global/protocol_version/get_user_agreement_data"
            )
        )
        binding.tvProtocol.append(getString(R.string.personal_about_protocol2))
        binding.tvProtocol.append(
            viewModel.buildProtocolLink(
                this,
                getString(R.string.personal_about_protocol3),
                "${AppConfig.domainName}/yidao/mapp/global/protocol_version/get_privacy_policy_data"
            )
        )
        // LinkMovementMethod is what passes taps on to the ClickableSpans, and the transparent
        // highlight hides the press colour on a tapped link.
        binding.tvProtocol.movementMethod = LinkMovementMethod.getInstance()
        binding.tvProtocol.highlightColor = resources.getColor(android.R.color.transparent)
    }

    private fun bindClickListeners() {
        binding.btnScore.setOnClickListener {
            // openMarket returns false when no market could be opened, and then the error toast is
            // shown.
            if (!AppUtils.openMarket(this)) {
                ToastUtils.show(getString(R.string.personal_about_go_score_error))
            }
        }
        binding.btnCheckUpdate.setOnClickListener {
            // successValue stays null until a successful result has arrived, so a tap before
            // checkUpdate finishes or after it fails shows the failure toast.
            viewModel.updateLiveData.successValue?.let {
                // When the app is up to date, the toast is shown; UpdateDialog.show then opens
                // nothing.
                if (!it.needUpdate()) {
                    ToastUtils.show("当前是最新版本")
                }
                UpdateDialog.show(this, it, true)
            } ?: kotlin.run {
                ToastUtils.show("更新信息获取失败")
            }
        }
        binding.btnLog.setOnClickListener {
            startActivity(Intent(this, LogActivity::class.java))
        }

        binding.tvProtocol.setOnClickListener {

        }
    }
}
