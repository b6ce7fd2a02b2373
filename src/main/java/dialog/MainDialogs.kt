/*
 * Main-screen dialogs: a real-name confirm pop, and a company picker. The picker fetches the list
 * in the activity's lifecycle scope, shows it, and posts the server's answer to the pick into
 * SelectedCompany.result.
 */
package dialog

import android.app.AlertDialog
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.api.main.MainRepo
import cn.garvovia.hms.yidao.main.bean.SelectedCompany
import cn.welvebex.hms.ui.pop.showConfirmPop
import com.blankj.utilcode.util.ActivityUtils
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import model.error
import model.success

/** Tells the user to finish real-name verification first. */
fun Context.topRealNameDialog() = showConfirmPop {
    setTitle("提示")
    setContent("请先完成实名认证")
    setCancel(null)
}

/** Lists the user's companies; the picked one is switched to on the server and becomes the selected company. */
fun Context.showCompanyChoiceDialog() {
    // The context must belong to an activity that is a LifecycleOwner; otherwise the cast throws.
    val owner = ActivityUtils.getActivityByContext(this) as LifecycleOwner
    owner.lifecycleScope.launch {
        // When no list comes back, the coroutine ends and no dialog is shown.
        val companies = MainRepo.request { MainRepo.api().getCompanyList().first() }.getOrNull()?.list ?: return@launch
        AlertDialog.Builder(this@showCompanyChoiceDialog).setTitle("选择企业")
            .setItems(companies.map { it.companyName }.toTypedArray()) { _, which ->
                owner.lifecycleScope.launch {
                    // A thrown failure becomes Resource.Error through error(); otherwise success()
                    // turns the response into Success or Error.
                    SelectedCompany.result.value =
                        runCatching { success(MainRepo.api().selectCompany(companies[which].id).first()) }.getOrElse { error(it) }
                }
            }.show()
    }
}
