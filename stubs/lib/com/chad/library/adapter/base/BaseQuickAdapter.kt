// Stand-in for BaseRecyclerViewAdapterHelper (com.github.CymChad:BaseRecyclerViewAdapterHelper), which no
// registry serves: written from the app's adapters, only the members they use.
package com.chad.library.adapter.base

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * A RecyclerView adapter over a list of items: each row is the layout inflated once and filled by
 * convert(helper, item). Header views come before the rows; item and child taps go to the listeners
 * with the item's position; binding the last row asks the load-more listener for the next page.
 */
abstract class BaseQuickAdapter<T, K : BaseViewHolder>(private val layoutResId: Int, data: List<T>?) : RecyclerView.Adapter<K>() {

    companion object {
        const val HEADER_VIEW = 0x00000111
    }

    /**
     * Told the tapped item's position.
     */
    interface OnItemClickListener {
        fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int)
    }

    /**
     * Told the tapped child view (see BaseViewHolder.addOnClickListener) and its item's position.
     */
    fun interface OnItemChildClickListener {
        fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    /**
     * Asked for the next page when the last row is shown.
     */
    fun interface RequestLoadMoreListener {
        fun onLoadMoreRequested()
    }

    protected lateinit var mContext: Context

    protected var mData: MutableList<T> = data?.toMutableList() ?: ArrayList()

    var onItemClickListener: OnItemClickListener? = null

    private var onItemChildClickListener: OnItemChildClickListener? = null
    private var loadMoreListener: RequestLoadMoreListener? = null
    private var recyclerView: RecyclerView? = null
    private var loadingMore = false
    private var loadMoreEnded = false
    private var headerLayout: LinearLayout? = null

    protected abstract fun convert(helper: K, item: T)

    fun getData(): MutableList<T> = mData

    fun getItem(position: Int): T? = if (position >= 0 && position < mData.size) mData[position] else null

    /**
     * Replaces the items; loading more starts again.
     */
    fun setNewData(data: List<T>?) {
        mData = data?.toMutableList() ?: ArrayList()
        loadingMore = false
        loadMoreEnded = false
        notifyDataSetChanged()
    }

    fun addData(newData: Collection<T>) {
        mData.addAll(newData)
        notifyItemRangeInserted(getHeaderLayoutCount() + mData.size - newData.size, newData.size)
    }

    fun addHeaderView(header: View) {
        var layout = headerLayout
        if (layout == null) {
            layout = LinearLayout(header.context)
            layout.orientation = LinearLayout.VERTICAL
            layout.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            headerLayout = layout
        }
        layout.addView(header)
        if (layout.childCount == 1) notifyItemInserted(0)
    }

    fun getHeaderLayoutCount(): Int = if ((headerLayout?.childCount ?: 0) > 0) 1 else 0

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        onItemChildClickListener = listener
    }

    fun getOnItemChildClickListener(): OnItemChildClickListener? = onItemChildClickListener

    fun setOnLoadMoreListener(listener: RequestLoadMoreListener?, recyclerView: RecyclerView) {
        loadMoreListener = listener
        this.recyclerView = recyclerView
        if (recyclerView.adapter == null) recyclerView.adapter = this
    }

    /** The page asked for has come. */
    fun loadMoreComplete() {
        loadingMore = false
    }

    /** There are no more pages. */
    fun loadMoreEnd() {
        loadingMore = false
        loadMoreEnded = true
    }

    /** The page asked for failed; showing the last row asks again. */
    fun loadMoreFail() {
        loadingMore = false
    }

    override fun getItemCount(): Int = getHeaderLayoutCount() + mData.size

    override fun getItemViewType(position: Int): Int {
        if (position < getHeaderLayoutCount()) return HEADER_VIEW
        return getDefItemViewType(position - getHeaderLayoutCount())
    }

    protected open fun getDefItemViewType(position: Int): Int = 0

    protected open fun getLayoutId(viewType: Int): Int = layoutResId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K {
        mContext = parent.context
        if (viewType == HEADER_VIEW) {
            val layout = headerLayout!!
            (layout.parent as ViewGroup?)?.removeView(layout)
            return createBaseViewHolder(layout)
        }
        val holder = createBaseViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false))
        holder.itemView.setOnClickListener { view ->
            val position = holder.layoutPosition - getHeaderLayoutCount()
            @Suppress("UNCHECKED_CAST")
            if (position >= 0) onItemClickListener?.onItemClick(this as BaseQuickAdapter<Any, BaseViewHolder>, view, position)
        }
        return holder
    }

    @Suppress("UNCHECKED_CAST")
    protected open fun createBaseViewHolder(view: View): K = BaseViewHolder(view) as K

    override fun onBindViewHolder(holder: K, position: Int) {
        holder.adapter = this
        if (holder.itemViewType == HEADER_VIEW) return
        val index = position - getHeaderLayoutCount()
        convert(holder, mData[index])
        if (index == mData.size - 1) requestLoadMore()
    }

    private fun requestLoadMore() {
        val listener = loadMoreListener ?: return
        if (loadingMore || loadMoreEnded) return
        loadingMore = true
        // Asked after this layout pass, so the listener may change the list.
        val list = recyclerView
        if (list != null) list.post { listener.onLoadMoreRequested() } else listener.onLoadMoreRequested()
    }
}
