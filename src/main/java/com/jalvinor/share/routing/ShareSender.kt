/*
 * Sends images, videos and mini program cards out of the app by two routes. Image methods build
 * Intents, either aimed at WeChat's own share screens by explicit component or at the system
 * chooser. From Android N on, they pass a MediaStore content URI instead of a file URI. Video and
 * mini program shares build OpenSDK WXMediaMessage requests and send them through
 * BaseApplication.wxApi, with scene 1 for "wechat_moments" and 0 otherwise. The mini program
 * thumbnail is loaded and compressed on an IO thread, and the request is then sent on the main
 * thread.
 */
package com.jalvinor.share.routing

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.widget.Toast
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.jalvinor.base.BaseApplication
import com.jalvinor.base.config.AppConfig
import com.jalvinor.share.modle.ShareBean
import com.jalvinor.utils.image.ImageUtils
import com.jalvinor.utils.log.AppLogger
import com.jalvinor.utils.wechat.WeChatUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException
import java.util.ArrayList

object ShareSender {

    /**
     * 分享多图
     */
    @SuppressLint("CheckResult")
    fun shareImagesToWeChat(context: Context, file: File ) {
        // When WeChat is missing, the context is cast to AppCompatActivity outside the try, so any
        // other Context type throws ClassCastException here.
        if( !WeChatUtils.isWeChatInstalled(context)) {
            WeChatUtils.showInstallDialog(context as AppCompatActivity)
            return
        }
        try{
            var intent = Intent()
            // The explicit component in the com.tencent.mm package opens WeChat's multi-image
            // share screen directly, with no chooser.
            var comp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp)
            intent.action = Intent.ACTION_SEND_MULTIPLE
            intent.setType("image/*")
            var uriList = ArrayList<Uri>()
            if (  Build.VERSION.SDK_INT < Build.VERSION_CODES.N ) {
                uriList.add(Uri.fromFile(file))
            } else {
                var path = MediaStore.Images.Media.insertImage(context.contentResolver, file.absolutePath, file.name, null);
                var uri = Uri.parse(path)// 转化Uri
                uriList.add(uri)
            }
            // 分享的图片
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)
            // NEW_TASK lets startActivity succeed when the context is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent);
        }catch (e:Exception){
            // A missing target activity or a null path from insertImage, which makes Uri.parse
            // fail, ends here: the error is logged and the user sees nothing.
            AppLogger.log(e.toString())
            e.printStackTrace()
        }

    }

    /**
     * 按路径分享图片
     */
    fun shareImageByPath(context: Context, path: String? ) {
        // A null path returns silently; otherwise the path goes through ImageUtils.pathToFile, and
        // a null File from there also returns silently in shareImageChooser.
        path ?: return
        return shareImageChooser(context, ImageUtils.pathToFile(path))
    }

    /**
     * 分享本地图片文件
     */
    fun shareImageChooser(context: Context, file: File?) {
        file ?: return

        try{
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/jpeg"
            // On every SDK version the file is copied into MediaStore under the fixed title
            // "invite_face.jpg", whatever the file's own name, and the resulting content URI is
            // shared as image/jpeg.
            val uri = Uri.parse(MediaStore.Images.Media.insertImage(context.contentResolver, file.absolutePath, "invite_face.jpg", null))
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            context.startActivity(Intent.createChooser(intent, "分享到"))
        }catch (e:Exception){
            AppLogger.error(e)
        }

    }





    /**
     *微信分享图文单图
     */
    @Throws(FileNotFoundException::class)
    fun shareImageToTimeline(context: Context,  picFile: File ) {
        // The same AppCompatActivity precondition applies as in shareImagesToWeChat. Unlike that
        // method, this one has no try, so errors from MediaStore or startActivity reach the
        // caller.
        if( !WeChatUtils.isWeChatInstalled(context)) {
            WeChatUtils.showInstallDialog(context as AppCompatActivity)
            return
        }
        val intent = Intent()
        // Targets WeChat's timeline share screen, so a single image goes straight to the timeline
        // composer.
        val comp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.component = comp
        intent.action = Intent.ACTION_SEND
        intent.type = "image/*"
        // 分享的图片
        intent.putExtra(Intent.EXTRA_STREAM, if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Uri.fromFile(picFile)
        }else {
            Uri.parse(MediaStore.Images.Media.insertImage(context.contentResolver, picFile.absolutePath, picFile.name, null))
        })
        // 分享的文字描述
        intent.putExtra("Kdescription", "")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent);
    }
    /**
     *微信分享视频
     */
    fun shareVideo(context:Context , shareBean: ShareBean){
        // A direct delegate; both names send the same OpenSDK video request.
        sendVideoToWeChat(context , shareBean)
    }

    /**
     *微信分享视频
     */
    fun sendVideoToWeChat(context:Context , shareBean: ShareBean){

        // The video is shared by its remote URL only; no local file is involved.
        val video = WXVideoObject()
        video.videoUrl = shareBean.shareLink//视频的网络地址
        val msg = WXMediaMessage(video)
        msg.title = shareBean.shareTitle
        msg.description = shareBean.shareDescribe

        val thumb :Bitmap?
        if( TextUtils.isEmpty(shareBean.shareLogo)){
            // With no logo, the bundled video thumbnail resource is used. Otherwise the logo is
            // loaded on the calling thread, and setThumbImage receives whatever loadBitmap
            // returns, without the size compression used for mini programs.
            thumb = BitmapFactory.decodeResource(context.resources, AppConfig.videoThumbRes())
        }else{
            thumb = ImageUtils.loadBitmap(shareBean.shareLogo!!)
        }
        //缩略图
        msg.setThumbImage(thumb)

        val req = SendMessageToWX.Req()
        // OpenSDK echoes transaction back in the response, so "video" lets the result be told
        // apart from other requests.
        req.transaction = "video"
        req.message = msg
        //发送到微信好友列表的scene = 0，发送到朋友圈的scene = 1
        req.scene =  if (shareBean.platform == "wechat_moments" ) 1 else 0// 朋友圈
        BaseApplication.wxApi.sendReq(req)// 发送到 WXAPI
    }

    /**
     * 分享小程序
     * @param context Context
     * @param shareBean ShareBean
     */
    fun shareMiniProgram( context: Context , shareBean: ShareBean ){
        // The thumbnail work runs inside this emitter on Schedulers.io(), so network loading of
        // the logo stays off the main thread.
        Observable.create(object : ObservableOnSubscribe<ByteArray> {
            override fun subscribe(emitter: ObservableEmitter<ByteArray>) {
                try {
                    var thumb :Bitmap?
                    if( TextUtils.isEmpty(shareBean.shareLogo)){
                        thumb = BitmapFactory.decodeResource(context.resources, AppConfig.miniProgramThumbRes())
                    }else{
                        thumb = ImageUtils.loadBitmap(shareBean.shareLogo!!)
                        // A logo that fails to load falls back to the bundled mini program
                        // thumbnail. thumb can therefore be null only if decodeResource itself
                        // returns null, and thumb!! then throws into the catch.
                        if ( thumb == null ){
                            thumb = BitmapFactory.decodeResource(context.resources, AppConfig.miniProgramThumbRes())
                        }
                    }
                    // 压缩为不超过 128k 的封面数据
                    val bmp = ImageUtils.compressBitmap( thumb!! , 131072)
                    // 131072 bytes is 128 × 1024, the cover size limit in the comment above. A
                    // null result from compressBitmap throws here and is routed to onError.
                    emitter.onNext(bmp!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                    emitter.onError(e)
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ByteArray> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(data: ByteArray) {
                        // shareLink is used as both webpageUrl and the mini program page path,
                        // while userName from AppConfig identifies which mini program opens.
                        val miniProgramObj = WXMiniProgramObject()
                        miniProgramObj.webpageUrl = shareBean.shareLink
                        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
                        miniProgramObj.userName = AppConfig.miniProgramUserName()
                        miniProgramObj.path = shareBean.shareLink            //小程序页面路径
                        val msg = WXMediaMessage(miniProgramObj)
                        msg.title = shareBean.shareTitle                    // 小程序消息title
                        msg.description = shareBean.shareDescribe               // 小程序消息desc
                        msg.thumbData = data //小程序消息封面图片，小于128k
                        val req = SendMessageToWX.Req()
                        // Unlike the video request, the transaction is an empty string, so
                        // responses to mini program shares carry no distinguishing tag.
                        req.transaction = ""
                        req.message = msg
                        req.scene =  if (shareBean.platform == "wechat_moments" ) 1 else 0// 朋友圈
                        BaseApplication.wxApi.sendReq(req)// 发送到 WXAPI
                    }

                    // If the cover cannot be produced, nothing is sent: the user is told and the
                    // share screen closes.
                    override fun onError(e: Throwable) {
                        // The safe cast means a context that is not an Activity gets only the
                        // toast, and nothing is finished.
                        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show()
                        (context as? Activity)?.finish()
                    }

                    override fun onComplete() {
                    }
                })

    }


}
