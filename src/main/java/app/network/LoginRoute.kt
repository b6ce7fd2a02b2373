package app.network

import androidx.core.os.bundleOf
import com.blankj.utilcode.util.Utils
import router.RouterNavigator

/** The 401 rule's target: the login page, told by code "401" that the session ran out. */
object LoginRoute {
    const val PATH = "/userGroup/LoginActivity"

    @JvmStatic
    fun open() = RouterNavigator.navigate(Utils.getApp(), PATH, bundleOf("code" to "401"))
}
