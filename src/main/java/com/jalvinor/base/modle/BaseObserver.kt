package com.jalvinor.base.modle

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException

/**
 * Routes an answer with code BaseModle.SUCCESS to onSuccess; any other code, and any failure of the
 * call (no connection, timeout, HTTP error, bad JSON), to onError(code, msg).
 */
abstract class BaseObserver<T : BaseModle> : Observer<T> {

    abstract fun onSuccess(modle: T)

    abstract fun onError(code: Int, msg: String?)

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: T) {
        if (t.code == BaseModle.SUCCESS) onSuccess(t) else onError(t.code, t.msg)
    }

    override fun onError(e: Throwable) {
        onError(if (e is HttpException) e.code() else -1, e.message)
    }

    override fun onComplete() {}
}
