package com.jalvinor.share

import android.app.Activity
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import com.jalvinor.base.config.AppConfig
import com.jalvinor.base.util.ShareStore
import com.jalvinor.login.presenter.modle.bean.LoginStatusBean
import com.jalvinor.login.ui.ui.LoginActivity
import com.jalvinor.share.config.ShareConfig
import com.jalvinor.share.modle.ShareBean
import com.jalvinor.share.modle.WCShareBean
import com.jalvinor.share.routing.ShareSender
import com.jalvinor.share.ui.ShareActivity
import com.jalvinor.test.ServerRule
import com.jalvinor.test.recordWeChatRequests
import com.jalvinor.test.waitFor
import com.jalvinor.ui.R
import com.jalvinor.ui.helper.ArticleShareHelper
import com.jalvinor.ui.ui.ArticleDetailActivity
import com.jalvinor.utils.rx.RxBus
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMVideo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File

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
        resetShareState()
        recordWeChatRequests(sent)
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    /** The share settings are process-wide; a share stays the pending login caller until the next status. */
    @After
    fun resetShareState() {
        ShareConfig.shareMode = 2
        ShareConfig.friendShareBean = null
        ShareConfig.friendPluginName = ""
        ShareConfig.timelinePluginName = ""
        ShareConfig.timelinePluginUrl = ""
        ShareAction.lastShare = null
        RxBus.post(LoginStatusBean(2))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun next(a: Activity = host): Intent {
        var i: Intent? = null
        waitFor { shadowOf(a).nextStartedActivity?.also { i = it } != null }
        return i!!
    }

    /** Opens the share dialog of the article and taps the row. */
    private fun tapRow(row: Int, article: Int = 101) {
        ArticleShareHelper.instance.openShare(article, host)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(row).performClick()
    }

    /** Shares article 101 from the row and runs the ShareActivity it opens. */
    private fun shareThroughActivity(row: Int): Intent {
        tapRow(row)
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
        assertFalse(dialog.isShowing)
        rule.server.data["shareOpen"].asJsonObject.addProperty("data", 0)
        ArticleShareHelper.instance.openShare(101, host)
        waitFor { ShadowDialog.getLatestDialog() != dialog }
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.copyLayout).visibility)
    }

    @Test
    fun friendAndMomentsSharesGoToWeChatAsVideo() {
        for ((row, link) in listOf(R.id.wcLayout to "${base}page/article.html?id=101", R.id.friendLayout to "${base}page/friend.html")) {
            val bean = shareThroughActivity(row).getSerializableExtra("ShareBean") as ShareBean
            assertEquals("春季养生小常识", bean.shareTitle)
            val req = sent.last() as SendMessageToWX.Req
            assertEquals(link, (req.message.mediaObject as WXVideoObject).videoUrl)
            assertEquals(if (row == R.id.wcLayout) 0 else 1, req.scene)
        }
        assertEquals(listOf(101 to 1, 101 to 2), rule.server.shares)
    }

    @Test
    fun pluginModeChecksPluginsAndMissingSharesShowTheirToast() {
        ShareConfig.shareMode = 1
        tapRow(R.id.wcLayout)
        waitFor { ShadowToast.getTextOfLatestToast() == "请重新获取分享插件信息" }
        ShareConfig.friendPluginName = "好友插件"
        tapRow(R.id.wcLayout)
        waitFor { ShadowDialog.getLatestDialog() is android.support.v7.app.AlertDialog }
        assertEquals("需要安装好友插件才可以正常分享文章，是否下载安装？",
                ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertNull(shadowOf(host).nextStartedActivity)
        ShadowDialog.getLatestDialog().dismiss()
        pluginKnown()
        shareThroughActivity(R.id.wcLayout)
        val share = ShareAction.lastShare!!
        assertEquals(SHARE_MEDIA.WEIXIN, share.sharePlatform)
        assertEquals("${base}page/article.html?id=101", (share.shareMedia as UMVideo).toUrl())
        assertTrue(sent.isEmpty())
        tapRow(R.id.wcLayout, 999)
        waitFor { ShadowToast.getTextOfLatestToast() == "文章不存在" }
        rule.server.data.remove("share")
        tapRow(R.id.wcLayout)
        waitFor { ShadowToast.getTextOfLatestToast() == "暂未获取到分享数据，请重新请求分享！" }
    }

    @Test
    fun emptyLinkOrPlatformSharesNothingAndAResultWithoutDataIsTaken() {
        for (bean in listOf(ShareBean().also { it.platform = "wechat_friend" }, ShareBean().also { it.shareLink = "${base}page/friend.html" })) {
            assertTrue(Robolectric.buildActivity(ShareActivity::class.java, Intent().putExtra("ShareBean", bean)).setup().get().isFinishing)
        }
        assertTrue(sent.isEmpty())
        assertNull(ShareAction.lastShare)
        // the share target comes back with no result intent (the user backed out)
        tapRow(R.id.wcLayout)
        val share = Robolectric.buildActivity(ShareActivity::class.java, next()).setup().get()
        ReflectionHelpers.callInstanceMethod<Unit>(share, "onActivityResult", ClassParameter.from(Int::class.java, 1),
                ClassParameter.from(Int::class.java, Activity.RESULT_CANCELED), ClassParameter.from(Intent::class.java, null))
    }

    @Test
    fun copyLinkPutsTitleAndLinkOnClipboard() {
        tapRow(R.id.copyLayout)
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

    /** Robolectric (sdk 35) can't run MediaStore's insert of an image file: the gallery answers with the image's address. */
    @Implements(MediaStore.Images.Media::class)
    class Gallery {
        companion object {
            @JvmStatic @Implementation
            fun insertImage(cr: ContentResolver, path: String, name: String, description: String?): String =
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(File(path).name).build().toString()
        }
    }

    @Test
    @Config(shadows = [Gallery::class])
    fun posterGoesToWeChatWhenInstalledElseInstallDialog() {
        val poster = File(host.cacheDir, "poster.png").also { it.writeBytes(ByteArray(16)) }
        ShareSender.shareImageToTimeline(host, poster)
        assertEquals("您还没有安装微信，请先安装微信后再分享",
                ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        shadowOf(host.packageManager).installPackage(PackageInfo().also { it.packageName = "com.tencent.mm" })
        ShareSender.shareImageToTimeline(host, poster)
        val timeline = next()
        assertEquals(ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"), timeline.component)
        assertEquals("poster.png", timeline.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)
        ShareSender.shareImagesToWeChat(host, poster)
        val chat = next()
        assertEquals(ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"), chat.component)
        assertEquals(1, chat.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.size)
    }

    @Test
    fun miniProgramShareSendsSmallCoverThroughWeChat() {
        pluginKnown()
        rule.server.data["share"].asJsonObject.addProperty("share_media_type", 9)
        shareThroughActivity(R.id.wcLayout)
        waitFor { sent.isNotEmpty() }
        val req = sent.single() as SendMessageToWX.Req
        val program = req.message.mediaObject as WXMiniProgramObject
        assertEquals(AppConfig.miniProgramUserName(), program.userName)
        assertEquals("${base}page/article.html?id=101", program.path)
        assertTrue(req.message.thumbData.size in 1..131072)
        assertTrue(req.checkArgs())
    }
}
