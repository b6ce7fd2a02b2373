package refresh

import cn.welvebex.hms.ui.view.RefreshLayout

fun RefreshLayout.setOnRefresh(block: () -> Unit) = setOnRefreshListener { block() }

fun RefreshLayout.setOnLoadMore(block: () -> Unit) {
    onLoadMore = block
}

fun RefreshLayout.finishRefresh() {
    isRefreshing = false
}

/** A refresh replaced the list; [hasMore] says whether another page can load. */
fun RefreshLayout.refreshDone(hasMore: Boolean) {
    isRefreshing = false
    loadingMore = false
    this.hasMore = hasMore
}

fun RefreshLayout.loadMoreDone(hasMore: Boolean) {
    loadingMore = false
    this.hasMore = hasMore
}
