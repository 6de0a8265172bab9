/*
 * Runs the withdrawal screen: it shows the user's income, lets them pick an amount from a grid and
 * sends a withdrawal request through the presenter, sometimes after an image-code check. initView
 * wires the listeners, and initData reads the voucher id and title from the intent and asks the
 * presenter for income and config. The presenter answers through showIncome, which fills the
 * fields that Submit reads later: the balance, the default amount, the available value, the income
 * flag and need_code. Submit checks the balance, then whether a master is bound, then calls
 * requestWithdraw. That method either shows the code dialog or withdraws at once.
 */
package com.jalvinor.ui.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.config.AppConfig
import com.jalvinor.base.dialog.CompactDialog
import com.jalvinor.base.dialog.DialogClickListener
import com.jalvinor.base.dialog.DialogHelper
import com.jalvinor.base.image.ImageCodeUtil
import com.jalvinor.base.image.ImageLoader2
import com.jalvinor.login.ui.LoginHelper
import com.jalvinor.presenter.contract.WithdrawContract
import com.jalvinor.presenter.modle.IncomeModle
import com.jalvinor.ui.R
import com.jalvinor.ui.helper.UserHelper
import com.jalvinor.ui.ui.adapter.WithDrawAdapter
import com.jalvinor.utils.log.AppLogger
import kotlinx.android.synthetic.main.activity_with_draw.*

class WithDrawActivity : BaseActivity(), WithdrawContract.View {



    // Created in initView, so the tap listener and showIncome only reach it after initView has
    // run.
    private var adapter:WithDrawAdapter?=null
    // Stays 0 until showIncome sets it to the first typelist entry. Grid taps change it
    // afterwards, and it is both checked against the balance and sent to withdraw.
    private  var selectAmount=0
    // Taken from the first entry of the income model's list and passed to withdraw unchanged.
    private var avliable:Int=0
    // Comes from the intent extra, is 0 when the extra is absent, and is replaced in onNewIntent.
    private var voucherId=0
    // Stays 0.0 until income loads, so before then any positive selection fails the balance check
    // on Submit.
    private var profile_balance=0.0
    // True when all_money is above 0; a true value skips the bind-master prompt.
    private var has_income=false
    // A value of 1 puts the image-code dialog in front of withdraw, and any other value withdraws
    // directly; showIncome overwrites this default.
    private var need_code=1
    private  var title=""

    override fun createPresenter(): BasePresenter? {
        return newPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_with_draw
    }

    override fun showMasterId(masterId: String?) {
        // The Submit check reads it: a non-empty value skips the bind prompt.
        UserHelper.instance.masterId=masterId
    }



    @SuppressLint("SetTextI18n")
    override fun initView() {
        setupToolbar(toolbar)
        adapter= WithDrawAdapter()
        recyclerview.layoutManager=GridLayoutManager(this,3)
        recyclerview.adapter=adapter
        // Reads the Int at the tapped position and stores it as the selection.
        // notifyDataSetChanged rebinds every cell against the new selected amount, not only the
        // tapped one.
        adapter?.onItemClickListener=object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                selectAmount=this@WithDrawActivity.adapter?.getItem(position)!!
                this@WithDrawActivity.adapter?.setSelectedAmount(selectAmount)
                withdrawMoneyView.text=selectAmount.toString()+"元"
                this@WithDrawActivity.adapter!!.notifyDataSetChanged()
            }
        }
        submitButton.setOnClickListener(object : View.OnClickListener{

            override fun onClick(p0: View?) {
                // The balance is checked first, e.g. with a balance of 5.0 and a selection of 10
                // only the message appears. After that, only users with no income and an empty
                // masterId get the prompt: its positive button opens TeacherActivity without
                // withdrawing, and its negative button goes on to withdraw.
                if (profile_balance<selectAmount){
                    onMessage("您的提现余额不足")
                }else if (!has_income&&TextUtils.isEmpty(UserHelper.instance.masterId))
                    DialogHelper.showDialog(this@WithDrawActivity, "", "您暂未绑定师傅,提现后将不能绑定师傅", "绑定师傅", "继续提现", false, object : DialogClickListener {
                        override fun onPositive() {
                            TeacherActivity.start(this@WithDrawActivity)
                        }

                        override fun onNegative() {
                            requestWithdraw()
                        }
                    })
                else requestWithdraw()

            }

        })
        withdrawBillView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                WithDrawBillActivity.start(this@WithDrawActivity)
            }

        })
        cardLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                MyCardActivity.start(this@WithDrawActivity)
            }

        })
        cardLayout.visibility = if (AppConfig.isCardEnabled) View.VISIBLE else View.GONE
        withdrawmoneyLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Tapping the amount header toggles whether the amount grid is shown.
                recyclerview.visibility=if (recyclerview.visibility==View.VISIBLE) View.GONE else View.VISIBLE
            }

        })
        // The phone is shown as the nickname, and the view is hidden when the phone is empty.
        if (!TextUtils.isEmpty(UserHelper.instance.userPhone)){
            nickName.text=""+UserHelper.instance.userPhone
            nickName.visibility=View.VISIBLE
        } else nickName.visibility=View.GONE

        applyTypeface()
        ImageLoader2.loadCircleImage(this, UserHelper.instance.userAvatar, headerImageView)
    }

    private fun requestWithdraw() {
        // A new dialog view is inflated on each call. Input is trimmed and lowercased and then
        // compared with ImageCodeUtil's lowercased code, so "aB3 " matches "Ab3". A match
        // withdraws and dismisses the dialog, and a mismatch leaves it open with an error message.
        if (need_code==1){
            val view=View.inflate(this, R.layout.dialog_withdraw_layout, null)
            view.findViewById<TextView>(R.id.cancleButton).setOnClickListener(CancelClickListener)
            view.findViewById<TextView>(R.id.submitButton).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val code=view.findViewById<EditText>(R.id.imageCodeEditText).text.toString().trim().toLowerCase()
                    val image_code=ImageCodeUtil.getInstance().code.toLowerCase()
                    if (code==image_code){
                        getPresenter<WithdrawContract.Presenter>()?.withdraw(selectAmount,avliable,voucherId)
                        CompactDialog.dismiss()
                    }else{
                        onMessage("验证码错误，请重新输入")
                    }
                }

            })
            // Tapping the image or qhView swaps in a new bitmap. The check reads ImageCodeUtil's
            // code when Submit is clicked, not a copy taken when the dialog opened.
            view.findViewById<ImageView>(R.id.imageCodeView).setImageBitmap(ImageCodeUtil.getInstance().createBitmap())
            view.findViewById<ImageView>(R.id.imageCodeView).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    view.findViewById<ImageView>(R.id.imageCodeView).setImageBitmap(ImageCodeUtil.getInstance().createBitmap())
                }

            })
            view.findViewById<TextView>(R.id.qhView).setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    view.findViewById<ImageView>(R.id.imageCodeView).setImageBitmap(ImageCodeUtil.getInstance().createBitmap())
                }

            })
            CompactDialog.show(this@WithDrawActivity,view)

        }else{
            // Without the code check, withdraw gets the same three values right away.
            getPresenter<WithdrawContract.Presenter>()?.withdraw(selectAmount,avliable,voucherId)
        }
    }


    private fun applyTypeface() {
        balanceView.typeface = AppConfig.typeface
        totalEarningView.typeface = AppConfig.typeface
        totalEarningView2.typeface = AppConfig.typeface
        dayEarningView.typeface = AppConfig.typeface
        withdrawMoneyView.typeface = AppConfig.typeface
    }


    protected fun newPresenter():WithdrawContract.Presenter?
    {
        return WithdrawContract.Presenter(this)
    }


    // The voucher id defaults to 0. The loaded data comes back through showIncome and the dialog
    // callbacks.
    override fun initData() {
        voucherId = intent.getIntExtra("MY_VOUCHERID", 0)
        title = intent.getStringExtra("TITLE")
        cardTitleView.text = title
        getPresenter<WithdrawContract.Presenter>()?.loadIncome()
        getPresenter<WithdrawContract.Presenter>()?.loadConfig()
    }

    // Only the voucher id and title are refreshed here. Income is not reloaded, so the balance and
    // amounts keep their earlier values.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        voucherId = intent.getIntExtra("MY_VOUCHERID", 0)
        title = intent.getStringExtra("TITLE")
        cardTitleView.text = title
    }

    @SuppressLint("SetTextI18n")
    override fun showIncome(modle: IncomeModle) {
        avliable=modle.list?.get(0)!!.value
        selectAmount=modle.typelist!![0]
        withdrawMoneyView.text=selectAmount.toString()+"元"
        profile_balance=modle.profit_balance
        balanceView.text=""+modle.profit_balance
        has_income=modle.all_money>0
        dayEarningView.text=""+modle.all_money
        totalEarningView.text=""+modle.profit_total
        totalEarningView2.text=""+modle.share_profit_rate+"%"
        // Renders msg as HTML with a null base URL.
        webView.loadDataWithBaseURL(null,modle.msg,"text/html","utf-8",null)
        adapter?.setSelectedAmount(selectAmount)
        adapter?.setPrizeThreshold(modle.prize_begin)
        adapter?.setNewData(modle.typelist)
        if (modle.wechat_subscribe==0){
            LoginHelper.instance.loginType = 1
            LoginHelper.instance.sendWeChatAuth()
        }
        need_code=modle.need_code
        AppLogger.log("need_code :"+need_code)
    }



    companion object {

        fun start(context: Context) {
            // Opens the screen with voucher id 0 and a default title.
            startWithVoucher(context, 0, "请选择现金券")
        }

        fun startWithVoucher(act: Context, voucherId: Int, title: String) {
            val intent = Intent(act, WithDrawActivity::class.java)
            intent.putExtra("MY_VOUCHERID", voucherId)
            intent.putExtra("TITLE", title)
            act.startActivity(intent)
        }
    }

    // One shared instance serves every code dialog. It closes the dialog through CompactDialog's
    // static dismiss, not through a dialog reference.
    private object CancelClickListener : View.OnClickListener {

        override fun onClick(view: View) {
            CompactDialog.dismiss()
        }
    }

    // Shows a dialog with only a positive button, and both callbacks do nothing; showNoticeDialog
    // below does the same.
    override fun showTipDialog(msg: String?) {
        DialogHelper.showDialog(this, "", msg, getString(R.string.dialog_positive), "", false, object : DialogClickListener {
            override fun onPositive() {

            }
            override fun onNegative() {

            }
        })
    }

    override fun showNoticeDialog(msg: String?) {
        DialogHelper.showDialog(this, "", msg, getString(R.string.dialog_positive), "", false, object : DialogClickListener {
            override fun onPositive() {

            }
            override fun onNegative() {

            }
        })
    }

    // Returns without showing anything when call is null or empty. Exceptions thrown while showing
    // the dialog are caught and logged.
    override fun showConfirmDialog(msg: String?, call: String?, other: String?) {
        if (TextUtils.isEmpty(call))return
        try {
            DialogHelper.showDialog(this, "", msg, getString(R.string.dialog_positive), getString(R.string.dialog_cancle), false, object : DialogClickListener {
                // Only the positive button acts, by starting WeChat authorisation; cancel just
                // closes.
                override fun onPositive() {
                    LoginHelper.instance.loginType = 1
                    LoginHelper.instance.sendWeChatAuth()
                }
                override fun onNegative() {
                }
            })
        }catch (e: Exception) {
            AppLogger.log(e)
        }

    }

}
