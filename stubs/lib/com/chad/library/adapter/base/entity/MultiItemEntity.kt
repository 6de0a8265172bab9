// Stand-in for BaseRecyclerViewAdapterHelper (com.github.CymChad:BaseRecyclerViewAdapterHelper), which no
// registry serves: written from the app's adapters, only the members they use.
package com.chad.library.adapter.base.entity

/**
 * An item of a BaseMultiItemQuickAdapter: its type picks the layout it is shown with.
 */
interface MultiItemEntity {
    fun getItemType(): Int
}
