/*
 * Backs the work-history form. The protocol optionally carries a record; initData unpacks it into
 * the LiveData fields and parses its two date strings, and updateDate replaces a date when one is
 * picked. saveRecord formats both dates back, then stores a new record or updates the existing
 * one. initData must run before getTitle and saveRecord, because both branch on the record it
 * sets.
 */
package cn.garvovia.hms.yidao.personal.page.record.recordEdit

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.personal.PersonalRepo
import cn.garvovia.hms.yidao.api.framework.router.PageProtocol
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel
import cn.garvovia.hms.yidao.personal.bean.RecordBean
import cn.garvovia.hms.yidao.user.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/** record null: a new work-history record; else the record to edit. */
@Parcelize
class RecordEditProtocol(val record: RecordBean? = null) : PageProtocol

class RecordEditModel : BaseViewModel() {
    /** The record being edited, shown in the form. */
    val recordCard = MutableLiveData<RecordBean>()

    /** The dates: the edited record's own, until others are picked. */
    val startDate = MutableLiveData<Date>()
    val endDate = MutableLiveData<Date>()
    val saveResult = MutableLiveData<Any>()
    /**
     * Null for a new record; set only by initData.
     */
    private var record: RecordBean? = null

    override fun initData(activity: Activity) {
        record = activity.intent.getParcelableExtra<RecordEditProtocol>(PageProtocol.KEY)?.record
        record?.let {
            recordCard.value = it
            /**
             * A fixed locale makes parsing and formatting independent of the device setting.
             */
            val format = SimpleDateFormat(activity.getString(R.string.personal_record_date), Locale.CHINA)
            /**
             * A string that does not parse, such as an empty one, is swallowed here and leaves
             * that date unset.
             */
            runCatching { startDate.value = format.parse(it.start_date_employment) }
            runCatching { endDate.value = format.parse(it.stop_date_employment) }
        }
    }

    fun getTitle(ctx: Context): String =
        ctx.getString(if (record == null) R.string.personal_record_edit_title_add else R.string.personal_record_edit_title_edit)

    fun updateDate(ctx: Context, isStart: Boolean, time: Date) {
        (if (isStart) startDate else endDate).value = time
    }

    /** Stores a new record, or updates the edited one; saveResult fires on success. */
    fun saveRecord(context: Context, company: String, post: String, individualPerformance: String) {
        val format = SimpleDateFormat(context.getString(R.string.personal_record_date), Locale.CHINA)
        // The !! throws NullPointerException unless the date was parsed in initData or picked
        // through updateDate.
        val start = format.format(startDate.value!!)
        val stop = format.format(endDate.value!!)
        // RecordBean.id is non-null, so this is null exactly when the form adds a new record.
        val id = record?.id
        viewModelScope.launch {
            PersonalRepo.request {
                val api = PersonalRepo.api()
                (if (id == null) api.storeResume(company, start, stop, post, individualPerformance)
                else api.updateResume(id, company, start, stop, post, individualPerformance)).first()
            }.onSuccess { saveResult.value = Unit }
        }
    }
}
