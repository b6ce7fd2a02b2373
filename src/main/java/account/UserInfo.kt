package account

import androidx.annotation.Keep

/** The signed-in user, kept by [UserManager]. idcard_status: 0 none, 1 in review, 2 failed, 3 verified. */
@Keep
class UserInfo(
    var token: String = "",
    var user_id: Long = 0,
    var idcard_status: Int = 0,
    var select_company: String = "",
    var organization_id: String = "",
) {
    fun isRealName() = idcard_status == 3

    fun getSelectCompany() = select_company

    fun setSelectCompany(name: String) {
        select_company = name
        UserManager.save(this)
    }

    fun loginExit() = UserManager.loginExit()
}
