/*
 * Adds an item decoration that offsets every RecyclerView item by fixed dp margins.
 */
package cn.welvebex.hms.ui.recyclerview.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils

/** Gives every item the left, top and right spacing, in dp. */
fun RecyclerView.addItemSpacing(left: Int, top: Int, right: Int) = addItemDecoration(object : RecyclerView.ItemDecoration() {
    // Bottom stays 0, so rows are separated only by each item's top offset.
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) =
        outRect.set(SizeUtils.dp2px(left.toFloat()), SizeUtils.dp2px(top.toFloat()), SizeUtils.dp2px(right.toFloat()), 0)
})
