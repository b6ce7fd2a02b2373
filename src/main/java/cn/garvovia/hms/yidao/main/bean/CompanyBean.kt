package cn.garvovia.hms.yidao.main.bean

import androidx.annotation.Keep
import androidx.lifecycle.MutableLiveData
import com.google.gson.annotations.SerializedName
import model.Resource

/** is_forbidden 1: the user is barred by the company; app_center: the entries the company has opened. */
@Keep
class CompanyBean(
    val id: Long = 0,
    @SerializedName("company_name") val companyName: String = "",
    val organization_id: Long = 0,
    val is_forbidden: Int = 0,
    val app_center: AppCenter? = null,
)

@Keep
class AppCenter(val cso: Boolean = false, val flow_search: Boolean = false)

/** The latest selected-company result: loaded by the home screen, replaced by the company choice dialog. */
object SelectedCompany {
    val result = MutableLiveData<Resource<CompanyBean>>()
}
