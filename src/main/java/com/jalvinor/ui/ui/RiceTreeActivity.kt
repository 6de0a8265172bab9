/*
 * Shows the red packets returned by ApiRepository.getPacket in a list and lets the user open them.
 * initData loads the list into PacketAdapter. A tap on a row whose status is not 1 sends its
 * pack_id to openPacket. When openPacket succeeds, it shows the amount from getPacketResult and
 * calls initData again, so the row is redrawn with the opened label. Both requests run on the io
 * scheduler and answer on the main thread, and errors go to onRequestError.
 */
package com.jalvinor.ui.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.modle.PacketModle
import com.jalvinor.presenter.modle.PacketResultModle
import com.jalvinor.presenter.repository.ApiRepository
import com.jalvinor.ui.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_rice_tree.*

/**
 * 摇钱树: the red packets from getPacket; tapping one not yet opened opens it through
 * getPacketResult, shows the money it gave and reloads the list.
 */
class RiceTreeActivity : BaseActivity() {

    // Created with the activity and attached in initView; each reload replaces its whole data set.
    private val adapter = PacketAdapter()

    override fun createPresenter(): BasePresenter? = null

    override fun getLayoutId(): Int = R.layout.activity_rice_tree

    override fun initView() {
        setupToolbar(toolbar)
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = adapter
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val packet = this@RiceTreeActivity.adapter.getItem(position)
                // Status 1 marks an opened packet, which the adapter labels money_packet_opened,
                // so taps on those rows send no request. A null item from getItem is skipped too.
                if (packet != null && packet.status != 1) {
                    openPacket(packet.pack_id)
                }
            }
        }
    }

    override fun initData() {
        ApiRepository.getPacket()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PacketModle>() {
                override fun onSuccess(modle: PacketModle) {
                    // setNewData swaps in the fresh list rather than appending, so reloading after
                    // an opening leaves no duplicate rows.
                    adapter.setNewData(modle.list)
                }

                override fun onError(code: Int, msg: String?) {
                    onRequestError(code, msg)
                }
            })
    }

    private fun openPacket(packId: Int) {
        ApiRepository.getPacketResult(packId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PacketResultModle>() {
                override fun onSuccess(modle: PacketResultModle) {
                    onMessage(getString(R.string.money_packet_result, modle.money))
                    // The reload is what changes the tapped row's label; nothing in the adapter is
                    // edited locally.
                    initData()
                }

                override fun onError(code: Int, msg: String?) {
                    onRequestError(code, msg)
                }
            })
    }

    private class PacketAdapter : BaseQuickAdapter<PacketModle.PackBean, BaseViewHolder>(R.layout.item_packet_layout, null) {
        override fun convert(helper: BaseViewHolder, item: PacketModle.PackBean) {
            // The status text follows the same rule as the click check: 1 is opened, and any other
            // value is still to open.
            helper.setText(R.id.titleView, item.title)
                    .setText(R.id.statusView, mContext.getString(if (item.status == 1) R.string.money_packet_opened else R.string.money_packet_open))
        }
    }

    companion object RiceTreeLauncher {
        fun start(context: Context) {
            context.startActivity(Intent(context, RiceTreeActivity::class.java))
        }
    }
}
