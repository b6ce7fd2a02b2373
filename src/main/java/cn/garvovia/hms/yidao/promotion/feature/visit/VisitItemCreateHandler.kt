/*
 * Picks the setup for a visit list holder by its layout type, then attaches a single-click
 * listener or configures a nested RecyclerView. Every listener and nested adapter receives the
 * shared ClockBind. The location, target, focus and picture branches also pass the holder itself.
 * Holders whose layout matches no branch are left untouched.
 */
package cn.garvovia.hms.yidao.promotion.feature.visit

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.view.setOnSingleClickLegacy
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitPictureBinding
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitResultBinding
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.grid
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup

// Wires up clicks and nested lists for each visit item type when its view holder is created.
internal class VisitItemCreateHandler(private val bind: ClockBind) :
    Function2<BindingAdapter.BindingViewHolder, Int, Unit> {
    /**
     * The position argument is unused, and itemViewType holds the layout resource id, so each
     * branch compares against an R.layout constant.
     */
    override fun invoke(holder: BindingAdapter.BindingViewHolder, position: Int) {
        if (holder.itemViewType == R.layout.promotion_rv_item_visit_location) {
            // Only the refresh icon is clickable here, not the whole row, and its listener also
            // gets the location TextView along with the holder.
            val tv = holder.itemView.findViewById<TextView>(R.id.promotion_tv_location)
            val refreshView = holder.itemView.findViewById<View>(R.id.iv_refresh)
            refreshView.setOnSingleClickLegacy(LocationRefreshListener(holder, bind, tv))
        } else if (holder.itemViewType == R.layout.promotion_rv_item_visit_custom) {
            holder.itemView.setOnSingleClickLegacy(CustomClickListener(bind))
        } else if (holder.itemViewType == R.layout.promotion_rv_item_visit_picture) {
            val binding = holder.getBinding<PromotionRvItemVisitPictureBinding>()
            // Pictures are laid out in a three-column grid, and ClockBind builds the grid's
            // adapter for this holder.
            binding.promotionList.grid(3).setup(bind.createPictureAdapter(holder))
        } else if (holder.itemViewType == R.layout.promotion_rv_item_visit_target) {
            holder.itemView.setOnSingleClickLegacy(TargetClickListener(holder, bind))
        } else if (holder.itemViewType == R.layout.promotion_rv_item_visit_focus) {
            holder.itemView.setOnSingleClickLegacy(FocusClickListener(holder, bind))
        } else if (holder.itemViewType == R.layout.promotion_rv_item_visit_result) {
            val binding = holder.getBinding<PromotionRvItemVisitResultBinding>()
            // Results scroll in a horizontal row, and the ResultListener given to the adapter
            // keeps this row's binding.
            binding.promotionList.linear(RecyclerView.HORIZONTAL).setup(bind.createResultAdapter(ResultListener(binding)))
        } else if (holder.itemViewType == R.layout.promotion_rv_item_visit_time) {
            // Like the custom row, the time row reacts to a click anywhere on the item and gets
            // only ClockBind.
            holder.itemView.setOnSingleClickLegacy(TimeClickListener(bind))
        }
    }
}
