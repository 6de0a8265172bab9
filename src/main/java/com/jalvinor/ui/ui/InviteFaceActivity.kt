/*
 * Builds six invite posters off the main thread, shows them in a gallery-style ViewPager, and
 * shares the page being viewed. Each poster is a bundled background image with the user's
 * invite-code text and a QR code of the passed-in URL drawn on it. initData reads the URL extra
 * before loadShareImages runs, because the QR step needs mUrl. The build fills the pageNBitmap
 * fields in the background, and only after it finishes is the pager adapter set; the adapter and
 * the share buttons both read those fields through selectPageBitmap. Sharing saves the current
 * page to a file, and only after the storage permission is granted.
 */
package com.jalvinor.ui.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.config.GlobalConfig
import com.jalvinor.share.routing.ShareSender
import com.jalvinor.ui.R
import com.jalvinor.ui.helper.UserHelper
import com.jalvinor.ui.view.GalleryTransformer
import com.jalvinor.utils.display.DensityUtils
import com.jalvinor.utils.tools.FileUtil
import com.jalvinor.utils.tools.QRUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_invite_face.*

class InviteFaceActivity : BaseActivity() {

    override fun createPresenter(): Nothing? = null

    override fun getLayoutId(): Int  = R.layout.activity_invite_face

    /**分享图*/
    private var shareBitmap: Bitmap? = null
    /**第一页分享图*/
    private var page0Bitmap: Bitmap?=null
    /**第2页分享图*/
    private var page1Bitmap: Bitmap?=null
    /**第3页分享图*/
    private var page2Bitmap: Bitmap?=null
    /**第4页分享图*/
    private var page3Bitmap: Bitmap?=null
    /**第5页分享图*/
    private var page4Bitmap: Bitmap?=null
    /**第6页分享图*/
    private var page5Bitmap: Bitmap?=null

    // Set from the "URL" extra in initData; since it is lateinit, reading it before that throws.
    private lateinit var mUrl:String
    // Handle to the background page build, kept so onDestroy can dispose it.
    private var pagesBuild: Disposable? = null


    override fun initView() {
        setupToolbar(toolbar)
    }

    @SuppressLint("SetTextI18n", "CheckResult")
    override fun initData() {
        mUrl = intent.getStringExtra("URL")
        loadShareImages()
    }

    @SuppressLint("CheckResult")
    private fun loadShareImages() {
        // Starts the wait indicator; initViewPager calls onFinish once the pages are ready.
        initWait("初始化")
        // Observable.just with a dummy item runs the map block exactly once. subscribeOn(io) moves
        // all bitmap work off the main thread, and observeOn hands completion back to it so the
        // pager is built there.
        pagesBuild = Observable.just("")
                .map {
                    //分享图
                    val qr = QRUtil.createQRImage(mUrl, 480, 480)!!
                    val logo = BitmapFactory.decodeResource(resources, GlobalConfig.AppLogoID)
                    // Starts as the 480x480 QR with the app logo added; every share later replaces
                    // it with the current page's bitmap.
                    shareBitmap = QRUtil.addLogo(qr, logo)

                    // Two QR sizes given in dp: the 60dp one goes on pages 2, 4 and 6, and the
                    // 100dp one on pages 1, 3 and 5.
                    val qr_small = QRUtil.createQRImage(mUrl,
                            DensityUtils.dp2px(this, 60f).toInt(), DensityUtils.dp2px(this, 60f).toInt())
                    val qr_big = QRUtil.createQRImage(mUrl,
                            DensityUtils.dp2px(this, 100f).toInt(), DensityUtils.dp2px(this, 100f).toInt())


                    //第1张
                    val bitmap1 = (resources.getDrawable(R.mipmap.p1) as BitmapDrawable).bitmap
                    // The left and top offsets place the QR in pixels after dp conversion. The
                    // last argument picks the text case in drawWatermark, so page 1 uses style 1
                    // with red text.
                    page0Bitmap = drawWatermark(bitmap1, qr_big, DensityUtils.dp2px(this, 70f), DensityUtils.dp2px(this, 250f), 1)

                    //第2张
                    val bitmap2 = (resources.getDrawable(R.mipmap.p2) as BitmapDrawable).bitmap
                    page1Bitmap = drawWatermark(bitmap2, qr_small, DensityUtils.dp2px(this, 44f), DensityUtils.dp2px(this, 253f), 2)

                    //第3张
                    val bitmap3 = (resources.getDrawable(R.mipmap.p3) as BitmapDrawable).bitmap
                    page2Bitmap = drawWatermark(bitmap3, qr_big, DensityUtils.dp2px(this, 75f), DensityUtils.dp2px(this, 190f), 3)

                    //第4张
                    val bitmap4 = (resources.getDrawable(R.mipmap.p4) as BitmapDrawable).bitmap
                    page3Bitmap = drawWatermark(bitmap4,qr_small, DensityUtils.dp2px(this, 63f), DensityUtils.dp2px(this, 355f), 4)

                    //第5张
                    val bitmap5 = (resources.getDrawable(R.mipmap.p5) as BitmapDrawable).bitmap
                    page4Bitmap = drawWatermark(bitmap5,qr_big, DensityUtils.dp2px(this, 75f), DensityUtils.dp2px(this, 190f), 5)

                    //第6张
                    val bitmap6 = (resources.getDrawable(R.mipmap.p6) as BitmapDrawable).bitmap
                    page5Bitmap = drawWatermark(bitmap6,qr_small ,DensityUtils.dp2px(this, 62f), DensityUtils.dp2px(this, 355f) ,6)

                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    initViewPager()
                }



        // Wired up before the pages exist. An early tap gets a null bitmap, the !! throws, and the
        // catch tells the user that nothing was shared.
        share1Button.setOnClickListener {
            // Shares only when the storage permission is granted; a denial does nothing. The saved
            // page is whatever the pager shows, so currentItem 2 shares page2Bitmap.
            RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
                if(granted){
                    try {
                        shareBitmap = selectPageBitmap(mainViewPager.currentItem)
                        // All three share paths save under this same file name.
                        val file = FileUtil.saveBitmap(this, shareBitmap!!,"invite2_face.jpg")!!
                        // This button posts to the timeline; the second button and a tap on a page
                        // send through shareImagesToWeChat instead.
                        ShareSender.shareImageToTimeline(this, file)
                    }catch (e: Exception){
                        onMessage("分享失败")
                    }
                }
            }
        }

        share2Button.setOnClickListener {
            RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
                if(granted){
                    try {
                        shareBitmap = selectPageBitmap(mainViewPager.currentItem)
                        val file = FileUtil.saveBitmap(this, shareBitmap!!,"invite2_face.jpg")!!
                        ShareSender.shareImagesToWeChat(this, file)
                    }catch (e: Exception){
                        onMessage("分享失败")
                    }
                }
            }

        }
    }

    /**
     * 在底图上绘制邀请码并叠加二维码
     * @return 合成后的图，任一图为空时返回null
     */
    fun drawWatermark(background: Bitmap?, watermark: Bitmap?, watermark_left: Float, watermark_top: Float, style: Int): Bitmap? {
        if (background == null || watermark == null) {
            return null
        }
        // A new ARGB_8888 bitmap of the background's size receives all drawing, so the poster
        // keeps the background's pixel dimensions and the input bitmaps are not drawn on.
        val result = Bitmap.createBitmap(background.width, background.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(background, 0f, 0f, null)

        // Every style draws the same invite-code label with the user id and differs only in color,
        // text size and position. A style outside 1 to 6 draws no text, but the QR is still
        // stamped.
        when (style) {


            1 -> { //大的二维码
                val paint = Paint()

                paint.setColor(Color.RED)
                paint.setStyle(Paint.Style.FILL)
                paint.setStrokeWidth(12f)
                paint.setTextSize(DensityUtils.dp2px(this, 20f))

                canvas.drawText("邀请码ID:" + UserHelper.instance.userId,
                        DensityUtils.dp2px(this, 10f), DensityUtils.dp2px(this, 460f), paint)
            }

            2 -> { //小的二维码
                val paint = Paint()

                paint.setColor(Color.WHITE)
                paint.setStyle(Paint.Style.FILL)
                paint.setStrokeWidth(12f)
                paint.setTextSize(DensityUtils.dp2px(this, 25f))

                canvas.drawText("邀请码ID:" + UserHelper.instance.userId,
                        DensityUtils.dp2px(this, 15f), DensityUtils.dp2px(this, 381f), paint)
            }
            3 -> { //大的二维码
                val paint = Paint()

                paint.setColor(Color.WHITE)
                paint.setStyle(Paint.Style.FILL)
                paint.setStrokeWidth(12f)
                paint.setTextSize(DensityUtils.dp2px(this, 20f))

                canvas.drawText("邀请码ID:" + UserHelper.instance.userId,
                        DensityUtils.dp2px(this, 15f), DensityUtils.dp2px(this, 385f), paint)
            }
            4 -> { //小的二维码
                val paint = Paint()

                paint.setColor(Color.WHITE)
                paint.setStyle(Paint.Style.FILL)
                paint.setStrokeWidth(12f)
                paint.setTextSize(DensityUtils.dp2px(this, 20f))

                canvas.drawText("邀请码ID:" + UserHelper.instance.userId,
                        DensityUtils.dp2px(this, 50f), DensityUtils.dp2px(this, 330f), paint)
            }
            5 -> {  //大的二维码
                val paint = Paint()

                paint.setColor(Color.GREEN)
                paint.setStyle(Paint.Style.FILL)
                paint.setStrokeWidth(12f)
                paint.setTextSize(DensityUtils.dp2px(this, 20f))

                canvas.drawText("邀请码ID:" + UserHelper.instance.userId,
                        DensityUtils.dp2px(this, 15f), DensityUtils.dp2px(this, 420f), paint)
            }
            6 -> { //小的二维码
                val paint = Paint()

                paint.setColor(Color.GREEN)
                paint.setStyle(Paint.Style.FILL)
                paint.setStrokeWidth(20f)
                paint.setTextSize(DensityUtils.dp2px(this, 20f))

                canvas.drawText("邀请码ID:" + UserHelper.instance.userId,
                        DensityUtils.dp2px(this, 50f), DensityUtils.dp2px(this, 180f), paint)
            }
        }

        canvas.save()
        // Drawn after the text, so the QR sits on top wherever the two overlap.
        canvas.drawBitmap(watermark, watermark_left, watermark_top, null)
        canvas.restore()
        return result
    }


    override fun onDestroy() {
        // Pages still being built are dropped with the screen.
        pagesBuild?.dispose()
        super.onDestroy()
    }

    private fun initViewPager() {
        // The pager is set up only after the build finishes, so instantiateItem reads filled
        // bitmap fields.
        onFinish()
        // Keeps up to three pages on each side of the current one attached instead of recreating
        // their views.
        mainViewPager.offscreenPageLimit = 3
        mainViewPager.pageMargin = 10
        mainViewPager.adapter = MainPagerAdapter()
        mainViewPager.setPageTransformer(true, GalleryTransformer())
        // Opens on the second poster (page1Bitmap) rather than the first.
        mainViewPager.currentItem = 1
    }

     // Maps a pager position to its poster: positions 0 to 5 match the page fields, and any other
     // index returns page3Bitmap.
     private fun selectPageBitmap(index:Int):Bitmap?{
     return   when(index){
            0 -> page0Bitmap
            1 -> page1Bitmap
            2 -> page2Bitmap
            3 -> page3Bitmap
            4 -> page4Bitmap
            5 -> page5Bitmap
            else -> {page3Bitmap}
        }
    }

    inner class MainPagerAdapter : PagerAdapter() {

        /**
         * Fixed at six to match the six page fields.
         */
        override fun getCount(): Int  = 6

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // The ImageView itself is returned as the page key, so a match means the view and the
            // key are the same object.
            return view == `object`
        }

        @SuppressLint("CheckResult")
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // A new ImageView is made for each instantiation; FIT_XY stretches the poster to fill
            // the page regardless of aspect ratio.
            val view = ImageView(this@InviteFaceActivity)
            view.scaleType = ImageView.ScaleType.FIT_XY
            view.setImageBitmap(selectPageBitmap(position))

            view.setOnClickListener {
                RxPermissions(this@InviteFaceActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
                    if(granted){
                        try {
                            // Uses mainViewPager.currentItem, not this page's position, so a tap
                            // on a visible neighbouring page shares the centered poster.
                            shareBitmap = selectPageBitmap(mainViewPager.currentItem)
                            val file = FileUtil.saveBitmap(this@InviteFaceActivity, shareBitmap!!,"invite2_face.jpg")!!
                            ShareSender.shareImagesToWeChat(this@InviteFaceActivity, file)
                        }catch (e: Exception){
                            onMessage("分享失败")
                        }
                    }
                }
            }


            (container).addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the view that instantiateItem returned for this position.
            container.removeView(`object` as View)
        }
    }

    companion object Launcher {
        /**
         * Puts url under "URL", which initData reads, and explain under "INVITEEXPLAIN".
         */
        fun start(activity: Activity, url: String, explain:String?) {
            val intent = Intent(activity, InviteFaceActivity::class.java)
            intent.putExtra("URL", url)
            intent.putExtra("INVITEEXPLAIN", explain)
            activity.startActivity(intent)
        }
    }
}
