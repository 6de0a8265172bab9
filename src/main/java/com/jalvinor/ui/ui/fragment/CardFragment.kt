/*
 * One tab of the card screen. newInstance stores the tab position in the arguments under POSITION,
 * and initData sends it as text to ApiRepository.getCardByType, then places the answer in
 * CardAdapter. A tap on a row of type 1 calls WithDrawActivity.startWithVoucher with the card's
 * voucher id and title. The fragment must be made through newInstance, since initData reads the
 * arguments and the key with !!.
 */
package com.jalvinor.ui.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvinor.base.BaseFragment
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.modle.CardModle
import com.jalvinor.presenter.repository.ApiRepository
import com.jalvinor.ui.R
import com.jalvinor.ui.ui.WithDrawActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * One tab of 我的卡片: the cards of the type the tab's position names (0 all, 1 提现卡, 2 加速卡).
 * Tapping a 提现卡 takes it back to the withdraw screen as its voucher.
 */
class CardFragment : BaseFragment() {

    private val adapter = CardAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_card

    override fun createPresenter(): BasePresenter? = null

    override fun initView(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val card = this@CardFragment.adapter.getItem(position)
                // Only type 1 cards react to taps; other types, and a null item, are ignored.
                if (card != null && card.type == 1) {
                    // activity!! requires the fragment to be attached when the tap arrives. A
                    // missing title is passed as an empty string.
                    WithDrawActivity.startWithVoucher(activity!!, card.my_voucherid, card.title ?: "")
                }
            }
        }
    }

    override fun initData() {
        // The position is sent in its string form, e.g. tab 2 asks for type "2".
        ApiRepository.getCardByType(arguments!!.getInt("POSITION").toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CardModle>() {
                override fun onSuccess(modle: CardModle) {
                    // setNewData replaces the rows, so each load shows just that tab's cards.
                    adapter.setNewData(modle.list)
                }

                override fun onError(code: Int, msg: String?) {
                    onRequestError(code, msg)
                }
            })
    }

    /**
     * One card: title, amount and description. CardCenterActivity shows its cards with it too.
     */
    class CardAdapter : BaseQuickAdapter<CardModle.CardBean, BaseViewHolder>(R.layout.item_card_layout, null) {
        override fun convert(helper: BaseViewHolder, item: CardModle.CardBean) {
            helper.setText(R.id.titleView, item.title)
                    .setText(R.id.moneyView, item.money + "元")
                    .setText(R.id.descView, item.desc)
        }
    }

    companion object {
        fun newInstance(position: Int): CardFragment {
            val fragment = CardFragment()
            val args = Bundle()
            args.putInt("POSITION", position)
            fragment.arguments = args
            return fragment
        }
    }
}
