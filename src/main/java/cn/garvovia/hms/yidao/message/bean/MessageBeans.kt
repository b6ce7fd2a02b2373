/*
 * @Keep holders for an unread-notice count and one message card; every field has a default.
 */
package cn.garvovia.hms.yidao.message.bean

import androidx.annotation.Keep

@Keep
class MessageCountBean(val count: Int = 0)

@Keep
class MessageCardBean(val id: Long = 0, val title: String = "", val content: String = "", val created_at: String = "")
