/*
 * Answers the app's paths from data.json plus state held in memory, and stands in for WeChat's
 * OAuth paths under sns/. Unlike WeChat, sns/oauth2/access_token here ignores the secret and
 * accepts any non-empty code and appid, as long as grant_type is authorization_code. WeChat
 * instead requires the app's secret and a code it issued, which expires within minutes and can be
 * used only once. Here the same code can be sent again and again, and it gets a token every time.
 */
package com.jalvinor.stub.server

// Stands in for the app's server (ApiService, LoginRepository, VersionApi, the update APK) and for
// WeChat's OAuth sign-in service (WeChatApi: sns/oauth2/access_token, sns/userinfo). Plain HTTP on
// 127.0.0.1; answers come from stubs/server/data.json and from what earlier requests changed.

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalvinor.base.config.AppConfig
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.modle.BaseStatusBean
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.math.BigDecimal
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * App requests are form POSTs whose field "data" is Base64(IV + AES/CBC/PKCS5(JSON of the params)) with
 * the key MD5(secret); the header "token" names the logged-in user. Answers are JSON with "code"
 * (SUCCESS or an error code below) and "msg".
 */
class ApiServer @JvmOverloads constructor(
        private val secretKey: String = AppConfig.getSecretKey(),
        private val channel: String = AppConfig.getChannel().toString(),
        private val dataFile: File = File("stubs/server/data.json")) {

    companion object {
        const val SUCCESS = BaseModle.SUCCESS
        const val BAD_REQUEST = 400
        const val NOT_FOUND = 404
        const val NOT_LOGIN = BaseStatusBean.Login_No_Code
        const val WRONG_CODE = 10003
        const val PHONE_USED = BaseStatusBean.Number_exit_Code
        const val BAD_TEACHER = 40002
        const val BALANCE_LOW = 50001
        const val MAX_CLOCK_SKEW_SECONDS = 600L
        const val APK_PATH = "download/app.apk"
    }

    private class Call(val p: Map<String, String>, val login: Boolean) {
        fun int(key: String) = p[key]?.toIntOrNull() ?: 0
        fun str(key: String) = p[key] ?: ""
    }

    private var http: HttpServer? = null
    var port = 0
        private set
    val baseUrl get() = "http://127.0.0.1:$port/"

    /** The working copy of the data file; writes change it. */
    lateinit var data: JsonObject
        private set
    /** The logged-in user's token (null: nobody is logged in). */
    var token: String? = null
    var lastPhone: String? = null
    var lastPhoneCode: String? = null
    val collectedIds = LinkedHashSet<Int>()
    val praisedIds = LinkedHashSet<Int>()
    val reportedIds = LinkedHashSet<Int>()
    val openedPackets = LinkedHashSet<Int>()
    val feedbacks = ArrayList<String>()
    val shares = ArrayList<Pair<Int, Int>>()
    val withdrawals = JsonArray()
    val contributions = JsonArray()
    /** The newest version number that api/version/check reports. */
    var latestVersion = 0
    var apkDownloads = 0
    private val weChatTokens = HashSet<String>()
    private var nextArticleId = 9001

    /** Every path asked for, in order; and the last app request's path and decrypted params. */
    val requests = CopyOnWriteArrayList<String>()
    @Volatile var lastPath: String? = null
    @Volatile var lastParams: Map<String, String> = emptyMap()

    init {
        reset()
    }

    @JvmOverloads
    fun start(port: Int = 18080): ApiServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { ex -> handle(ex) }
        server.start()
        http = server
        this.port = server.address.port
        reset()
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    @Synchronized
    fun reset() {
        data = JsonParser().parse(dataFile.readText().replace("{base}", baseUrl)).asJsonObject
        token = null; lastPhone = null; lastPhoneCode = null; apkDownloads = 0
        listOf(collectedIds, praisedIds, reportedIds, openedPackets, feedbacks, shares, weChatTokens, requests).forEach { it.clear() }
        while (withdrawals.size() > 0) withdrawals.remove(0)
        while (contributions.size() > 0) contributions.remove(0)
        latestVersion = data["version"].asJsonObject["versions"].asInt
        lastPath = null; lastParams = emptyMap()
    }

    /** Logs the data file's user in, as a finished phone or WeChat login would; returns the token. */
    @Synchronized
    fun login(): String = newToken()

    private val user get() = data["user"].asJsonObject
    private val balance get() = BigDecimal(user["profit_balance"].asString)

    private fun newToken() = "tk-${user["user_id"].asInt}-${System.nanoTime()}".also { token = it }

    // ---------------------------------------------------------------- routes

    private val routes: Map<String, Call.() -> JsonObject> = mapOf(
            "api/ad/config" to r { ok(obj("adConfig")) },
            "api/ad/activity" to r { ok(obj("activities")) },
            "api/app/audit" to r { ok(obj("audit")) },
            "api/books" to r { ok(obj("books")) },
            "api/title" to r { ok(obj("title")) },
            "api/inform" to r { ok(obj("inform")) },
            "api/set/content" to r { ok(obj("setContent")) },
            "api/customer/info" to r { ok(obj("customer")) },
            "api/share/open" to r { ok(obj("shareOpen")) },
            "api/publish" to r { ok(obj("publish")) },
            "api/contest" to r { ok(obj("contest")) },
            "api/progress/article" to r { ok(obj("progress")) },
            "api/transmit" to r { ok(obj("transmit")) },
            "api/card/center" to r { ok(wrap("list", data["cardCenter"])) },
            "api/seniority/list" to r { ok(wrap("list", data["seniority"])) },
            "api/article/types" to r { ok(wrap("data", data["articleTypes"])) },
            "api/article/list" to r { val c = int("catid"); page(visible().filter { c <= 0 || it["category_id"].asInt == c }) },
            "api/article/search" to r { search() },
            "api/article/rank" to r {
                if (str("type") !in listOf("day", "week", "month")) err(BAD_REQUEST, "排行类型错误")
                else page(visible().sortedByDescending { it["view_count"].asInt })
            },
            "api/article/detail" to r {
                article(int("articleid"))?.let { a ->
                    ok(wrap("data", a.deepCopy().also { it.addProperty("is_collect", if (a["article_id"].asInt in collectedIds) 1 else 0) }))
                } ?: err(NOT_FOUND, "文章不存在")
            },
            "api/article/praise" to r { need { onArticle { praisedIds.add(it); "点赞成功" } } },
            "api/article/report" to r { need { onArticle { reportedIds.add(it); "举报成功" } } },
            "api/article/collect" to r {
                need { onArticle { if (collectedIds.remove(it)) "已取消收藏" else { collectedIds.add(it); "收藏成功" } } }
            },
            "api/article/collected" to r { need { page(collectedIds.mapNotNull { article(it) }) } },
            "api/article/contribute" to r { need { page(contributions.map { it.asJsonObject }.reversed()) } },
            "api/collection/submit" to r { need { submitCollection() } },
            "api/dynamics/list" to r { ok(wrap("list", data["dynamics"].asJsonObject[str("type")] ?: JsonArray())) },
            "api/dynamics/content" to r {
                data["dyContents"].asJsonObject[str("z_id")]?.let { ok(it.asJsonObject.deepCopy()) } ?: err(NOT_FOUND, "内容不存在")
            },
            "api/feedback/submit" to r {
                if (str("content").isBlank()) err(BAD_REQUEST, "请填写反馈内容")
                else { feedbacks.add(str("content")); ok(msg = "反馈成功，感谢您的建议") }
            },
            "api/user/json" to r { need { userJson() } },
            "api/user/info" to r { need { ok(wrap("data", user.deepCopy()).also { it.add("first_user_id", user["first_user_id"]) }) } },
            "api/user/bind_teacher" to r { need { bindTeacher() } },
            "api/task/json" to r { need { taskJson() } },
            "api/invite/info" to r { need { invite() } },
            "api/apprentice/list" to r {
                need {
                    val list = apprentices()
                    pageOf(if (int("order") == 1) list.sortedByDescending { it["repost_total_commission"].asDouble } else list, "list")
                }
            },
            "api/income/info" to r { need { income() } },
            "api/income/withdraw" to r { need { withdraw() } },
            "api/package/detail" to r { need { pageOf(data["incomes"].asJsonArray.map { it.asJsonObject }.reversed(), "list") } },
            "api/card/list" to r {
                need {
                    val type = int("type")
                    ok(wrap("list", JsonArray().also { a -> data["cards"].asJsonArray.filter { type == 0 || it.asJsonObject["type"].asInt == type }.forEach { a.add(it) } }))
                }
            },
            "api/packet" to r {
                need {
                    val list = JsonArray()
                    data["packets"].asJsonArray.forEach { p ->
                        list.add(p.asJsonObject.deepCopy().also { it.addProperty("status", if (it["pack_id"].asInt in openedPackets) 1 else 0) })
                    }
                    ok(wrap("list", list))
                }
            },
            "api/packet/result" to r { need { openPacket() } },
            "api/share/data" to r { need { shareData() } },
            "api/version/check" to r {
                ok(obj("version").also { it.addProperty("versions", latestVersion); it.addProperty("url", baseUrl + APK_PATH) })
            },
            "api/login/send_code" to r { sendCode() },
            "api/login/mobile" to r { loginByPhone() },
            "api/login/bind_mobile" to r { need { bindPhone() } },
            "api/login/wechat" to r { loginByWeChat() },
            "api/login/bind_wechat" to r {
                need {
                    if (str("openid").isEmpty()) err(BAD_REQUEST, "微信授权失败")
                    else { setWeChatProfile(); ok(msg = "绑定成功") }
                }
            }
    )

    // ---------------------------------------------------------------- HTTP

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path.trimStart('/')
            requests.add(path)
            when {
                path == APK_PATH -> {
                    synchronized(this) { apkDownloads++ }
                    send(ex, 200, "application/vnd.android.package-archive", apkBytes())
                }
                path.startsWith("sns/") -> sendJson(ex, synchronized(this) { weChat(path, form(ex.requestURI.rawQuery)) })
                else -> {
                    val route = routes[path] ?: return send(ex, 404, "application/json", err(NOT_FOUND, "no such path").toString().toByteArray())
                    val params = decrypt(form(String(ex.requestBody.readBytes(), Charsets.UTF_8))["data"])
                    val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
                    val answer = synchronized(this) {
                        lastPath = path; lastParams = params ?: emptyMap()
                        val dateline = params?.get("dateline")?.toLongOrNull()
                        when {
                            params == null -> err(BAD_REQUEST, "参数解密失败")
                            params["channel"] != channel -> err(BAD_REQUEST, "渠道错误")
                            dateline == null || Math.abs(System.currentTimeMillis() / 1000 - dateline) > MAX_CLOCK_SKEW_SECONDS -> err(BAD_REQUEST, "请求已过期")
                            else -> route(Call(params, token != null && headers["token"] == token))
                        }
                    }
                    sendJson(ex, answer)
                }
            }
        } catch (e: Exception) {
            send(ex, 500, "text/plain", e.toString().toByteArray())
        }
    }

    private fun sendJson(ex: HttpExchange, body: JsonObject) = send(ex, 200, "application/json; charset=utf-8", body.toString().toByteArray())

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun form(text: String?): Map<String, String> = (text ?: "").split('&').filter { it.isNotEmpty() }.associate {
        val i = it.indexOf('=')
        if (i < 0) URLDecoder.decode(it, "UTF-8") to "" else URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(i + 1), "UTF-8")
    }

    /** Reverses ParamsEncryptor.encrypt and ParamEncoder.encode; null when the envelope is not ours. */
    fun decrypt(envelope: String?): Map<String, String>? = try {
        val bytes = Base64.getDecoder().decode(envelope)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val key = MessageDigest.getInstance("MD5").digest(secretKey.toByteArray(Charsets.UTF_8))
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(bytes, 0, 16))
        val json = JsonParser().parse(String(cipher.doFinal(bytes, 16, bytes.size - 16), Charsets.UTF_8)).asJsonObject
        json.entrySet().associate { it.key to it.value.asString }
    } catch (e: Exception) {
        null
    }

    private fun apkBytes(): ByteArray = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { it.putNextEntry(ZipEntry("AndroidManifest.xml")); it.write("stub apk".toByteArray()) }
    }.toByteArray()

    // ---------------------------------------------------------------- answers

    private fun r(block: Call.() -> JsonObject) = block

    private fun ok(body: JsonObject = JsonObject(), msg: String = "success") = body.also {
        it.addProperty("code", SUCCESS); if (msg != "success" || !it.has("msg")) it.addProperty("msg", msg)
    }

    private fun err(code: Int, msg: String) = JsonObject().also { it.addProperty("code", code); it.addProperty("msg", msg) }

    private fun obj(key: String) = data[key].asJsonObject.deepCopy()

    private fun wrap(key: String, value: JsonElement) = JsonObject().also { it.add(key, value.deepCopy()) }

    private fun Call.need(block: Call.() -> JsonObject) = if (login) block() else err(NOT_LOGIN, "请先登录")

    private fun Call.pageOf(list: List<JsonObject>, key: String): JsonObject {
        val size = data["pageSize"].asInt
        val from = (maxOf(int("page"), 1) - 1) * size
        return ok(wrap(key, JsonArray().also { a -> list.drop(from).take(size).forEach { a.add(it) } }))
    }

    private fun Call.page(list: List<JsonObject>) = pageOf(list, "data")

    private fun Call.search() = if (str("word").isBlank()) err(BAD_REQUEST, "请输入关键词")
    else page(visible().filter { it["title"].asString.contains(str("word")) })

    private fun articles() = data["articles"].asJsonArray.map { it.asJsonObject } + contributions.map { it.asJsonObject }

    private fun visible() = data["articles"].asJsonArray.map { it.asJsonObject }.filter { it["article_id"].asInt !in reportedIds }

    private fun article(id: Int) = articles().firstOrNull { it["article_id"].asInt == id }

    private fun Call.onArticle(action: (Int) -> String): JsonObject {
        val id = int("article_id")
        return if (article(id) == null) err(NOT_FOUND, "文章不存在") else ok(msg = action(id))
    }

    private fun Call.submitCollection(): JsonObject {
        val url = str("c_url")
        if (!url.startsWith("http")) return err(BAD_REQUEST, "请打开要投稿的文章")
        contributions.add(JsonObject().also {
            it.addProperty("article_id", nextArticleId++); it.addProperty("title", url); it.addProperty("category_id", 0)
            it.addProperty("content_type", 4); it.addProperty("frame_url", url); it.addProperty("content", "")
            it.addProperty("cover_picture", ""); it.addProperty("money_view_user", "0.000"); it.addProperty("view_count", 0)
            it.addProperty("article_type", int("article_type"))
        })
        return ok(msg = "投稿成功")
    }

    private fun apprentices() = data["users"].asJsonArray.map { it.asJsonObject }.filter { it["teacher"].asInt == user["user_id"].asInt }

    private fun userJson(): JsonObject {
        val body = JsonObject()
        for (k in listOf("first_user_id", "count_income", "count_invite", "describe_zs", "describe_yk", "describe_ts", "describe_fc",
                "activity_type", "progress_type", "transmit_type", "pachira_macrocarpa_type", "progress_msg", "transmit_msg", "pachira_msg")) {
            body.add(k, user[k])
        }
        body.addProperty("count_invite", apprentices().size)
        body.add("data", user.deepCopy())
        body.add("deposit", JsonArray().also { a -> withdrawals.reversed().forEach { w -> a.add(w.asJsonObject["deposit"]) }; a.addAll(data["deposits"].asJsonArray) })
        return ok(body)
    }

    private fun Call.bindTeacher(): JsonObject {
        val id = str("first_id").trim()
        if (user["first_user_id"].asString.isNotEmpty()) return err(BAD_TEACHER, "已绑定师父")
        if (id == user["user_id"].asString || data["users"].asJsonArray.none { it.asJsonObject["user_id"].asString == id }) {
            return err(BAD_TEACHER, "师傅ID不存在")
        }
        user.addProperty("first_user_id", id)
        return ok(msg = "绑定成功")
    }

    private fun taskJson(): JsonObject {
        val task = obj("task")
        // A section missing from the data stays out of the answer.
        task["bind_teacher_bonus"]?.asJsonObject?.add("user_data", JsonObject().also {
            it.addProperty("is_bind", if (user["first_user_id"].asString.isEmpty()) 0 else 1)
        })
        task["withdraw_prize"]?.asJsonObject?.add("user_data", JsonObject().also {
            it.addProperty("profit_balance", balance); it.addProperty("share_profit_rate", data["income"].asJsonObject["share_profit_rate"].asDouble)
            it.addProperty("total_profit", user["profit_total"].asString); it.addProperty("total_share_profit", user["count_income"].asString)
        })
        task["effect_apprentice_prize"]?.asJsonObject?.get("user_data")?.let { countApprentices(it.asJsonObject, "total_apprentice_count") }
        return ok(wrap("data", task))
    }

    private fun invite(): JsonObject {
        val body = obj("invite")
        countApprentices(body, "list")
        return ok(body)
    }

    /** The user's apprentices counted into [body]: all of them under [totalKey], those who earned something as effective. */
    private fun countApprentices(body: JsonObject, totalKey: String) = apprentices().let { list ->
        body.addProperty(totalKey, list.size)
        body.addProperty("effective_apprentice_count", list.count { it["repost_total_commission"].asDouble > 0 })
    }

    private fun income(): JsonObject {
        val body = obj("income")
        body.addProperty("profit_balance", balance)
        body.addProperty("profit_total", BigDecimal(user["profit_total"].asString))
        body.addProperty("all_money", withdrawals.fold(BigDecimal.ZERO) { s, w -> s + BigDecimal(w.asJsonObject["money"].asString) })
        return ok(body)
    }

    private fun Call.withdraw(): JsonObject {
        val money = BigDecimal(int("money"))
        val voucher = int("my_voucherid")
        val cards = data["cards"].asJsonArray
        val card = cards.firstOrNull { it.asJsonObject["my_voucherid"].asInt == voucher }
        if (money.signum() <= 0) return err(BAD_REQUEST, "请选择提现金额")
        if (voucher != 0 && card == null) return err(NOT_FOUND, "提现卡不存在")
        if (balance < money) return err(BALANCE_LOW, "余额不足")
        user.addProperty("profit_balance", (balance - money).setScale(2).toPlainString())
        card?.let { cards.remove(it) }
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())
        withdrawals.add(JsonObject().also {
            it.addProperty("money", money.setScale(2).toPlainString()); it.addProperty("status", "审核中"); it.addProperty("create_time", time)
            it.add("deposit", JsonObject().also { d ->
                d.add("outer_name", user["wechat_nick_name"]); d.addProperty("money", money.setScale(2).toPlainString()); d.add("head_avatar", user["head_avatar"])
            })
        })
        return ok(JsonObject().also { it.addProperty("profit_balance", balance) }, "提现申请已提交")
    }

    private fun Call.openPacket(): JsonObject {
        val id = int("pack_id")
        val packet = data["packets"].asJsonArray.map { it.asJsonObject }.firstOrNull { it["pack_id"].asInt == id }
                ?: return err(NOT_FOUND, "红包不存在")
        if (!openedPackets.add(id)) return err(BAD_REQUEST, "红包已领取")
        addToBalance(packet["money"].asString)
        return ok(JsonObject().also { it.add("money", packet["money"]) }, "领取成功")
    }

    private fun addToBalance(money: String) {
        user.addProperty("profit_balance", (balance + BigDecimal(money)).toPlainString())
        user.addProperty("profit_total", (BigDecimal(user["profit_total"].asString) + BigDecimal(money)).toPlainString())
    }

    private fun Call.shareData(): JsonObject {
        val a = article(int("article_id")) ?: return err(NOT_FOUND, "文章不存在")
        shares.add(a["article_id"].asInt to int("share_type"))
        val share = data["share"]?.asJsonObject?.deepCopy() ?: return ok()  // no share data for the article
        share.addProperty("url", share["url"].asString + a["article_id"].asInt)
        share.add("title", a["title"])
        return ok(wrap("share_data", share))
    }

    private fun Call.sendCode(): JsonObject {
        val mobile = str("mobile")
        if (!Regex("1\\d{10}").matches(mobile)) return err(BAD_REQUEST, "手机号格式错误")
        if (int("type") == 1 && phoneUsedByOther(mobile)) return err(PHONE_USED, "该手机号已被绑定")
        lastPhone = mobile
        lastPhoneCode = String.format("%06d", Random().nextInt(1000000))
        return ok(msg = "验证码已发送")
    }

    private fun phoneUsedByOther(mobile: String) = data["users"].asJsonArray.any { it.asJsonObject["mobile"].asString == mobile }

    private fun Call.codeMatches() = lastPhoneCode != null && str("mobile") == lastPhone && str("code") == lastPhoneCode

    private fun Call.loginByPhone(): JsonObject {
        if (!codeMatches()) return err(WRONG_CODE, "验证码错误")
        if (phoneUsedByOther(str("mobile"))) return err(PHONE_USED, "该手机号已被其他账号使用")
        lastPhoneCode = null
        user.addProperty("mobile", str("mobile"))
        return ok(loginAnswer())
    }

    private fun Call.bindPhone(): JsonObject {
        if (!codeMatches()) return err(WRONG_CODE, "验证码错误")
        if (phoneUsedByOther(str("mobile"))) return err(PHONE_USED, "该手机号已被绑定")
        lastPhoneCode = null
        user.addProperty("mobile", str("mobile"))
        return ok(msg = "绑定成功")
    }

    private fun Call.loginByWeChat(): JsonObject {
        if (str("openid").isEmpty()) return err(BAD_REQUEST, "微信授权失败")
        setWeChatProfile()
        val invite = str("invite_code")
        if (invite.isNotEmpty() && user["first_user_id"].asString.isEmpty() && data["users"].asJsonArray.any { it.asJsonObject["user_id"].asString == invite }) {
            user.addProperty("first_user_id", invite)
        }
        return ok(loginAnswer())
    }

    private fun Call.setWeChatProfile() {
        user.addProperty("wechat_nick_name", str("nickname"))
        user.addProperty("head_avatar", str("headimgurl"))
    }

    private fun loginAnswer() = JsonObject().also {
        it.addProperty("token", newToken())
        it.addProperty("is_bind_mobile", if (user["mobile"].asString.isEmpty()) 0 else 1)
        it.add("must_bind_mobile", data["wechat"].asJsonObject["must_bind_mobile"])
    }

    // ---------------------------------------------------------------- WeChat OAuth

    private fun weChat(path: String, q: Map<String, String>): JsonObject {
        val wx = data["wechat"].asJsonObject
        // Only the token exchange and the user-info paths are served; every other sns path gets
        // 40066, including sns/oauth2/refresh_token, which WeChat serves. So the refresh_token
        // handed out below cannot be used. sns/userinfo returns only openid, nickname, sex,
        // headimgurl and unionid, copied from data.json's wechat object, while WeChat's answer
        // also carries province, city, country and privilege.
        return when (path) {
            "sns/oauth2/access_token" ->
                if (q["code"].isNullOrEmpty() || q["appid"].isNullOrEmpty() || q["grant_type"] != "authorization_code") wxErr(40029, "invalid code")
                else JsonObject().also {
                    // The token is built from the code, so a repeated code gives the same token
                    // string. WeChat issues a fresh opaque token instead.
                    val at = "wxat-" + q["code"]
                    weChatTokens.add(at)
                    // expires_in says 7200 seconds, as WeChat's does, but nothing here ever
                    // expires a token. It stays in weChatTokens, and sns/userinfo keeps accepting
                    // it, until reset() clears the set.
                    it.addProperty("access_token", at); it.addProperty("expires_in", 7200); it.addProperty("refresh_token", "wxrt-" + q["code"])
                    // The openid and unionid always come from data.json's wechat object, whatever
                    // the code was, so every code signs in the same WeChat account. sns/userinfo
                    // accepts only that openid, paired with a token issued here.
                    it.add("openid", wx["openid"]); it.addProperty("scope", "snsapi_userinfo"); it.add("unionid", wx["unionid"])
                }
            "sns/userinfo" ->
                if (q["access_token"] !in weChatTokens || q["openid"] != wx["openid"].asString) wxErr(40001, "invalid credential, access_token is invalid")
                else JsonObject().also { for (k in listOf("openid", "nickname", "sex", "headimgurl", "unionid")) it.add(k, wx[k]) }
            else -> wxErr(40066, "invalid url")
        }
    }

    private fun wxErr(code: Int, msg: String) = JsonObject().also { it.addProperty("errcode", code); it.addProperty("errmsg", msg) }
}
