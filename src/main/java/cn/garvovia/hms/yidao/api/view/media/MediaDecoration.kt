/*
 * Spaces the cells of a four-column grid, taking each item's column from its adapter position.
 * Edge columns get a double gap on their inner side, middle columns get a single gap on both
 * sides, and only the first row gets a bottom gap.
 */
package cn.garvovia.hms.yidao.api.view.media

import android.content.Context
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import cn.garvovia.hms.yidao.common.R

class MediaDecoration(var context: Context) : RecyclerView.ItemDecoration() {

    private val bottomSpacing =
        context.resources.getDimension(R.dimen.common_uploadpic_vertic_height).toInt()

    private val subEdgeSpacing: Int

    private val subSpacing: Int

    init {
        // With a 40 px margin the quarter is 10, so column 0 gets 20 on the right, columns 1 and 2
        // get 10 on each side, and column 3 gets 20 on the left.
        val quartHori = context.resources.getDimension(R.dimen.common_uploadpic_hori_margin) / 4
        subEdgeSpacing = (2 * quartHori).toInt()
        subSpacing = quartHori.toInt()
    }

    companion object {
        /**
         * Must match the span count of the grid set up by SelectMediaView, or the computed columns
         * differ from the real ones.
         */
        private const val SPAN_COUNT = 4

        const val COLUMN_0 = 0
        private const val COLUMN_1 = 1
        private const val COLUMN_2 = 2
        private const val COLUMN_3 = SPAN_COUNT - 1
    }

    override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {

        val column = position % SPAN_COUNT
        if (column == COLUMN_0) outRect.right = subEdgeSpacing
        if (column == COLUMN_1) {
            outRect.right = subSpacing
            outRect.left = subSpacing
        }

        if (column == COLUMN_2) {
            outRect.right = subSpacing
            outRect.left = subSpacing
        }

        if (column == COLUMN_3) outRect.left = subEdgeSpacing

        if (position / SPAN_COUNT == 0) outRect.bottom = bottomSpacing

    }
}
