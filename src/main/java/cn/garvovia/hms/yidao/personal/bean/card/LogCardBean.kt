package cn.garvovia.hms.yidao.personal.bean.card

import androidx.annotation.Keep

/** One app version of the version log. */
@Keep
class LogCardBean(
    val id: String = "",
    val main_version_number: String = "0",
    val vice_version_number: String = "0",
    val publish_version_nember: String = "0",
    val title: String = "",
    val updated_content: String = "",
    val created_at: String = "",
)
