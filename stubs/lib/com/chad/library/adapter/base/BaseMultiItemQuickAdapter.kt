// Stand-in for BaseRecyclerViewAdapterHelper (com.github.CymChad:BaseRecyclerViewAdapterHelper), which no
// registry serves: written from the app's adapters, only the members they use.
package com.chad.library.adapter.base

import android.util.SparseIntArray
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A BaseQuickAdapter whose rows take the layout registered for their item's type (addItemType).
 */
abstract class BaseMultiItemQuickAdapter<T : MultiItemEntity, K : BaseViewHolder>(data: List<T>?) : BaseQuickAdapter<T, K>(0, data) {

    private val layouts = SparseIntArray()

    protected fun addItemType(type: Int, layoutResId: Int) {
        layouts.put(type, layoutResId)
    }

    override fun getDefItemViewType(position: Int): Int = mData[position].getItemType()

    override fun getLayoutId(viewType: Int): Int = layouts.get(viewType)
}
