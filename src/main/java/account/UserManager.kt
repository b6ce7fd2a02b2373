package account

import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson

/** The one session store: token, user info, selected company, organisation id and login state, in SPUtils. */
object UserManager {
    private const val KEY_USER = "user_info"
    private const val KEY_LOGIN = "login_state"
    private val sp get() = SPUtils.getInstance("user_session")
    private var user: UserInfo? = null

    @JvmStatic
    fun userInfo(): UserInfo = user
        ?: (runCatching { Gson().fromJson(sp.getString(KEY_USER), UserInfo::class.java) }.getOrNull() ?: UserInfo())
            .also { user = it }

    @JvmStatic
    fun getUserDetailInfo() = userInfo()

    @JvmStatic
    fun save(info: UserInfo) {
        user = info
        sp.put(KEY_USER, Gson().toJson(info))
    }

    @JvmStatic
    fun token() = userInfo().token

    @JvmStatic
    fun saveOrganizationId(id: String) = save(userInfo().apply { organization_id = id })

    @JvmStatic
    fun organizationId() = userInfo().organization_id

    @JvmStatic
    fun setLoginState(loggedIn: Boolean) = sp.put(KEY_LOGIN, loggedIn)

    /** Signs out: the held user is cleared and the login state set to false. */
    @JvmStatic
    fun loginExit() {
        save(UserInfo())
        setLoginState(false)
    }
}
