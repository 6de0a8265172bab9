// Stand-in for BaseRecyclerViewAdapterHelper (com.github.CymChad:BaseRecyclerViewAdapterHelper), which no
// registry serves: written from the app's adapters, only the members they use.
package com.chad.library.adapter.base

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import android.widget.TextView

/**
 * A row of a BaseQuickAdapter: finds its views once and sets them with chained calls.
 */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val views = SparseArray<View>()

    internal var adapter: BaseQuickAdapter<*, *>? = null

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(viewId: Int): T {
        var view = views.get(viewId)
        if (view == null) {
            view = itemView.findViewById(viewId)
            views.put(viewId, view)
        }
        return view as T
    }

    fun setText(viewId: Int, value: CharSequence?): BaseViewHolder {
        getView<TextView>(viewId).text = value
        return this
    }

    /**
     * A tap on this child view goes to the adapter's OnItemChildClickListener.
     */
    fun addOnClickListener(viewId: Int): BaseViewHolder {
        getView<View>(viewId).setOnClickListener { view ->
            val owner = adapter ?: return@setOnClickListener
            val position = layoutPosition - owner.getHeaderLayoutCount()
            if (position >= 0) owner.getOnItemChildClickListener()?.onItemChildClick(owner, view, position)
        }
        return this
    }
}
