/*
 * Hands out a single lazily built UpdateRepository, whose one call asks the API that ApiFactory
 * creates for the newest version.
 */
package provider

import app.api.main.MainApi
import app.network.ApiFactory
import cn.garvovia.hms.yidao.api.model.bean.UpdateEntity
import model.ApiResponse

object RepositoryProvider {
    private val update by lazy { UpdateRepository() }

    fun getUpdateRepository() = update
}

class UpdateRepository {
    /** The newest app version the server offers. */
    suspend fun fetchUpdateInfo(): ApiResponse<UpdateEntity> = ApiFactory.create(MainApi::class.java).getNewVersion()
}
