/*
 * These are function objects of type (View) -> Unit, so they can be passed wherever a click lambda
 * is taken. Each reads the row's model through its holder when clicked, not when created, so a
 * recycled holder acts on its current item. Most end in a call to the binder's clockView;
 * ResultListener works only on the effect row's binding. The location listener checks the location
 * service, then stores the fix in the row or clears it on failure.
 */
package cn.garvovia.hms.yidao.promotion.feature.visit

import android.view.View
import android.widget.TextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.garvovia.hms.yidao.api.model.bean.VisitResultItem
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitResultBinding
import com.drake.brv.BindingAdapter
import location.LocationCache
import location.LocationHelper
import locationservice.LocationServiceChecker
import toast.ToastUtils
import visit.clock.CustomContentItem
import visit.clock.LocationItem
import visit.clock.TargetItem

// The clock-in rows' click handlers, each asking the ClockView of the binder.

/** Location row: takes a fix into the row; a chosen client too far away is cleared. */
internal class LocationRefreshListener(
    private val holder: BindingAdapter.BindingViewHolder,
    private val bind: ClockBind,
    private val tv: TextView,
) : (View) -> Unit {
    /**
     * The checker reports whether location is on; when it is off, only a toast is shown.
     */
    override fun invoke(view: View) = LocationServiceChecker.check(view.context) { on ->
        if (!on) return@check ToastUtils.show("定位服务未开启，请手动打开")
        // Without a lifecycle owner in the view tree, the click does nothing and the text stays as
        // it was.
        val scope = view.findViewTreeLifecycleOwner()?.lifecycleScope ?: return@check
        tv.text = "定位中…"
        LocationHelper.startLocation(scope) {
            // The model is read when the fix arrives, after the request finished.
            val item = holder.getModel<LocationItem>()
            val address = LocationCache.address()
            // An address equal to the text "null" counts as a failed fix.
            if (address != "null") {
                item.address = address
                item.latitude = LocationCache.latitude()
                item.longitude = LocationCache.longitude()
                tv.text = address
                // An out-of-range client only raises a toast here; the new fix stays in the row.
                if (!bind.clockView.checkClientDistance(item.latitude, item.longitude)) {
                    ToastUtils.show("所选客户不在打卡范围内，请重新选择客户")
                }
            } else {
                // On failure both the view's location and the row's fields are cleared, so neither
                // keeps an old fix.
                bind.clockView.resetLocation()
                item.reset()
                tv.text = "定位失败，请点击刷新"
            }
        }
    }
}

internal class CustomClickListener(private val bind: ClockBind) : (View) -> Unit {
    override fun invoke(view: View) = bind.clockView.clockIn()
}

internal class TargetClickListener(private val holder: BindingAdapter.BindingViewHolder, private val bind: ClockBind) :
    (View) -> Unit {
    override fun invoke(view: View) = bind.clockView.showTargets(holder.getModel<TargetItem>().targets)
}

internal class FocusClickListener(private val holder: BindingAdapter.BindingViewHolder, private val bind: ClockBind) :
    (View) -> Unit {
    override fun invoke(view: View) = bind.clockView.showCustomerFocus(holder.getModel<CustomContentItem>().targets)
}

internal class TimeClickListener(private val bind: ClockBind) : (View) -> Unit {
    override fun invoke(view: View) = bind.clockView.checkLocationAndClock()
}

/** A tapped star: it and the ones before it are lit, and the label shows its option. */
internal class ResultListener(private val binding: PromotionRvItemVisitResultBinding) : (List<VisitResultItem>, Int) -> Unit {
    override fun invoke(list: List<VisitResultItem>, index: Int) {
        // Lights every star up to the tapped one; for example, tapping index 2 of five lights 0, 1
        // and 2 and turns off 3 and 4.
        list.forEachIndexed { i, it -> it.isSelect = i <= index }
        // A full refresh, since any star in the row may have changed.
        binding.promotionList.adapter?.notifyDataSetChanged()
        binding.promotionValue.text = list[index].label
    }
}
