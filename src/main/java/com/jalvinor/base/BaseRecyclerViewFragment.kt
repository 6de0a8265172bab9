package com.jalvinor.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.callback.ResultListener

/**
 * A list that loads page by page: pull to refresh loads page 1 again, reaching the end of the list loads
 * the next page (onPageChanged), until a page comes back empty. loadInitialData runs once the page is
 * first shown (in a ViewPager, when it becomes the current page).
 */
abstract class BaseRecyclerViewFragment : Fragment(), ResultListener, SwipeRefreshLayout.OnRefreshListener {

    /** The page being shown or loaded, from 1. */
    protected var pages = 1

    /** The list's layout manager; a vertical list unless set before getAdapter returns. */
    protected var layoutManager: RecyclerView.LayoutManager? = null

    private var presenter: BasePresenter? = null
    private var adapter: BaseQuickAdapter<*, *>? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var viewCreated = false
    private var loaded = false
    private var inPager = false

    /** Makes the list's presenter; called once, the presenter is then currentPresenter(). */
    abstract fun getPresenter(): BasePresenter?

    /** Makes the list's adapter; called once when the view is made. */
    abstract fun getAdapter(): BaseQuickAdapter<*, *>

    abstract fun initData()

    /** Asks for page `pages`; the answer comes to setData. */
    abstract fun loadArticles()

    open fun onPageChanged(page: Int) {
        loadPage(page)
    }

    open fun loadInitialData() {
        onRefresh()
    }

    fun currentPresenter(): BasePresenter? = presenter

    fun loadPage(page: Int) {
        pages = page
        loadArticles()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.base_recycler_view_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (presenter == null) presenter = getPresenter()
        val listAdapter = getAdapter()
        adapter = listAdapter
        val recyclerView = view.findViewById<RecyclerView>(R.id.baseRecyclerView)
        recyclerView.layoutManager = layoutManager ?: LinearLayoutManager(context)
        recyclerView.adapter = listAdapter
        listAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { onPageChanged(pages + 1) }, recyclerView)
        refreshLayout = view.findViewById(R.id.baseRefreshLayout)
        refreshLayout?.setOnRefreshListener(this)
        initData()
        viewCreated = true
        checkInitialLoad()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        inPager = true
        checkInitialLoad()
    }

    /** Only a page of a ViewPager (which sets the visible hint) waits for this; other lists load in initData. */
    private fun checkInitialLoad() {
        if (viewCreated && inPager && userVisibleHint && !loaded) {
            loaded = true
            loadInitialData()
        }
    }

    override fun onRefresh() {
        refreshLayout?.isRefreshing = true
        onPageChanged(1)
    }

    /**
     * A page of the list: page 1 replaces the list, later pages are added to it; an empty page ends the
     * loading of more.
     */
    @Suppress("UNCHECKED_CAST")
    fun setData(list: List<*>?) {
        val listAdapter = adapter as BaseQuickAdapter<Any?, *>? ?: return
        refreshLayout?.isRefreshing = false
        if (pages <= 1) listAdapter.setNewData(list as List<Any?>?) else if (list != null) listAdapter.addData(list as List<Any?>)
        if (list.isNullOrEmpty()) listAdapter.loadMoreEnd() else listAdapter.loadMoreComplete()
    }

    /**
     * Ends the loading state and shows the message.
     */
    fun showMessage(code: Int, msg: String?) {
        stopLoading()
        if (!msg.isNullOrEmpty()) onMessage(msg)
    }

    private fun stopLoading() {
        refreshLayout?.isRefreshing = false
        adapter?.loadMoreComplete()
    }

    override fun onDestroyView() {
        viewCreated = false
        loaded = false
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter?.detachView()
        super.onDestroy()
    }

    override fun onMessage(message: String?) {
        if (!message.isNullOrEmpty()) context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    override fun onRequestSuccess(data: String?) {
    }

    /**
     * A failed page: the next try asks for the same page again.
     */
    override fun onRequestError(code: Int, msg: String?) {
        refreshLayout?.isRefreshing = false
        if (pages > 1) {
            pages--
            adapter?.loadMoreFail()
        }
        if (!msg.isNullOrEmpty()) onMessage(msg)
    }

    override fun onRequestStart() {
        refreshLayout?.isRefreshing = true
    }

    override fun onFinish() {
        stopLoading()
    }
}
