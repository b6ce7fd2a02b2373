/*
 * Binds each row of a BRV RecyclerView list of visit items by dispatching on the row model's
 * numeric type code. For each handled code it looks up that row's view binding and casts the model
 * to the matching item class. It then fills labels, nested lists, spans or backgrounds from that
 * model. Every row except the edit-button layout first gets a rounded white card background. The
 * class is itself a function of the view holder, so an instance can be handed to the adapter
 * wherever a bind lambda is expected.
 */
package cn.garvovia.hms.yidao.promotion.feature.visit

import android.graphics.Color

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
import visit.clock.VisitItem
import visit.clock.VisitorCountItem

import cn.garvovia.hms.yidao.api.model.bean.emptyVisitImg
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemDetailAddressBinding
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemDetailTimeBinding
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitCustomBinding
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitDepartmentBinding
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitEditBinding
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitPeopleSumBinding
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitPictureBinding
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitRemarkBinding
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitResultBinding
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitTargetBinding

import com.blankj.utilcode.util.SpanUtils
import com.drake.brv.BindingAdapter

import com.blankj.utilcode.util.SizeUtils
import drawable.DrawableBuilder
import com.drake.brv.utils.models
import app.ui.view.pressEffect
import app.ui.view.setGone

class EditBindItemBinder(val editBind: EditBind) : (BindingAdapter.BindingViewHolder) -> Unit {

    /**
     * Forwards to onBind so that an instance can stand in for a plain (BindingViewHolder) -> Unit
     * lambda.
     */
    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        this.onBind(holder)
    }

    fun onBind(holder: BindingAdapter.BindingViewHolder) {
        val model = holder.getModel<VisitItem>()
        // The background is set on every bind in both branches because RecyclerView reuses item
        // views. The edit layout has it cleared to null so it does not keep a card drawn for an
        // earlier row type.
        if (holder.itemViewType != R.layout.promotion_rv_item_visit_edit) {
            holder.itemView.background =
                DrawableBuilder.newBuilder().radius(SizeUtils.dp2px(8f)).solidColor(Color.WHITE).build()
        } else {
            holder.itemView.background = null
        }
        // These are ARGB hex strings for Color.parseColor, shared by the span builders below.
        val colorEnd = "#FFFFA700"
        val colorStart = "#FFC8C9CC"
        // Codes not listed here, such as 1, 3 or 10, get only the background set above. Each `as`
        // cast throws ClassCastException if the model's class does not match its code.
        when (model.type) {
            2 -> {
                // Codes 2 and 5 share the same custom-row binding and differ only in which model
                // field fills the value.
                val binding = holder.getBinding<PromotionRvItemVisitCustomBinding>()
                binding.promotionMark.setGone()
                val clientModel = holder.getModel<ClientItem>()
                binding.promotionValue.text = clientModel.getClientName()
            }

            4 -> {
                val binding = holder.getBinding<PromotionRvItemVisitTargetBinding>()
                val targetModel = model as TargetItem
                binding.promotionMark.setGone()
                binding.promotionValue.text = targetModel.getDisplayText()
            }

            6 -> {
                val binding = holder.getBinding<PromotionRvItemVisitDepartmentBinding>()
                val t = model as DepartmentItem
                binding.promotionMark.setGone()
                binding.promotionValue.setText(t.department)
            }

            5 -> {
                val binding = holder.getBinding<PromotionRvItemVisitCustomBinding>()
                val item = model as CustomContentItem
                binding.promotionValue.text = item.content
                binding.promotionMark.setGone()
            }

            7 -> {
                val binding = holder.getBinding<PromotionRvItemVisitPeopleSumBinding>()
                val t = model as VisitorCountItem
                binding.promotionMark.setGone()
                binding.promotionValue.setText(t.visitorCount)
            }

            9 -> {
                val binding = holder.getBinding<PromotionRvItemVisitRemarkBinding>()
                val t = model as RemarksItem
                binding.promotionValue.setText(t.remarks)
            }

            8 -> {
                val binding = holder.getBinding<PromotionRvItemVisitResultBinding>()
                val t = model as EffectItem
                binding.promotionMark.setGone()
                // Hands the list of results to the nested RecyclerView through BRV's models
                // extension. The nested adapter then builds its own rows.
                binding.promotionList.models = t.results

                // Builds the hint text as a span sequence: the text before the image and the text
                // after it are each tinted with colorEnd, and a drawable icon is inlined between
                // them.
                SpanUtils
                    .with(binding.promotionTitle)
                    .append("(请点击")
                    .setForegroundColor(Color.parseColor(colorEnd))
                    .appendImage(R.drawable.promotion_ic_wjx_no)
                    .append("评分)")
                    .setForegroundColor(Color.parseColor(colorEnd))
                    .create()
                binding.promotionValue.text = t.getSelectedLabel()
            }

            13 -> {
                val binding = holder.getBinding<PromotionRvItemVisitPictureBinding>()
                val t = model as PictureItem
                binding.promotionList.models = t.images
                // Stores the whole PictureItem as the nested list view's tag, so it can be read
                // back later from that view with getTag.
                binding.promotionList.setTag(t)
                binding.promotionMark.setGone()
                binding.promotionTitle.text = if (t.isVisit) "拜访凭证" else "补充凭证"

                // The counter is shown only when the model asks for it. The denominator is fixed
                // at 5 in the span below.
                if (t.showCount) {
                    val items = t.images
                    // The placeholder "add" image is not counted
                    val size = when {
                        // contains relies on equals against the emptyVisitImg placeholder. For
                        // images [a, b, emptyVisitImg], size is 3 - 1 = 2 and the counter reads
                        // "(2/5)". For [emptyVisitImg] alone, size is 0, so the digit takes
                        // colorStart like the brackets.
                        items.contains(emptyVisitImg) -> items.size - 1
                        else -> items.size
                    }
                    SpanUtils
                        .with(binding.promotionCounter)
                        .append("(")
                        .setForegroundColor(Color.parseColor(colorStart))
                        .append(size.toString())
                        .setForegroundColor(
                            Color.parseColor(if (size == 0) colorStart else "#FF969799")
                        )
                        .append("/5)")
                        .setForegroundColor(Color.parseColor(colorStart))
                        .create()
                } else {
                    // The counter is cleared explicitly because a recycled view could still show
                    // the count from an earlier picture row.
                    binding.promotionCounter.text = ""
                }
            }

            11 -> {
                val binding = holder.getBinding<PromotionRvItemDetailTimeBinding>()
                val timeModel = model as TimeItem
                binding.promotionValue.text = timeModel.visitTime
            }

            12 -> {
                val binding = holder.getBinding<PromotionRvItemDetailAddressBinding>()
                val t = model as AddressItem
                binding.promotionValue.text = t.address
            }

            14 -> {
                val binding = holder.getBinding<PromotionRvItemVisitEditBinding>()
                val t = model as EditItem
                // Applies the press effect to the submit button. The save button gets a white pill
                // background with a 25dp radius and a 1dp border, rebuilt on every bind.
                binding.promotionTvSubmit.pressEffect()
                binding.promotionTvSave.background = DrawableBuilder.newBuilder().radius(SizeUtils.dp2px(25f)).solidColor(Color.WHITE)
                    .stroke(SizeUtils.dp2px(1f), Color.parseColor("#FFDCDEE0")).build()
            }
        }

    }

}
