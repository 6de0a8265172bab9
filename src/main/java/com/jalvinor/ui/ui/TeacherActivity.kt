/*
 * Screen for binding a master. The submit button reads the trimmed id from teacherIdEditText and
 * sends it through ApiRepository.bindFirstId on the io scheduler. On success the server's message
 * is shown and the screen closes. On failure onRequestError handles the code, and the screen stays
 * open for another try.
 */
package com.jalvinor.ui.ui

import android.content.Context
import android.content.Intent
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.repository.ApiRepository
import com.jalvinor.ui.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_teacher.*

/**
 * 绑定师傅: binds the master id entered and shows the server's answer.
 */
class TeacherActivity : BaseActivity() {

    override fun createPresenter(): BasePresenter? = null

    override fun getLayoutId(): Int = R.layout.activity_teacher

    override fun initView() {
        setupToolbar(toolbar)
        submitButton.setOnClickListener {
            // trim() drops spaces around the id; an empty field is still sent, as an empty string.
            bindTeacher(teacherIdEditText.text.toString().trim())
        }
    }

    override fun initData() {
    }

    private fun bindTeacher(firstId: String) {
        ApiRepository.bindFirstId(firstId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseModle>() {
                override fun onSuccess(modle: BaseModle) {
                    // A null msg becomes an empty message instead of skipping onMessage.
                    onMessage(modle.msg ?: "")
                    finish()
                }

                override fun onError(code: Int, msg: String?) {
                    onRequestError(code, msg)
                }
            })
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, TeacherActivity::class.java))
        }
    }
}
