package cn.welvebex.hms.ui.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import refresh.loadMoreDone
import refresh.refreshDone
import refresh.setOnLoadMore

@RunWith(RobolectricTestRunner::class)
class RefreshLayoutTest {
    @Test
    fun loadMoreAtEndOnlyWhileHasMore() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val rv = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = 30
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(activity).apply { minimumHeight = 100 }) {}
            }
        }
        val refresh = RefreshLayout(activity).apply { addView(rv) }
        activity.setContentView(refresh)
        shadowOf(Looper.getMainLooper()).idle()
        var loads = 0
        refresh.setOnLoadMore { loads++ }
        fun toEnd() {
            rv.scrollBy(0, -100_000)
            rv.scrollBy(0, 100_000)
        }

        toEnd()
        assertEquals(0, loads)
        refresh.refreshDone(true)
        toEnd()
        toEnd()
        assertEquals(1, loads)
        refresh.loadMoreDone(false)
        toEnd()
        assertEquals(1, loads)
    }
}
