/*
 * Kotlin extensions and Java-callable statics over BRV's RecyclerView models. setModels,
 * updateModels and setData all replace the shown list, while addModels appends to it.
 */
package recycler

import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup

fun RecyclerView.setModels(list: List<Any?>?) {
    models = list
}

/** Appends a page to the models already shown. */
fun RecyclerView.addModels(list: List<Any?>?) {
    // A null current list or a null page counts as empty, so appending to nothing just shows the
    // page.
    models = models.orEmpty() + list.orEmpty()
}

fun RecyclerView.updateModels(list: List<Any?>?) {
    models = list
}

/**
 * Sets the adapter and returns that same instance so the caller can keep configuring it.
 */
fun RecyclerView.bindAdapter(adapter: BindingAdapter): BindingAdapter = adapter.also { this.adapter = it }

object RecyclerHelper {
    /**
     * JvmStatic lets Java callers reach these as plain static methods.
     */
    @JvmStatic
    fun linear(rv: RecyclerView) = rv.linear()

    @JvmStatic
    fun setup(rv: RecyclerView, block: BindingAdapter.(RecyclerView) -> Unit) = rv.setup(block)

    @JvmStatic
    fun getModels(rv: RecyclerView) = rv.models

    @JvmStatic
    fun setData(rv: RecyclerView, list: List<Any?>?) {
        rv.models = list
    }
}
