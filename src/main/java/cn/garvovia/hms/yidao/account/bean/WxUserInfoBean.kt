package cn.garvovia.hms.yidao.account.bean

import account.UserInfo
import androidx.annotation.Keep

/** weiXin_login's data: the WeChat account, and [user] when it is already bound to a phone. */
@Keep
class WxUserInfoBean(val wechat_id: String = "", val user: UserInfo? = null)
