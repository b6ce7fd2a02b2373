// Stand-in for BRV's BindingAdapter (com.drake:brv, a RecyclerView adapter library no registry here serves),
// written from the app's calls: a working RecyclerView adapter whose view type is the layout id registered
// for each model class.
package com.drake.brv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

open class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {
    @PublishedApi
    internal val typePool = LinkedHashMap<Class<*>, Int>()
    private var onBind: (BindingViewHolder.() -> Unit)? = null
    private var onCreate: (BindingViewHolder.(Int) -> Unit)? = null

    var models: List<Any?>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    inline fun <reified M> addType(@LayoutRes layout: Int) {
        typePool[M::class.java] = layout
    }

    fun onBind(block: BindingViewHolder.() -> Unit) {
        onBind = block
    }

    fun onCreate(block: BindingViewHolder.(viewType: Int) -> Unit) {
        onCreate = block
    }

    override fun getItemCount() = models?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        val model = models!![position]
        return typePool[model?.javaClass as Class<*>?] ?: typePool.entries.firstOrNull { it.key.isInstance(model) }?.value
            ?: throw IllegalStateException("no type added for ${model?.javaClass}")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BindingViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    /** onCreate runs once per holder, before its first bind: RecyclerView sets itemViewType only after onCreateViewHolder. */
    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder.boundPosition = position
        if (!holder.created) {
            holder.created = true
            onCreate?.invoke(holder, holder.itemViewType)
        }
        onBind?.invoke(holder)
    }

    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var boundPosition = 0
        internal var created = false
        @PublishedApi
        internal var cachedBinding: ViewBinding? = null
        val context: Context get() = itemView.context
        val modelPosition: Int
            get() = bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: boundPosition

        @Suppress("UNCHECKED_CAST")
        fun <M> getModel(): M = models!![modelPosition] as M

        fun <V : View> findView(@IdRes id: Int): V = itemView.findViewById<V>(id)!!

        /** Binds the item view with VB.bind(View), once per holder. */
        inline fun <reified VB : ViewBinding> getBinding(): VB = (cachedBinding as? VB)
            ?: (VB::class.java.getMethod("bind", View::class.java).invoke(null, itemView) as VB).also { cachedBinding = it }
    }
}
