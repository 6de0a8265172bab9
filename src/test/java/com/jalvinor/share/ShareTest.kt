package com.jalvinor.share

import android.app.Activity
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import com.jalvinor.base.BaseApplication
import com.jalvinor.base.config.AppConfig
import com.jalvinor.base.util.ShareStore
import com.jalvinor.login.ui.ui.LoginActivity
import com.jalvinor.share.config.ShareConfig
import com.jalvinor.share.modle.ShareBean
import com.jalvinor.share.modle.WCShareBean
import com.jalvinor.share.routing.ShareSender
import com.jalvinor.share.ui.ShareActivity
import com.jalvinor.test.ServerRule
import com.jalvinor.test.waitFor
import com.jalvinor.ui.R
import com.jalvinor.ui.helper.ArticleShareHelper
import com.jalvinor.ui.ui.ArticleDetailActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMVideo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowImageDecoder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    @get:Rule
    val rule = ServerRule()

    /** What the app hands the real WeChat SDK (WeChat itself is not installed here). */
    private val sent = ArrayList<BaseReq>()
    private lateinit var host: AppCompatActivity
    private val base get() = rule.server.baseUrl

    @Before
    fun setUp() {
        AppConfig.setToken(rule.server.login())
        ShareConfig.shareMode = 2
        ShareConfig.friendShareBean = null
        ShareConfig.timelinePluginName = ""
        ShareConfig.timelinePluginUrl = ""
        ShareAction.lastShare = null
        val sdk = BaseApplication.wxApi
        BaseApplication.wxApi = object : IWXAPI by sdk {
            override fun sendReq(req: BaseReq) = sdk.sendReq(req).also { sent.add(req) }
        }
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    private fun next(a: Activity = host): Intent {
        var i: Intent? = null
        waitFor { shadowOf(a).nextStartedActivity?.also { i = it } != null }
        return i!!
    }

    /** Shares article 101 to the platform and runs the ShareActivity it opens. */
    private fun shareThroughActivity(platform: Int): Intent {
        ArticleShareHelper.instance.shareAfterLogin(host, platform, 101)
        return next().also { Robolectric.buildActivity(ShareActivity::class.java, it).setup() }
    }

    private fun pluginKnown() {
        ShareConfig.shareMode = 1
        ShareConfig.friendShareBean = WCShareBean()
        ShareConfig.timelinePluginName = "plugin"
    }

    @Test
    fun shareDialogShowsCopyRowWhenOpenAndLogsInFirst() {
        AppConfig.setToken("")
        ArticleShareHelper.instance.openShare(101, host)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.copyLayout).visibility)
        dialog.findViewById<View>(R.id.friendLayout).performClick()
        assertEquals(LoginActivity::class.java.name, next().component?.className)
        assertTrue(!dialog.isShowing)
        rule.server.data["shareOpen"].asJsonObject.addProperty("data", 0)
        ArticleShareHelper.instance.openShare(101, host)
        waitFor { ShadowDialog.getLatestDialog() != dialog }
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.copyLayout).visibility)
    }

    @Test
    fun friendAndMomentsSharesGoToWeChatAsVideo() {
        for ((platform, link) in listOf(1 to "${base}page/article.html?id=101", 2 to "${base}page/friend.html")) {
            val bean = shareThroughActivity(platform).getSerializableExtra("ShareBean") as ShareBean
            assertEquals("春季养生小常识", bean.shareTitle)
            val req = sent.last() as SendMessageToWX.Req
            assertEquals(link, (req.message.mediaObject as WXVideoObject).videoUrl)
            assertEquals(platform - 1, req.scene)
        }
        assertEquals(listOf(101 to 1, 101 to 2), rule.server.shares)
    }

    @Test
    fun pluginModeChecksPluginsAndErrorsShowTheirToast() {
        ShareConfig.shareMode = 1
        ArticleShareHelper.instance.shareAfterLogin(host, 1, 101)
        waitFor { ShadowToast.getTextOfLatestToast() == "请重新获取分享插件信息" }
        ShareConfig.timelinePluginUrl = "${base}plugin.apk"
        ArticleShareHelper.instance.shareAfterLogin(host, 1, 101)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("没有安装相关的分享插件，是否下载安装",
                ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertNull(shadowOf(host).nextStartedActivity)
        pluginKnown()
        shareThroughActivity(1)
        val share = ShareAction.lastShare!!
        assertEquals(SHARE_MEDIA.WEIXIN, share.sharePlatform)
        assertEquals("${base}page/article.html?id=101", (share.shareMedia as UMVideo).toUrl())
        assertTrue(sent.isEmpty())
        ArticleShareHelper.instance.shareAfterLogin(host, 1, 999)
        waitFor { ShadowToast.getTextOfLatestToast() == "文章不存在" }
    }

    @Test
    fun copyLinkPutsTitleAndLinkOnClipboard() {
        ArticleShareHelper.instance.shareAfterLogin(host, 3, 101)
        val clipboard = host.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        waitFor { clipboard.primaryClip != null }
        assertEquals("春季养生小常识\n${base}page/article.html?id=101", clipboard.primaryClip!!.getItemAt(0).text)
        assertNull(shadowOf(host).nextStartedActivity)
        assertTrue(sent.isEmpty())
    }

    @Test
    fun shareModeSwitchFlipsAndStoresTheMode() {
        val detail = Robolectric.buildActivity(ArticleDetailActivity::class.java,
                Intent().putExtra("ARTICLEID", 101).putExtra("MONEY", "0.1")).setup().get()
        val button = detail.findViewById<View>(R.id.shareTypeButton)
        button.performClick()
        assertEquals(1, ShareConfig.shareMode)
        assertEquals(1, ShareStore.getShareType(detail))
        button.performClick()
        assertEquals(2, ShareConfig.shareMode)
        assertEquals(2, ShareStore.getShareType(detail))
    }

    /** Robolectric's legacy graphics opens no image file by descriptor on sdk 35 (MediaStore.insertImage needs it). */
    @Implements(ImageDecoder::class, isInAndroidSdk = false)
    class FileImageDecoder : ShadowImageDecoder() {
        companion object {
            @JvmStatic @Implementation
            fun nCreate(fd: FileDescriptor, length: Long, preferAnimation: Boolean, source: ImageDecoder.Source): ImageDecoder =
                    ImageDecoder_nCreateInputStream(FileInputStream(fd), ByteArray(8192), source)
        }
    }

    @Test
    @Config(shadows = [FileImageDecoder::class])
    fun posterGoesToWeChatWhenInstalledElseInstallDialog() {
        System.setProperty("robolectric.useLegacyContentProviderOpenOutputStream", "true")
        val poster = File(host.cacheDir, "poster.png")
        poster.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        ShareSender.shareImageToTimeline(host, poster)
        assertEquals("您还没有安装微信，请先安装微信后再分享",
                ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        shadowOf(host.packageManager).installPackage(PackageInfo().also { it.packageName = "com.tencent.mm" })
        ShareSender.shareImageToTimeline(host, poster)
        val timeline = next()
        assertEquals(ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"), timeline.component)
        assertTrue(timeline.hasExtra(Intent.EXTRA_STREAM))
        ShareSender.shareImagesToWeChat(host, poster)
        val chat = next()
        assertEquals(ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"), chat.component)
        assertEquals(1, chat.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.size)
    }

    @Test
    fun miniProgramShareSendsSmallCoverThroughWeChat() {
        pluginKnown()
        rule.server.data["share"].asJsonObject.addProperty("share_media_type", 9)
        shareThroughActivity(1)
        waitFor { sent.isNotEmpty() }
        val req = sent.single() as SendMessageToWX.Req
        val program = req.message.mediaObject as WXMiniProgramObject
        assertEquals(AppConfig.miniProgramUserName(), program.userName)
        assertEquals("${base}page/article.html?id=101", program.path)
        assertTrue(req.message.thumbData.size in 1..131072)
        assertTrue(req.checkArgs())
    }
}
