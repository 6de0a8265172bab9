/*
 * Profile screen filled from ApiRepository.getUserInfo. The request runs on the io scheduler, and
 * on the main thread the response's fields are copied into the views of activity_user_info.
 * ImageLoader2 loads the avatar as a circle, and failures go to onRequestError.
 */
package com.jalvinor.ui.ui

import android.content.Context
import android.content.Intent
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.image.ImageLoader2
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.modle.UserInfoModile
import com.jalvinor.presenter.repository.ApiRepository
import com.jalvinor.ui.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_user_info.*

/**
 * 个人信息: the user's avatar, name, id, phone and master from getUserInfo.
 */
class UserInfoActivity : BaseActivity() {

    override fun createPresenter(): BasePresenter? = null

    override fun getLayoutId(): Int = R.layout.activity_user_info

    override fun initView() {
        setupToolbar(toolbar)
    }

    override fun initData() {
        ApiRepository.getUserInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UserInfoModile>() {
                override fun onSuccess(modle: UserInfoModile) {
                    // Without a data block nothing is filled and the views keep their layout
                    // defaults. The master id sits outside data, yet it is not shown in that case
                    // either.
                    val data = modle.data ?: return
                    ImageLoader2.loadCircleImage(this@UserInfoActivity, data.head_avatar, headerImageView)
                    nickNameView.text = data.wechat_nick_name
                    // user_id is not text, so it is turned into its string form before display.
                    userIdView.text = data.user_id.toString()
                    mobileView.text = data.mobile
                    masterView.text = modle.first_user_id
                }

                override fun onError(code: Int, msg: String?) {
                    onRequestError(code, msg)
                }
            })
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UserInfoActivity::class.java))
        }
    }
}
