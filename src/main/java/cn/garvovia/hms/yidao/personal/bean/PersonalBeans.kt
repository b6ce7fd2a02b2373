package cn.garvovia.hms.yidao.personal.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/** idcard_status: 0 none, 1 in review, 2 failed, 3 verified. */
@Keep
class RealNameBean(
    val realname: String = "",
    val idcard: String = "",
    val idcard_front_file_id: String = "",
    val idcard_back_file_id: String = "",
    val idcard_status: Int = 0,
)

@Keep
class BindWechatBean(val wechat_id: String = "", val nickname: String = "")

@Keep
class CertificateListBean(val list: List<CertificateBean> = emptyList())

@Keep
class CertificateBean(val cert_id: String = "", val file_id: String = "", val cert_name: String = "", val url: String = "")

@Keep
class RecordListBean(val list: List<RecordBean> = emptyList())

/** A work-history record; the dates are written with personal_record_date (yyyy.MM). */
@Keep
@Parcelize
class RecordBean(
    val id: String = "",
    val company_name: String = "",
    val start_date_employment: String = "",
    val stop_date_employment: String = "",
    val position: String = "",
    val individual_performance: String = "",
) : Parcelable
