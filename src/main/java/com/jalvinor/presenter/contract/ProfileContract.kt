/*
 * Drives a profile screen from three requests: ad configuration, the user JSON and an inform
 * notice, each run on the IO scheduler and delivered on the main thread. The user JSON result
 * takes two paths. fillProfile turns its values into display strings and calls showProfile, and
 * applyUserJson copies type and message strings into private fields. An ad configuration failure
 * is reported as showAdConfig(null), while the other two requests send errors to onRequestError.
 * fillProfile writes "0.0" back into empty profit fields of the response object itself.
 */
package com.jalvinor.presenter.contract

import android.annotation.SuppressLint
import android.text.TextUtils
import com.jalvinor.base.config.AppConfig
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.callback.ResultListener
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.modle.AdConfigModle
import com.jalvinor.presenter.modle.InformModle
import com.jalvinor.presenter.modle.UserJsonModle
import com.jalvinor.presenter.repository.ApiRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal

interface ProfileContract {

    interface ProfileView : ResultListener {
        fun showAdConfig(modle: AdConfigModle?)
        fun showProfile(
            mobile: String,
            nickname: String?,
            userId: String,
            bindInfo: String,
            avatar: String?,
            points: String,
            totalProfit: String,
            countIncome: String,
            countInvite: String,
            availableBalance: String,
            describeZs: String,
            describeYk: String,
            describeTs: String,
            describeFc: String
        )
        fun showInform(content: String?)
    }

    class ProfilePresenter(private val view: ProfileView) : BasePresenter(view) {

        /**
         * These hold the type and message values from the last user JSON response. They start
         * empty and change only in applyUserJson.
         */
        private var activityType: String = ""
        private var progressType: String = ""
        private var transmitType: String = ""
        private var pachiraMacrocarpaType: String = ""
        private var activityMsg: String = ""
        private var progressMsg: String = ""
        private var transmitMsg: String = ""
        private var pachiraMsg: String = ""

        fun loadAdConfig() {
            ApiRepository.getAdConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseModle>() {
                    override fun onSuccess(modle: BaseModle) {
                        handleAdConfig(modle as AdConfigModle)
                    }

                    private fun handleAdConfig(modle: AdConfigModle) {
                        if (isViewAttached()) {
                            view.showAdConfig(modle)
                        }
                    }

                    // Success and failure both arrive through showAdConfig, so the view must
                    // accept null here.
                    override fun onError(code: Int, msg: String?) {
                        if (isViewAttached()) {
                            view.showAdConfig(null)
                        }
                    }
                })
        }

        @SuppressLint("CheckResult")
        fun loadUserJson() {
            ApiRepository.getUserJson()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseModle>() {
                    override fun onSuccess(modle: BaseModle) {
                        handleUserJson(modle as UserJsonModle)
                    }

                    private fun handleUserJson(modle: UserJsonModle) {
                        // fillProfile needs an attached view and non-null data, but applyUserJson
                        // runs regardless. So the fields update even when nothing is shown.
                        fillProfile(modle)
                        applyUserJson(modle)
                    }

                    override fun onError(code: Int, msg: String?) {
                        if (isViewAttached()) {
                            view.onRequestError(code, msg)
                        }
                    }
                })
        }

        private fun fillProfile(modle: UserJsonModle) {
            val data = modle.data
            // With null data or a detached view, nothing is shown and the profit fields keep their
            // original values.
            if (data != null && isViewAttached()) {
                if (TextUtils.isEmpty(data.profit_total)) {
                    data.profit_total = "0.0"
                }
                if (TextUtils.isEmpty(data.profit_balance)) {
                    data.profit_balance = "0.0"
                }
                val bigDecimal = BigDecimal.valueOf(data.profit_total!!.toDouble()).subtract(BigDecimal.valueOf(data.profit_balance!!.toDouble()))
                val mobile = data.mobile
                val nickname = data.wechat_nick_name
                val userId = data.user_id.toString()
                // An empty or null first_user_id selects a fixed message that includes
                // AppConfig.getRewardAmount(); otherwise the text shows that id.
                val bindInfo = if (TextUtils.isEmpty(modle.first_user_id)) {
                    "无师傅，绑定成功送${AppConfig.getRewardAmount()}元"
                } else {
                    "师傅:${modle.first_user_id}"
                }
                val avatar = data.head_avatar
                // points carries profit_balance and totalProfit carries profit_total. countIncome
                // falls back to "0.0" when empty, and countInvite is built by a string template
                // from whatever count_invite holds.
                val points = if (TextUtils.isEmpty(data.profit_balance)) "0.0" else data.profit_balance + ""
                val totalProfit = if (TextUtils.isEmpty(data.profit_total)) "0.0" else data.profit_total + ""
                val countIncome = if (TextUtils.isEmpty(modle.count_income)) "0.0" else modle.count_income + ""
                val countInvite = "${modle.count_invite}"
                val availableBalance = "$bigDecimal"
                view.showProfile(
                    mobile,
                    nickname,
                    userId,
                    bindInfo,
                    avatar,
                    points,
                    totalProfit,
                    countIncome,
                    countInvite,
                    availableBalance,
                    modle.describe_zs,
                    modle.describe_yk,
                    modle.describe_ts,
                    modle.describe_fc
                )
            }
        }

        fun loadInform() {
            ApiRepository.getInform()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseModle>() {
                    override fun onSuccess(modle: BaseModle) {
                        handleInform(modle as InformModle)
                    }

                    private fun handleInform(modle: InformModle) {
                        if (isViewAttached()) {
                            view.showInform(modle.content)
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        if (isViewAttached()) {
                            view.onRequestError(code, msg)
                        }
                    }
                })
        }

        /**
         * A null model leaves all eight fields as they were. A missing type defaults to "0" and a
         * missing message to empty text. activityMsg is reset to empty whatever the response
         * contains.
         */
        fun applyUserJson(modle: UserJsonModle?) {
            if (modle != null) {
                activityType = modle.activity_type ?: "0"
                progressType = modle.progress_type ?: "0"
                transmitType = modle.transmit_type ?: "0"
                pachiraMacrocarpaType = modle.pachira_macrocarpa_type ?: "0"
                activityMsg = ""
                progressMsg = modle.progress_msg ?: ""
                transmitMsg = modle.transmit_msg ?: ""
                pachiraMsg = modle.pachira_msg ?: ""
            }
        }
    }
}
