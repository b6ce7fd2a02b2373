/*
 * Lists app versions. initView sets up a one-type linear adapter whose rows are plain TextViews,
 * then a lifecycle-bound coroutine fetches the version data once and replaces the adapter's models
 * with its list.
 */
package cn.garvovia.hms.yidao.personal.page.log

import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.api.personal.PersonalRepo
import cn.garvovia.hms.yidao.api.framework.activity.BaseActivityV1
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel
import cn.garvovia.hms.yidao.personal.bean.card.LogCardBean
import cn.garvovia.hms.yidao.user.R
import cn.garvovia.hms.yidao.user.databinding.PersonalActivityLogBinding
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** The app's version log from the server. */
class LogActivity : BaseActivityV1<PersonalActivityLogBinding, BaseViewModel>() {
    override fun initTitle() {
        titleBinding.tvTitle.text = "版本日志"
    }

    override fun initView() {
        val adapter = binding.rvLog.linear().setup {
            addType<LogCardBean>(R.layout.personal_item_log)
            // The item layout's root must be a TextView, or the cast throws ClassCastException.
            onBind {
                // Each row joins the three version parts; e.g. 2, 3 and 1 with title Fix give
                // "v2.3.1 Fix", followed by the content and the creation time on their own lines.
                val log = getModel<LogCardBean>()
                (itemView as TextView).text = "v${log.main_version_number}.${log.vice_version_number}." +
                    "${log.publish_version_nember} ${log.title}\n${log.updated_content}\n${log.created_at}"
            }
        }
        lifecycleScope.launch {
            // A failed request gives null from getOrNull, so the list is left unchanged.
            PersonalRepo.request { PersonalRepo.api().getAppVersionData().first() }.getOrNull()?.let { adapter.models = it.list }
        }
    }
}
