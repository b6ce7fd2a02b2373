/*
 * @Keep holders for personal-profile responses. RecordBean is Parcelable through @Parcelize, so a
 * record can ride in an intent extra, as RecordEditProtocol carries it to the record editor.
 */
package cn.garvovia.hms.yidao.personal.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
class RealNameBean

@Keep
class BindWechatBean

@Keep
class CertificateListBean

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
