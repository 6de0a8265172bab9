/*
 * Shows a mixed article feed in two row layouts, text and video, chosen per item by the item type
 * registered in init. Binding sets the title and high-price badge for both kinds and then fills
 * type-specific fields. Every row opens the article detail on tap and the share sheet from its
 * share view. Text rows can also raise a bottom-sheet dialog on long press, which reports or
 * praises the article off the main thread, toasts the server message and posts a LoginStatusBean
 * carrying 100 or 101 on RxBus.
 */
package com.jalvinor.ui.ui.adapter

import android.support.design.widget.BottomSheetDialog
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvinor.base.config.AppConfig
import com.jalvinor.base.image.ImageLoader2
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.login.presenter.modle.bean.LoginStatusBean
import com.jalvinor.presenter.modle.bean.ArticleBean
import com.jalvinor.presenter.repository.ApiRepository
import com.jalvinor.ui.R
import com.jalvinor.ui.helper.ArticleShareHelper
import com.jalvinor.ui.ui.ArticleDetailActivity
import com.jalvinor.utils.log.AppLogger
import com.jalvinor.utils.rx.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ArticleAdapter : BaseMultiItemQuickAdapter<ArticleBean, BaseViewHolder>(null) {

    /**
     * Maps each ArticleBean item type to its row layout; bindItem branches on the same constants,
     * so a new type needs both a layout here and a branch below.
     */
    init {
        addItemType(ArticleBean.ARTICLE_TEXT, R.layout.item_article_text_layout)
        addItemType(ArticleBean.ARTICLE_VEDIO, R.layout.item_article_vedio_layout)
    }

    override fun convert(helper: BaseViewHolder, item: ArticleBean) {
        bindItem(helper, item)
    }

    private fun bindItem(helper: BaseViewHolder, item: ArticleBean) {
        helper.setText(R.id.titleView, item.title).also {
            val titleView: TextView = helper.getView(R.id.titleView)
            val highPiceView:View = helper.getView(R.id.highPiceView)
            // The high-price badge shows only when title_end has text; null and empty both hide
            // it.
            highPiceView.visibility = if (item.title_end.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        // This is the type the row was created with, so it matches one of the constants registered
        // in init.
        val type: Int = helper.getItemViewType()
        when (type) {
            ArticleBean.ARTICLE_TEXT ->{

                val activeView: View = helper.getView(R.id.activeTextView)
                activeView.visibility = if (item.activeType) View.VISIBLE else View.GONE
                // The parentheses force numeric addition before string concatenation, so a
                // view_count of 120 and fake_view_max of 30 show as 150 rather than 12030.
                helper.setText(R.id.activeTextView, item.activeMoney)
                        .setText(R.id.moneyshareView, item.money_view_user)
                        .setText(R.id.readTextView, "" + (item.view_count+item.fake_view_max))
                ImageLoader2.loadRoundImage(mContext, item.cover_picture, helper.getView(R.id.coverPictureView), 2)
                val activeTextView:TextView = helper.getView(R.id.activeTextView)
                val moneyshareView:TextView = helper.getView(R.id.moneyshareView)
                activeTextView.typeface = AppConfig.typeface
                moneyshareView.typeface = AppConfig.typeface
                // This overwrites the visibility set from activeType above: high-price category
                // rows use g_type, all others a_type, and a value of 0 hides the label.
                if (item.category_id == ArticleBean.HighPrice_TYPE){ //高价
                    activeTextView.visibility = if (item.g_type == 0) View.GONE else View.VISIBLE
                }else{
                    activeTextView.visibility = if (item.a_type == 0) View.GONE else View.VISIBLE
                }
                // Only artice_type_del of 100 or more offers the dialog, and then the press is
                // consumed so the click listener below does not also open the article.
                helper.getView<View>(R.id.rootLayout).setOnLongClickListener {
                    if (item.artice_type_del >= 100) {   //点赞或者举报
                        showDeleteDialog(item.article_id, item.artice_type_del)
                    }
                    item.artice_type_del >= 100
                }
            }
            ArticleBean.ARTICLE_VEDIO ->{
                // Video rows load the cover without rounded corners and set no active label or
                // long-press dialog.
                ImageLoader2.loadImage(mContext,item.cover_picture,helper.getView(R.id.coverPictureView))
                //阅读人数
                helper.setText(R.id.readTextView, "" + (item.view_count+item.fake_view_max))
                        .setText(R.id.moneyshareView, item.money_view_user)
            }
        }
        // Set for both row types, so every row opens ArticleDetailActivity with its id, per-reader
        // share money and cover picture.
        helper.getView<View>(R.id.rootLayout).setOnClickListener {
            ArticleDetailActivity.startWithImage(mContext,item.article_id,item.money_view_user,item.cover_picture)
        }
        helper.getView<View>(R.id.shareView).setOnClickListener {
            ArticleShareHelper.instance.openShare(item.article_id,mContext)
        }
    }


    /**
     * The confirm view sends one of two requests: type 100 reports the article and any other type
     * praises it. A failed request only toasts its message, while an exception while building the
     * dialog is logged and no dialog appears.
     */
    fun showDeleteDialog(articleId: Int, type: Int) {
        try {
            val dialog = BottomSheetDialog(mContext)
            val view = View.inflate(mContext, R.layout.dialog_delete_layout, null)
            dialog.setContentView(view)
            view.findViewById<TextView>(R.id.cancleView).setOnClickListener { dialog.cancel() }
            view.findViewById<TextView>(R.id.deleteView).setOnClickListener {
                if (type == 100){
                    // The request runs on the io scheduler while callbacks return on the main
                    // thread, where Toast must be shown.
                    ApiRepository.reportArticle(articleId).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object :BaseObserver<BaseModle>(){
                                override fun onSuccess(modle: BaseModle) {
                                    Toast.makeText(mContext,modle.msg,Toast.LENGTH_SHORT).show()
                                    RxBus.post(LoginStatusBean(100))
                                }

                                override fun onError(code: Int, msg: String?) {
                                    Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show()
                                }

                            })
                }else{
                    ApiRepository.praiseArticle(articleId).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object :BaseObserver<BaseModle>(){
                                override fun onSuccess(modle: BaseModle) {
                                    Toast.makeText(mContext,modle.msg,Toast.LENGTH_SHORT).show()
                                    RxBus.post(LoginStatusBean(101))
                                }

                                override fun onError(code: Int, msg: String?) {
                                    Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show()
                                }

                            })
                }
                // The sheet closes right after subscribing, without waiting for the response; the
                // toast appears later from the observer.
                dialog.cancel()
            }
            dialog.show()
        } catch (e: Exception) {
            AppLogger.log(e)
        }

    }

}
