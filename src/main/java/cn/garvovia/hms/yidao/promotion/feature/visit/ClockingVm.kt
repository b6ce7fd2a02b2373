/*
 * Builds and stores a new clock-in visit. load fills items with the fixed list of rows and ranks
 * the effect options. The screen fills those rows and the location fields; refreshOnResume keeps
 * serverTime current. clock has each row write its part into one ClockReq and saves it. The
 * dictionary helpers also serve the edit screen's view model.
 */
package cn.garvovia.hms.yidao.promotion.feature.visit

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.garvovia.hms.yidao.api.model.bean.ClockReq
import cn.garvovia.hms.yidao.api.model.bean.ClockResult
import cn.garvovia.hms.yidao.api.model.bean.CustomerFocusItem
import cn.garvovia.hms.yidao.api.model.bean.CustomerFocusReq
import cn.garvovia.hms.yidao.api.model.bean.TargetEntity
import cn.garvovia.hms.yidao.api.model.bean.TargetReq
import cn.garvovia.hms.yidao.api.model.bean.VisitResultReq
import event.postEvent
import exception.ApiException
import kotlinx.coroutines.launch
import promotion.repo.VisitRepo
import toast.ToastUtils
import visit.clock.ClientItem
import visit.clock.CustomContentItem
import visit.clock.DepartmentItem
import visit.clock.EffectItem
import visit.clock.LocationItem
import visit.clock.ClockPictureItem
import visit.clock.RemarksItem
import visit.clock.TargetItem
import visit.clock.ValidationException
import visit.clock.VisitItem
import visit.clock.VisitorCountItem
import java.util.Date

/** The dictionary lists (an empty list when the call fails). */
internal suspend fun dictTargets() =
    VisitRepo.request { VisitRepo.api().getTargetInfo(TargetReq()) }.getOrNull()?.visit_purpose.orEmpty()

internal suspend fun dictFocus() =
    VisitRepo.request { VisitRepo.api().getCustomerFocus(CustomerFocusReq()) }.getOrNull()?.customer_focus.orEmpty()

class ClockingVm : ViewModel() {
    val items = MutableLiveData<List<VisitItem>>()
    // Device time until refreshOnResume takes the server's.
    var serverTime = Date()
    var latitude = 0.0
    // 0.0 means no fix yet; hasLocation needs both values non-zero.
    var longitude = 0.0
    // Written by clock only and read through errorCode.
    private var code = 0

    /** The form's rows; the effect stars are the dictionary's options, highest value first. */
    fun load() {
        viewModelScope.launch {
            // A failed call gives no options, so the effect row has no stars; values 1, 3, 2
            // become 3, 2, 1, so the first star is the highest.
            val results = VisitRepo.request { VisitRepo.api().getVisitResult(VisitResultReq()) }.getOrNull()
                ?.visiting_effect.orEmpty().sortedByDescending { it.value }
            // The rows are checked in this order when clocking in, so the first invalid row's
            // message is the one shown.
            items.value = listOf(
                LocationItem(), ClientItem(), ClockPictureItem(), TargetItem(), CustomContentItem(), DepartmentItem(),
                VisitorCountItem(), EffectItem().also { it.results = results }, RemarksItem()
            )
        }
    }

    /** Takes the server's time (now when it can't be had), then calls [block]. */
    fun refreshOnResume(block: () -> Unit) {
        viewModelScope.launch {
            // A failed call or an unparsable date falls back to the device's current time.
            serverTime = VisitRepo.request(false) { VisitRepo.api().getServiceDate() }.getOrNull()
                ?.let { VisitRepo.parseDate(it.service_date) } ?: Date()
            // Runs only after serverTime is set, so the callback sees the new time.
            block()
        }
    }

    fun hasLocation() = latitude != 0.0 && longitude != 0.0

    fun loadTargets(block: (List<TargetEntity>) -> Unit) {
        viewModelScope.launch { block(dictTargets()) }
    }

    fun loadCustomerFocus(block: (List<CustomerFocusItem>) -> Unit) {
        viewModelScope.launch { block(dictFocus()) }
    }

    /** The code of the last failed store (100003: the client is no longer valid), 0 otherwise. */
    fun errorCode() = code

    /** Checks the rows in order, uploads the photos and stores the visit; [block] gets the result or null. */
    fun clock(block: (ClockResult?) -> Unit) {
        // Cleared before each attempt so an old failure's code is not reported for this one.
        code = 0
        viewModelScope.launch {
            val req = ClockReq()
            try {
                // The first row that fails its check throws, which stops the rows after it.
                items.value?.forEach { it.applyTo(req) }
            } catch (e: ValidationException) {
                ToastUtils.show(e.errorMsg)
                return@launch block(null)
            }
            VisitRepo.request { VisitRepo.api().saveClock(req) }.onSuccess {
                // Posts the new visit's id, or 0 when the server returned no body; block can still
                // get null here.
                postEvent("clockSuccess", it?.id ?: 0)
                block(it)
            }.onFailure {
                // The failure's code is kept so errorCode can tell a refused client, 100003, from
                // other errors.
                code = (it as ApiException).code
                block(null)
            }
        }
    }
}
