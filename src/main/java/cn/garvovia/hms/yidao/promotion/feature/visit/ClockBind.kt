/*
 * Shows and edits the clock-in form's rows. ClockBind's adapterSetup maps each row model to its
 * layout and routes binding through bind, which fills the row from its model. The editable rows
 * are re-watched through rewatch, so each text field writes only into the item it shows. The
 * picture row and effect row own nested lists built by createPictureAdapter and starAdapter. Taps
 * there call back into the ClockView, which must be set with setClockView first.
 */
package cn.garvovia.hms.yidao.promotion.feature.visit

import android.graphics.BitmapFactory
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.view.setGoneIf
import clock.ClockView
import cn.garvovia.hms.yidao.api.model.bean.VisitResultItem
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitCustomBinding
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitDepartmentBinding
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitPeopleSumBinding
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitPictureBinding
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitRemarkBinding
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitResultBinding
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitTargetBinding
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.models
import visit.clock.ClientItem
import visit.clock.CustomContentItem
import visit.clock.DepartmentItem
import visit.clock.EffectItem
import visit.clock.LocationItem
import visit.clock.ClockPictureItem
import visit.clock.RemarksItem
import visit.clock.TargetItem
import visit.clock.VisitorCountItem

/** Replaces the field's watcher (kept in its tag) with [watcher]; null just removes it. */
internal fun EditText.watch(watcher: TextWatcher?) {
    (tag as? TextWatcher)?.let { removeTextChangedListener(it) }
    // The view's tag holds the current watcher so the next call can find and remove it; any other
    // value kept in this view's tag is overwritten.
    tag = watcher
    watcher?.let { addTextChangedListener(it) }
}

/** Sets [text] without firing the old watcher, then watches with [watcher]. */
internal fun EditText.rewatch(text: String, watcher: TextWatcher) {
    // When a row is recycled, the old watcher still points at the previous item; removing it first
    // stops setText from writing this item's text into that item.
    watch(null)
    setText(text)
    // The new watcher is added only after the text is set, so loading the text does not count as
    // an edit.
    watch(watcher)
}

/** A photo file scaled down for an 80dp cell (null when it can't be read). */
internal fun thumbnail(path: String) = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = 4 })

/** The clock-in list's rows: types, binding, and the nested photo and star lists. */
class ClockBind {
    private var view: ClockView? = null
    // Throws if setClockView has not been called, so every click path that reaches clockView needs
    // the view set first.
    internal val clockView: ClockView get() = view!!

    fun setClockView(v: ClockView) {
        view = v
    }

    // Each addType maps a model class to its layout; creation goes to VisitItemCreateHandler and
    // every bind goes to bind below.
    fun adapterSetup(): BindingAdapter.(RecyclerView) -> Unit = {
        addType<LocationItem>(R.layout.promotion_rv_item_visit_location)
        addType<ClientItem>(R.layout.promotion_rv_item_visit_custom)
        addType<ClockPictureItem>(R.layout.promotion_rv_item_visit_picture)
        addType<TargetItem>(R.layout.promotion_rv_item_visit_target)
        addType<CustomContentItem>(R.layout.promotion_rv_item_visit_focus)
        addType<DepartmentItem>(R.layout.promotion_rv_item_visit_department)
        addType<VisitorCountItem>(R.layout.promotion_rv_item_visit_people_sum)
        addType<EffectItem>(R.layout.promotion_rv_item_visit_result)
        addType<RemarksItem>(R.layout.promotion_rv_item_visit_remark)
        onCreate(VisitItemCreateHandler(this@ClockBind))
        onBind { bind(this) }
    }

    private fun bind(h: BindingAdapter.BindingViewHolder) {
        // The model is matched by type; a model of any other type leaves the row as it was
        // inflated.
        when (val item = h.getModel<Any>()) {
            is LocationItem -> h.findView<TextView>(R.id.promotion_tv_location).text =
                item.address ?: "点击获取定位"
            is ClientItem -> h.getBinding<PromotionRvItemVisitCustomBinding>().promotionValue.text = item.getClientName()
            is TargetItem -> h.getBinding<PromotionRvItemVisitTargetBinding>().promotionValue.text = item.getDisplayText()
            is CustomContentItem -> h.getBinding<PromotionRvItemVisitCustomBinding>().promotionValue.text = item.content
            is DepartmentItem -> h.getBinding<PromotionRvItemVisitDepartmentBinding>().run {
                // Gives the field a watcher tied to this item and binding, replacing the one from
                // the row's previous item.
                promotionValue.rewatch(item.department, DepartmentTextWatcher(item, this))
                // Shows the length against the 30 limit; for example, a 12-character department
                // shows "12/30".
                promotionCounter.text = "${item.department.length}/30"
            }
            is VisitorCountItem -> h.getBinding<PromotionRvItemVisitPeopleSumBinding>().run {
                promotionValue.rewatch(item.visitorCount, PeopleSumTextWatcher(this, item))
            }
            is RemarksItem -> h.getBinding<PromotionRvItemVisitRemarkBinding>().run {
                promotionValue.rewatch(item.remarks, RemarkTextWatcher(item, this))
                promotionCounter.text = "${item.remarks.length}/300"
            }
            is EffectItem -> h.getBinding<PromotionRvItemVisitResultBinding>().run {
                // The nested star list gets this item's results, whose isSelect flags decide which
                // stars are lit.
                promotionList.models = item.results
                promotionValue.text = item.getSelectedLabel()
            }
            is ClockPictureItem -> h.getBinding<PromotionRvItemVisitPictureBinding>().run {
                // An empty string in the slots is the add-photo cell, as the picture adapter
                // treats it.
                val slots = item.pictureSlots
                promotionList.models = slots
                // Counts only filled slots; for example, ["a", "b", ""] shows "(2/5)".
                promotionCounter.text = "(${slots.count { it.isNotEmpty() }}/5)"
                promotionTitle.text = "拜访凭证"
            }
        }
    }

    /** The photo grid of the picture row [holder]: the empty slot opens the camera, a photo can be deleted. */
    fun createPictureAdapter(holder: BindingAdapter.BindingViewHolder): BindingAdapter.(RecyclerView) -> Unit = {
        addType<String>(R.layout.promotion_rv_item_visit_image)
        onCreate {
            // Only the empty add cell asks for the camera; tapping a filled photo does nothing.
            itemView.setOnClickListener { if (getModel<String>().isEmpty()) clockView.requestCameraPermission() }
            findView<View>(R.id.iv_delete).setOnClickListener {
                // Removes the photo from the outer picture row's model, not from this nested list.
                holder.getModel<ClockPictureItem>().removePicture(getModel())
                // Rebinding the outer row reassigns the slots and recounts them; if the holder is
                // no longer attached, bindingAdapter is null and nothing refreshes.
                holder.bindingAdapter?.notifyItemChanged(holder.modelPosition)
            }
        }
        onBind {
            val path = getModel<String>()
            val image = findView<ImageView>(R.id.iv_image)
            // A file that cannot be decoded gives a null bitmap, which leaves the cell blank.
            if (path.isEmpty()) image.setImageResource(R.drawable.common_ic_gray_add) else image.setImageBitmap(thumbnail(path))
            // The add cell has nothing to delete, so its delete icon is hidden.
            findView<View>(R.id.iv_delete).setGoneIf { path.isEmpty() }
        }
    }

    /** The effect stars; a tap hands the options and the tapped index to [l]. */
    fun createResultAdapter(l: (List<VisitResultItem>, Int) -> Unit) = starAdapter(l)
}

/**
 * Used by both the clock-in form and the edit screen; the whole star list goes to the callback
 * with the tapped position, so the callback can relight every star.
 */
internal fun starAdapter(l: (List<VisitResultItem>, Int) -> Unit): BindingAdapter.(RecyclerView) -> Unit = {
    addType<VisitResultItem>(R.layout.promotion_rv_item_visit_star)
    onCreate {
        // The cast holds because this adapter's models are set from a row's VisitResultItem list.
        @Suppress("UNCHECKED_CAST")
        itemView.setOnClickListener { l(models as List<VisitResultItem>, modelPosition) }
    }
    onBind {
        // isSelect picks the lit or unlit star.
        findView<ImageView>(R.id.iv_star).setImageResource(
            if (getModel<VisitResultItem>().isSelect) R.drawable.promotion_ic_wjx else R.drawable.promotion_ic_wjx_no
        )
    }
}
