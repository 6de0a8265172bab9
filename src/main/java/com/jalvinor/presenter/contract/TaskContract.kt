/*
 * Task list contract. loadTasks fetches the task JSON on the io scheduler, then on the main thread
 * hands its data to the attached view or reports the error code and message.
 */
package com.jalvinor.presenter.contract

import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.callback.ResultListener
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.modle.TaskJsonModle
import com.jalvinor.presenter.repository.ApiRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

interface TaskContract {

    interface TaskView : ResultListener {
        fun showTasks(bean: TaskJsonModle.DataBean?)
    }

    class Presenter(private val view: TaskView) : BasePresenter(view) {

        fun loadTasks() {
            ApiRepository.getTaskJson()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseModle>() {
                    override fun onSuccess(modle: BaseModle) {
                        if (isViewAttached()) {
                            // The answer is typed as BaseModle, so this cast needs getTaskJson to
                            // emit a TaskJsonModle; its data may be null.
                            view.showTasks((modle as TaskJsonModle).data)
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        if (isViewAttached()) {
                            view.onRequestError(code, msg)
                        }
                    }
                })
        }
    }
}
