/*
 * Shows a two-row ticker of recent withdrawals that slides to the next entry every three seconds.
 * startScroll arms a one-shot three-second timer on the main thread. When it fires, scrollNext
 * fills both rows with two consecutive entries of mList, slides the rows by offset pixels over 300
 * ms and arms the timer again, so the ticker loops. The forward flag flips on each tick and swaps
 * which row slides in. Attaching the view starts the loop and detaching it stops the loop.
 */
package com.jalvinor.ui.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jalvinor.base.BaseApplication
import com.jalvinor.base.config.AppConfig
import com.jalvinor.base.image.ImageLoader2
import com.jalvinor.presenter.modle.UserJsonModle
import com.jalvinor.ui.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class WithDrawScrollTextView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?=null, defStyle: Int=0)
    : LinearLayout(context, attributeSet, defStyle) {
    private val layoutView1: View
    private val layoutView2: View
    private val banner1Text: TextView
    private val banner2Text: TextView
    private val name1Text: TextView
    private val name2Text: TextView
    private val banner1Image: ImageView
    private val banner2Image: ImageView
    private var forward=false
    private var dFromY: Int =0
    private var dToY: Int=0
    private var cFromY: Int=0
    private var cToY: Int=0
    /**
     * The setter must get a non-null list. With two or more entries it appends the first entry
     * again, to the caller's own list object, so the wrap from last to first still slides in a
     * real entry. For example, [A,B,C] becomes [A,B,C,A]. Assigning the same list twice appends
     * again.
     */
    var mList:MutableList<UserJsonModle.DepositBean>? =null
        set(list) {
            field = list
            if(list!!.size>1)//防止之友一条数据的时候
            {
                list.add(list[0])
            }
        }
    /**
     * Position of the next outgoing entry. With [A,B,C,A] the ticks show A/B, B/C, C/A, and then
     * index equals size-1, is reset to 0, and the ticks show A/B again.
     */
    private var index:Int=0
    /**
     * Distance in pixels that each row slides, since translationY is measured in pixels.
     */
    private val offset= 100
    private var timer: Disposable? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.widget_scroll_text_layout2, this)
        layoutView2 = view.findViewById(R.id.layoutView_2)
        layoutView1 = view.findViewById(R.id.layoutView_1)
        banner1Text = view.findViewById(R.id.tv_banner1)
        banner2Text = view.findViewById(R.id.tv_banner2)
        name2Text = view.findViewById(R.id.tv_name2)
        name1Text = view.findViewById(R.id.tv_name1)
        banner1Image = view.findViewById(R.id.iv_banner1)
        banner2Image = view.findViewById(R.id.iv_banner2)
        banner1Text.setTypeface(AppConfig.typeface)
        banner2Text.setTypeface(AppConfig.typeface)
        // This first timer fires 3 seconds after inflation (or after the view is attached). If
        // mList is still null or empty then, the loop ends and startScroll must be called again.
        startScroll();
    }
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startScroll()
    }

    // The timer stops with the view and starts again when it is attached again.
    override fun onDetachedFromWindow() {
        timer?.dispose()
        super.onDetachedFromWindow()
    }

    fun startScroll() {
        // Disposing the pending timer first means init, attach and each scrollNext leave at most
        // one timer pending.
        timer?.dispose()
        timer = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    scrollNext()
                }
    }

    fun scrollNext() {
        // Any exception during an update is swallowed. Because startScroll runs inside the try,
        // the loop then stops until startScroll is called again.
        try{
            // Flipping forward each tick alternates which of the two rows is the incoming one.
            forward=!forward
            mList?.apply {
                if(isNotEmpty()) {
                    if(index==size-1)
                        index=0
                    val data1=this[index++]
                    val data2=this[index]
                    // The incoming row always gets data2 and the outgoing row gets data1. When
                    // forward, layoutView2 is incoming; otherwise layoutView1 is.
                    if(forward)
                    {
                        name1Text.text=data1.outer_name+"刚刚提现"
                        name2Text.text=data2.outer_name+"刚刚提现"
                        // A money value of "12.00" becomes "12" followed by the currency suffix.
                        banner1Text.text=data1.money!!.replace(".00","")+"元"
                        banner2Text.text=data2.money!!.replace(".00","")+"元"
                        ImageLoader2.loadCircleImage(BaseApplication.getContext() ,data1.head_avatar,banner1Image)
                        ImageLoader2.loadCircleImage(BaseApplication.getContext() ,data2.head_avatar,banner2Image)
                    }else{
                        name2Text.text=data1.outer_name+"刚刚提现"
                        name1Text.text=data2.outer_name+"刚刚提现"
                        banner2Text.text=data1.money!!.replace(".00","")+"元"
                        banner1Text.text=data2.money!!.replace(".00","")+"元"
                        ImageLoader2.loadCircleImage(BaseApplication.getContext() ,data1.head_avatar,banner2Image)
                        ImageLoader2.loadCircleImage(BaseApplication.getContext() ,data2.head_avatar,banner1Image)
                    }
                    // When forward, layoutView1 moves from 0 to -100 and layoutView2 from 100 to
                    // 0. Otherwise layoutView1 moves from 100 to 0 and layoutView2 from 0 to -100.
                    // Either way one row leaves upward while the other arrives.
                    dFromY=if(forward) 0 else offset
                    dToY=if(forward) -offset else 0
                    ObjectAnimator.ofFloat(layoutView1, "translationY", dFromY.toFloat(), dToY.toFloat()).setDuration(300).start()
                    cFromY=if(forward) offset else 0
                    cToY=if(forward) 0 else -offset
                    ObjectAnimator.ofFloat(layoutView2, "translationY", cFromY.toFloat(), cToY.toFloat()).setDuration(300).start()
                    // Arms the timer for the next tick. This is skipped when mList is null or
                    // empty, which ends the loop.
                    startScroll()
                }
            }
        }catch (e:Exception){}
    }


}
