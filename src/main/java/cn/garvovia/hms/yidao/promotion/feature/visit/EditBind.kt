/*
 * Binds the rows of an existing visit record. The record can be changed only while VisitActions
 * allows it. adapter maps each row model to a layout; create wires clicks and nested lists once
 * per holder; bind lets EditBindItemBinder fill each row. Around the binder, bind handles the text
 * fields' watchers. Every click and each bind reads actions, so setActions must be called before
 * the list is shown.
 */
package cn.garvovia.hms.yidao.promotion.feature.visit

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.view.setGoneIf
import clock.VisitActions
import cn.garvovia.hms.yidao.api.model.bean.VisitImageItem
import cn.garvovia.hms.yidao.api.model.bean.emptyVisitImg
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitDepartmentBinding
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitEditBinding
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitPeopleSumBinding
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitPictureBinding
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitRemarkBinding
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitResultBinding
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.grid
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import visit.clock.AddressItem
import visit.clock.ClientItem
import visit.clock.CustomContentItem
import visit.clock.DepartmentItem
import visit.clock.EditItem
import visit.clock.EffectItem
import visit.clock.PictureItem
import visit.clock.RemarksItem
import visit.clock.TargetItem
import visit.clock.TimeItem
import visit.clock.VisitorCountItem
import image.loadRemoteImage

/** A record's photo: the local file, or the uploaded one fetched from its url. */
private fun ImageView.show(item: VisitImageItem) =
    if (item.path.isNotEmpty()) setImageBitmap(thumbnail(item.path)) else loadRemoteImage(item.url)

/** The edit screen's rows: EditBindItemBinder shows them; here the clicks, nested lists and text watchers. */
class EditBind {
    private var actions: VisitActions? = null
    // Throws if setActions has not been called.
    private val visitActions get() = actions!!
    private val binder = EditBindItemBinder(this)

    fun setActions(a: VisitActions) {
        actions = a
    }

    // Beside the clock-in rows, this list has a time row, an address row and a row with save and
    // submit buttons.
    fun adapter() = BindingAdapter().apply {
        addType<TimeItem>(R.layout.promotion_rv_item_detail_time)
        addType<AddressItem>(R.layout.promotion_rv_item_detail_address)
        addType<PictureItem>(R.layout.promotion_rv_item_visit_picture)
        addType<ClientItem>(R.layout.promotion_rv_item_visit_custom)
        addType<TargetItem>(R.layout.promotion_rv_item_visit_target)
        addType<CustomContentItem>(R.layout.promotion_rv_item_visit_focus)
        addType<DepartmentItem>(R.layout.promotion_rv_item_visit_department)
        addType<VisitorCountItem>(R.layout.promotion_rv_item_visit_people_sum)
        addType<EffectItem>(R.layout.promotion_rv_item_visit_result)
        addType<RemarksItem>(R.layout.promotion_rv_item_visit_remark)
        addType<EditItem>(R.layout.promotion_rv_item_visit_edit)
        onCreate { create(this) }
        onBind { bind(this) }
    }

    // canEdit is checked on each tap, not when the listener is set, so a record that becomes
    // read-only blocks taps without rebinding.
    private fun click(view: View, block: () -> Unit) = view.setOnClickListener { if (visitActions.canEdit()) block() }

    private fun create(h: BindingAdapter.BindingViewHolder) {
        // BRV uses the layout registered with addType as the view type, so each branch matches one
        // row layout; other layouts get no listener here.
        when (h.itemViewType) {
            R.layout.promotion_rv_item_visit_custom -> click(h.itemView) { visitActions.selectClient() }
            // The targets are read from the holder's model when tapped, so a recycled holder
            // passes its current row's targets.
            R.layout.promotion_rv_item_visit_target -> click(h.itemView) { visitActions.target(h.getModel<TargetItem>().targets) }
            R.layout.promotion_rv_item_visit_focus ->
                click(h.itemView) { visitActions.customerFocus(h.getModel<CustomContentItem>().targets) }
            R.layout.promotion_rv_item_visit_edit -> h.getBinding<PromotionRvItemVisitEditBinding>().let {
                click(it.promotionTvSave) { visitActions.save() }
                click(it.promotionTvSubmit) { visitActions.apply() }
            }
            R.layout.promotion_rv_item_visit_result -> h.getBinding<PromotionRvItemVisitResultBinding>().let {
                // One ResultListener per holder, tied to this row's binding; star taps are ignored
                // while the record cannot be edited.
                val l = ResultListener(it)
                it.promotionList.linear(RecyclerView.HORIZONTAL).setup(starAdapter { list, i -> if (visitActions.canEdit()) l(list, i) })
            }
            // The photos sit in a three-column grid.
            R.layout.promotion_rv_item_visit_picture -> h.getBinding<PromotionRvItemVisitPictureBinding>().promotionList.grid(3).setup {
                addType<VisitImageItem>(R.layout.promotion_rv_item_visit_image)
                onCreate {
                    // Only the shared emptyVisitImg object counts as the add cell, compared by
                    // identity; it opens the camera.
                    click(itemView) { if (getModel<VisitImageItem>() === emptyVisitImg) visitActions.startCamera() }
                    click(findView(R.id.iv_delete)) {
                        val pictures = h.getModel<PictureItem>().pictures
                        // Removes the photo from the outer row's list, then puts the add cell back
                        // at the end if it is missing.
                        pictures.remove(getModel<VisitImageItem>())
                        // For example, [p1, p2] without the add cell becomes [p2, emptyVisitImg]
                        // after p1 is deleted.
                        if (emptyVisitImg !in pictures) pictures.add(emptyVisitImg)
                        // Rebinds the outer picture row so the binder shows the changed list.
                        h.bindingAdapter?.notifyItemChanged(h.modelPosition)
                    }
                }
                onBind {
                    val item = getModel<VisitImageItem>()
                    val image = findView<ImageView>(R.id.iv_image)
                    // A photo taken on the device shows from its file, otherwise from its url.
                    if (item === emptyVisitImg) image.setImageResource(R.drawable.common_ic_gray_add) else image.show(item)
                    // No delete icon for the add cell, or for a photo whose canChange is false.
                    findView<View>(R.id.iv_delete).setGoneIf { item === emptyVisitImg || !item.canChange }
                }
            }
        }
    }

    /** The text watchers go before the binder sets the texts and come back only while the record is editable. */
    private fun bind(h: BindingAdapter.BindingViewHolder) {
        // Read once per bind; the field's enabled state and its watcher both follow it.
        val edit = visitActions.canEdit()
        when (val item = h.getModel<Any>()) {
            is DepartmentItem -> h.getBinding<PromotionRvItemVisitDepartmentBinding>().run {
                // The old watcher may belong to the row's previous item, so it is removed before
                // the binder writes this item's text.
                promotionValue.watch(null)
                binder.onBind(h)
                // For example, a 12-character department shows "12/30".
                promotionCounter.text = "${item.department.length}/30"
                promotionValue.isEnabled = edit
                // A read-only record gets no watcher, so the field can never write into its item.
                if (edit) promotionValue.watch(DepartmentTextWatcher(item, this))
            }
            is VisitorCountItem -> h.getBinding<PromotionRvItemVisitPeopleSumBinding>().run {
                promotionValue.watch(null)
                binder.onBind(h)
                promotionValue.isEnabled = edit
                if (edit) promotionValue.watch(PeopleSumTextWatcher(this, item))
            }
            is RemarksItem -> h.getBinding<PromotionRvItemVisitRemarkBinding>().run {
                promotionValue.watch(null)
                binder.onBind(h)
                promotionCounter.text = "${item.remarks.length}/300"
                promotionValue.isEnabled = edit
                if (edit) promotionValue.watch(RemarkTextWatcher(item, this))
            }
            else -> binder.onBind(h)
        }
    }
}
