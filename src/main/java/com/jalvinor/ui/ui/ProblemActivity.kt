/*
 * Two separate flows share the screen. initData loads the item list for the TYPE extra through
 * ApiRepository.getDynamics, with no presenter, and puts it into UserItemAdapter. The submit
 * button hands the edit text to FeedbackPresenter.sendFeedback, which reports back through
 * showMessage. The list request and the feedback request are separate subscriptions with separate
 * callbacks.
 */
package com.jalvinor.ui.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.contract.FeedbackContract
import com.jalvinor.presenter.modle.DynamicsModle
import com.jalvinor.presenter.repository.ApiRepository
import com.jalvinor.ui.R
import com.jalvinor.ui.ui.adapter.UserItemAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_problem.*

/**
 * The items of one type (a row opens its content page) and the feedback form.
 */
class ProblemActivity : BaseActivity(), FeedbackContract.FeedbackView {

    private lateinit var adapter: UserItemAdapter

    companion object {
        fun start(context: Context, type: Int) {
            val intent = Intent(context, ProblemActivity::class.java)
            // Stored as an Int; initData reads it back with 0 as the default, so launching without
            // this extra asks for type 0.
            intent.putExtra("TYPE", type)
            context.startActivity(intent)
        }
    }

    override fun createPresenter(): BasePresenter? {
        return FeedbackContract.FeedbackPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_problem
    }

    override fun initView() {
        setupToolbar(toolbar)
        adapter = UserItemAdapter()
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = adapter
        submitView.setOnClickListener {
            // The text is passed as typed, neither trimmed nor checked for emptiness here.
            getPresenter<FeedbackContract.FeedbackPresenter>()?.sendFeedback(feedbackEditText.text.toString())
        }
    }

    override fun initData() {
        // Subscribes on the io scheduler and handles the reply on the main thread, where the
        // adapter may be touched.
        ApiRepository.getDynamics(intent.getIntExtra("TYPE", 0))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DynamicsModle>() {
                override fun onSuccess(modle: DynamicsModle) {
                    // setNewData replaces every row with the whole list at once; there is no
                    // paging.
                    adapter.setNewData(modle.list)
                }

                override fun onError(code: Int, msg: String?) {
                    onRequestError(code, msg)
                }
            })
    }

    override fun showMessage(message: String?) {
        // Messages from the presenter, such as the outcome of sendFeedback, are shown through
        // onMessage.
        onMessage(message)
    }
}
