package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

class ShareModle : BaseModle() {

    /**
     * share_data : {"url":"string","title":"string","content_describe":"string","share_picture":"string","share_media_type":0(:无分享图1:有分享图),"app":{"shareAppKey":"string","shareAppPackAge":"string"},"friend_url":"string","sort":"string","friend_type":0(// 0 默认 1分享直播间)}
     */
    var share_data: ShareDataBean? = null

    class ShareDataBean {
        /**
         * url : string
         * title : string
         * content_describe : string
         * share_picture : string
         * share_media_type : 0
         * app : {"shareAppKey":"string","shareAppPackAge":"string"}
         * friend_url : string
         * sort : string
         * friend_type : 0
         */
        var url: String? = null
        var title: String? = null
        var content_describe: String? = null
        var share_picture: String? = null
        /**
         * Only 0 and 1 are listed; with 1 the share is expected to carry share_picture.
         */
        var share_media_type: Int = 0//:无分享图 1:有分享图
        var app: ShareApp? = null
        var friend_url: String? = null
        //分享平台排序 wx:微信（wxcircle:朋友圈） qq:qq好友(qqzone:qq空间) fb:faceBook wb:新浪微博 tw:twitter snapchat:快照
        var sort: String = ""
        var friend_type: Int = 0// 0 默认 1分享直播间

        class ShareApp {
            /**
             * shareAppKey : string
             * shareAppPackAge : string
             */
            var shareAppKey: String? = null
            var shareAppPackAge: String? = null
        }
    }
}
