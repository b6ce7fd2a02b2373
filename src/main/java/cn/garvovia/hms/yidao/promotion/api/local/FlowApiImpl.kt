/*
 * Answers FlowApi's permission check by calling checkSearchPermission on the promotion API service
 * and handing the response's success flag to the caller's block. When the check fails and the
 * server sent a non-empty message, that message is shown as a toast. ARouter finds the class by
 * its route path, and init needs no setup.
 */
package cn.garvovia.hms.yidao.promotion.api.local

import android.content.Context
import cn.garvovia.hms.yidao.api.router.api.promotion.FlowApi
import com.alibaba.android.arouter.facade.annotation.Route
import kotlinx.coroutines.CancellationException
import promotion.repo.PromotionRepository
import toast.ToastUtils

@Route(path = "/promotionGroup/FlowService")
class FlowApiImpl : FlowApi {
    override suspend fun checkFlowPermission(block: (Boolean) -> Unit) {
        val service = PromotionRepository.getApiService()
        // A failed request is printed and answers false; a cancelled one answers nothing.
        try {
            val response = service.checkSearchPermission()
            // The toast only appears for a failed response, never for a successful one.
            if (!response.isSuccess()) {
                if (!response.message.isNullOrEmpty()) {
                    ToastUtils.show(response.message)
                }
            }
            block(response.isSuccess())
        } catch (e: Exception) {
            e.printStackTrace()
            if (e !is CancellationException) block(false)
        }
    }

    override fun init(context: Context?) {
        // noop
    }
}
