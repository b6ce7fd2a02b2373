package cn.welvebex.hms.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Pull-to-refresh with load-more: when the RecyclerView inside scrolls to its end while [hasMore]
 * is set and no load is running, [onLoadMore] runs once until the next refreshDone/loadMoreDone.
 * [hasMore] starts false, so nothing loads more before a page has said there is more.
 */
class RefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {
    var hasMore = false
    var loadingMore = false
    var onLoadMore: (() -> Unit)? = null
    private var list: RecyclerView? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) = checkLoadMore(rv)
    }

    /** The first RecyclerView in the added content is the one watched (runs for the spinner too, before init). */
    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (list == null) list = findList(child)?.also { it.addOnScrollListener(scrollListener) }
    }

    private fun findList(v: View): RecyclerView? = when (v) {
        is RecyclerView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findList(v.getChildAt(it)) }
        else -> null
    }

    private fun checkLoadMore(rv: RecyclerView) {
        val block = onLoadMore ?: return
        if (!hasMore || loadingMore || isRefreshing || (rv.adapter?.itemCount ?: 0) == 0) return
        if (rv.canScrollVertically(1) || rv.canScrollHorizontally(1)) return
        loadingMore = true
        block()
    }
}
