/*
 * Wraps each remote endpoint of ApiService in a method that returns an RxJava Observable of a
 * response model. Each method gets the shared service from getService and turns its arguments into
 * a list of KeyValue string pairs. It passes that list through RequestSigner.instance.sign and
 * encrypts the signed list with AppConfig.getSecretKey() via ParamsEncryptor.encrypt. The result
 * goes, with AppConfig.getRequestHeader(), to the service method of the same name. The only shared
 * state is the service field, built on first use and reused by all later calls. When the service
 * or its call yields null, the method returns an Observable of one default-constructed model of
 * the expected type.
 */
package com.jalvinor.presenter.repository

import com.jalvinor.base.BaseApplication
import com.jalvinor.base.config.AppConfig
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.util.RequestSigner
import com.jalvinor.presenter.modle.AdConfigModle
import com.jalvinor.presenter.modle.ApprenticeModle
import com.jalvinor.presenter.modle.ArticleDetailModle
import com.jalvinor.presenter.modle.ArticleModle
import com.jalvinor.presenter.modle.ArticleTypeModle
import com.jalvinor.presenter.modle.AuditModle
import com.jalvinor.presenter.modle.BooksModle
import com.jalvinor.presenter.modle.CardModle
import com.jalvinor.presenter.modle.ContestModle
import com.jalvinor.presenter.modle.CustomerModle
import com.jalvinor.presenter.modle.DyContentModle
import com.jalvinor.presenter.modle.DynamicsModle
import com.jalvinor.presenter.modle.IncomeModle
import com.jalvinor.presenter.modle.IncomeRecordModle
import com.jalvinor.presenter.modle.IncomeRecordModle2
import com.jalvinor.presenter.modle.IncomeResultModle
import com.jalvinor.presenter.modle.InformModle
import com.jalvinor.presenter.modle.InviteModle
import com.jalvinor.presenter.modle.PackageDetalModle
import com.jalvinor.presenter.modle.PacketModle
import com.jalvinor.presenter.modle.PacketResultModle
import com.jalvinor.presenter.modle.ProgressArtiveModle
import com.jalvinor.presenter.modle.PublishModle
import com.jalvinor.presenter.modle.SeniorityModle
import com.jalvinor.presenter.modle.SetContentModle
import com.jalvinor.presenter.modle.ShareLogoModle
import com.jalvinor.presenter.modle.ShareModle
import com.jalvinor.presenter.modle.ShareOpenModle
import com.jalvinor.presenter.modle.SignModle
import com.jalvinor.presenter.modle.TaskJsonModle
import com.jalvinor.presenter.modle.TitleModle
import com.jalvinor.presenter.modle.TransmitModle
import com.jalvinor.presenter.modle.UserInfoModile
import com.jalvinor.presenter.modle.UserJsonModle
import com.jalvinor.presenter.modle.WithDrawModle
import com.jalvinor.utils.crypto.ParamsEncryptor
import com.jalvinor.utils.entity.KeyValue
import com.jalvinor.utils.net.NetClient

import io.reactivex.Observable

import org.json.JSONObject

/**
 * A Kotlin object has one instance per process, so the cached service and every request method are
 * shared across all callers and threads.
 */
object ApiRepository {
    /**
     * Volatile lets a thread that sees a non-null reference in the unlocked check also see the
     * fully built service, not a partly published one.
     */
    @Volatile
    private var service: ApiService? = null

    // Lazily creates the API service with double-checked locking.
    private fun getService(): ApiService? {
        // This is the fast path: once the service is built, it is returned without taking the
        // lock.
        if (service == null) {
            // Locks on the ApiService class object, so any other code that synchronizes on that
            // same object contends with this block.
            synchronized(ApiService::class.java) {
                // Two threads can both pass the first check. Only the one that enters the lock
                // first builds the client; the second finds the field set and skips building.
                if (service == null) {
                    // The context and base URL are read only here, at first use, so later changes
                    // to AppConfig.getBaseUrl() do not reach the cached service. If build or
                    // create throws, the field stays null and the exception reaches the calling
                    // request method, so the next call tries again.
                    service = NetClient.getInstance().build(BaseApplication.getContext(), AppConfig.getBaseUrl())
                            .create(ApiService::class.java)
                }
            }
        }
        // Returns the nullable field. Each request method guards it with ?.let and falls back to a
        // default model when it is null.
        return service
    }

    /**
     * Sends no request-specific keys: the signer gets an empty mutable list. The result type is
     * shared with getAdActivities.
     */
    fun getAdConfig(): Observable<AdConfigModle> {
        // The block runs only when a service exists; a null service goes straight to the fallback
        // at the end of the method.
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            // let is inline, so this return leaves getAdConfig itself, and the fallback line runs
            // only when the service method returns null. Exceptions thrown by sign or encrypt are
            // raised here, at call time, not delivered through the Observable.
            s.getAdConfig(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        // Observable.just emits this single default model and then completes without onError. A
        // subscriber's error handler is therefore not called for a missing service, and callers
        // must tell an empty model from real data.
        return Observable.just(AdConfigModle())
    }

    /**
     * An empty parameter list is signed and encrypted just as in getAdConfig; the answer or the
     * fallback is a TaskJsonModle.
     */
    fun getTaskJson(): Observable<TaskJsonModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            s.getTaskJson(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(TaskJsonModle())
    }

    /**
     * getShareLogo and getShareLogoAlt send identical empty parameters and share the
     * ShareLogoModle fallback. The result type alone does not show which endpoint answered.
     */
    fun getShareLogo(): Observable<ShareLogoModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            s.getShareLogo(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(ShareLogoModle())
    }

    /**
     * Differs from getShareLogo only in the service method called.
     */
    fun getShareLogoAlt(): Observable<ShareLogoModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            s.getShareLogoAlt(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(ShareLogoModle())
    }

    /**
     * The fallback AuditModle carries whatever its no-argument constructor sets, and that is what
     * callers read when no service exists.
     */
    fun getAudit(): Observable<AuditModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            s.getAudit(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(AuditModle())
    }

    /**
     * articleType is sent as its decimal string under article_type, so 2 becomes "2".
     * submitCollection uses the same key.
     */
    fun getArticleType(articleType: Int): Observable<ArticleTypeModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("article_type", articleType.toString())
                    )
            )
            s.getArticleType(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(ArticleTypeModle())
    }

    /**
     * Sends two keys, catid then page, both converted from Int. catId 5 and page 1 give "5" and
     * "1". Zero or negative values pass through with no check here.
     */
    fun getArticlesByCategory(catId: Int, page: Int): Observable<ArticleModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("catid", catId.toString()),
                            KeyValue("page", page.toString())
                    )
            )
            s.getArticlesByCategory(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(ArticleModle())
    }

    /**
     * word is signed exactly as given, including an empty or blank string; nothing trims it or
     * limits its length first.
     */
    fun searchArticles(word: String, page: Int): Observable<ArticleModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("word", word),
                            KeyValue("page", page.toString())
                    )
            )
            s.searchArticles(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(ArticleModle())
    }

    /**
     * Unlike getDynamics, type here is a String sent unchanged; only page goes through toString.
     */
    fun getArticlesByType(type: String, page: Int): Observable<ArticleModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("type", type),
                            KeyValue("page", page.toString())
                    )
            )
            s.getArticlesByType(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(ArticleModle())
    }

    /**
     * Builds the same word and page list as searchArticles but calls searchArticlesV2. Both fall
     * back to an empty ArticleModle.
     */
    fun searchArticlesV2(word: String, page: Int): Observable<ArticleModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("word", word),
                            KeyValue("page", page.toString())
                    )
            )
            s.searchArticlesV2(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(ArticleModle())
    }

    /**
     * The key is articleid, with no underscore. getShare, praiseArticle, collectArticle and
     * reportArticle send article_id instead, and each spelling goes to the service as written.
     */
    fun getArticleDetail(articleId: Int): Observable<ArticleDetailModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("articleid", articleId.toString())
                    )
            )
            s.getArticleDetail(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(ArticleDetailModle())
    }

    /**
     * type is an Int here, converted with toString, while getArticlesByType, getIncomeRecords,
     * getSeniority and getCardByType take it as a String under the same key.
     */
    fun getDynamics(type: Int): Observable<DynamicsModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("type", type.toString())
                    )
            )
            s.getDynamics(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(DynamicsModle())
    }

    /**
     * zId is sent as its decimal string under z_id.
     */
    fun getDyContent(zId: Int): Observable<DyContentModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("z_id", zId.toString())
                    )
            )
            s.getDyContent(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(DyContentModle())
    }

    /**
     * All three free-text fields are signed unvalidated, so an empty title, content or phone still
     * goes out as an empty string.
     */
    fun submitFeedback(title: String, content: String, phone: String): Observable<BaseModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("title", title),
                            KeyValue("content", content),
                            KeyValue("phone", phone)
                    )
            )
            s.submitFeedback(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        // With no service, the feedback call yields a default BaseModle rather than an error.
        return Observable.just(BaseModle())
    }

    /**
     * A no-argument request whose result or fallback is a CustomerModle.
     */
    fun getCustomer(): Observable<CustomerModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            s.getCustomer(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(CustomerModle())
    }

    /**
     * A no-argument request; the fallback is a default UserJsonModle.
     */
    fun getUserJson(): Observable<UserJsonModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            s.getUserJson(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(UserJsonModle())
    }

    /**
     * type is passed unchanged and page is converted from Int. getIncomeRecords2 takes only a page
     * and answers with a different model type.
     */
    fun getIncomeRecords(type: String, page: Int): Observable<IncomeRecordModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("type", type),
                            KeyValue("page", page.toString())
                    )
            )
            s.getIncomeRecords(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(IncomeRecordModle())
    }

    /**
     * Sends a single key, type, taken unchanged from the String argument.
     */
    fun getSeniority(type: String): Observable<SeniorityModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("type", type)
                    )
            )
            s.getSeniority(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(SeniorityModle())
    }

    /**
     * Signs an empty list; the fallback is the default of the same user-info model type.
     */
    fun getUserInfo(): Observable<UserInfoModile> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            s.getUserInfo(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(UserInfoModile())
    }

    /**
     * All three Ints become decimal strings: money 100, type 1 and myVoucherId 0 give money="100",
     * type="1" and my_voucherid="0". This method sends 0 like any other value.
     */
    fun getIncomeResult(money: Int, type: Int, myVoucherId: Int): Observable<IncomeResultModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("money", money.toString()),
                            KeyValue("type", type.toString()),
                            KeyValue("my_voucherid", myVoucherId.toString())
                    )
            )
            s.getIncomeResult(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(IncomeResultModle())
    }

    /**
     * Signs type unchanged and page as a decimal string; page 2 goes out as "2".
     */
    fun getWithDraw(type: String, page: Int): Observable<WithDrawModle> {
        val params = JSONObject()
        params.put("type", type)
        params.put("page", page)
        params.put("channel", AppConfig.getChannel())
        getService()?.let { s ->
            val reqParams = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("type", type),
                            KeyValue("page", page.toString())
                    )
            )
            s.getWithDraw(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(reqParams, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(WithDrawModle())
    }

    /**
     * Signs an empty list; the answer or fallback is an IncomeModle.
     */
    fun getIncome(): Observable<IncomeModle> {
        val data = JSONObject()
        data.put("channel", AppConfig.getChannel())
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            s.getIncome(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(IncomeModle())
    }

    /**
     * firstId goes under first_id exactly as passed; an empty or blank value is not rejected here.
     */
    fun bindFirstId(firstId: String): Observable<BaseModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("first_id", firstId)
                    )
            )
            s.bindFirstId(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(BaseModle())
    }

    /**
     * A no-argument request with an InviteModle result.
     */
    fun getInvite(): Observable<InviteModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            s.getInvite(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(InviteModle())
    }

    /**
     * Sends page first and then order, both as decimal strings, so page 1 with order 0 gives "1"
     * and "0".
     */
    fun getApprentices(page: Int, order: Int): Observable<ApprenticeModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("page", page.toString()),
                            KeyValue("order", order.toString())
                    )
            )
            s.getApprentices(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(ApprenticeModle())
    }

    /**
     * A no-argument request; the fallback is a default InformModle.
     */
    fun getInform(): Observable<InformModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            s.getInform(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(InformModle())
    }

    /**
     * Signs an empty list and returns a SetContentModle or its default.
     */
    fun getSetContent(): Observable<SetContentModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            s.getSetContent(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(SetContentModle())
    }

    /**
     * A no-argument request with a TitleModle result.
     */
    fun getTitle(): Observable<TitleModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            s.getTitle(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(TitleModle())
    }

    /**
     * The activities list, a separate service method from getAdConfig, with the same model type and
     * the same empty fallback.
     */
    fun getAdActivities(): Observable<AdConfigModle> {
        // When it falls back, this returns the same default AdConfigModle as getAdConfig, so the
        // two fallbacks cannot be told apart.
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            s.getAdActivities(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(AdConfigModle())
    }

    /**
     * A no-argument request whose fallback is a default ContestModle.
     */
    fun getContest(): Observable<ContestModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            s.getContest(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(ContestModle())
    }

    /**
     * Signs an empty list; the result type is PacketModle.
     */
    fun getPacket(): Observable<PacketModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            s.getPacket(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(PacketModle())
    }

    /**
     * packId is sent as its decimal string under pack_id; the reply is a PacketResultModle.
     */
    fun getPacketResult(packId: Int): Observable<PacketResultModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("pack_id", packId.toString())
                    )
            )
            s.getPacketResult(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(PacketResultModle())
    }

    /**
     * Has no parameters and a BaseModle result. fetchBase has the same shape but calls a different
     * service method.
     */
    fun requestBase(): Observable<BaseModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            s.requestBase(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(BaseModle())
    }

    /**
     * The single page key is converted from Int, so page 3 is sent as "3".
     */
    fun getPackageDetail(page: Int): Observable<PackageDetalModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("page", page.toString())
                    )
            )
            s.getPackageDetail(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(PackageDetalModle())
    }

    /**
     * A no-argument request returning the progress-article model or its default.
     */
    fun getProgressArticle(): Observable<ProgressArtiveModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            s.getProgressArticle(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(ProgressArtiveModle())
    }

    /**
     * Signs an empty list and returns a TransmitModle or its default.
     */
    fun getTransmit(): Observable<TransmitModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            s.getTransmit(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(TransmitModle())
    }

    /**
     * getCard and getCardByType both answer with CardModle; only getCardByType sends a key.
     */
    fun getCard(): Observable<CardModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            s.getCard(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(CardModle())
    }

    /**
     * type is sent unchanged under the key type.
     */
    fun getCardByType(type: String): Observable<CardModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("type", type)
                    )
            )
            s.getCardByType(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(CardModle())
    }

    /**
     * Sends id as its decimal string under the key id; the result is a generic BaseModle.
     */
    fun requestById(id: Int): Observable<BaseModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("id", id.toString())
                    )
            )
            s.requestById(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(BaseModle())
    }

    /**
     * Same shape as requestBase: empty list, BaseModle result, default on a missing service.
     */
    fun fetchBase(): Observable<BaseModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            s.fetchBase(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(BaseModle())
    }

    /**
     * A no-argument request with a SignModle result.
     */
    fun getSign(): Observable<SignModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            s.getSign(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(SignModle())
    }

    /**
     * Signs an empty list; the fallback is a default ShareOpenModle.
     */
    fun getShareOpen(): Observable<ShareOpenModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            s.getShareOpen(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(ShareOpenModle())
    }

    /**
     * articleId and shareType become strings under article_id and share_type, so 42 and 1 give
     * "42" and "1".
     */
    fun getShare(articleId: Int, shareType: Int): Observable<ShareModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("article_id", articleId.toString()),
                            KeyValue("share_type", shareType.toString())
                    )
            )
            s.getShare(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(ShareModle())
    }

    /**
     * A no-argument request whose fallback is a default PublishModle.
     */
    fun getPublish(): Observable<PublishModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            s.getPublish(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(PublishModle())
    }

    /**
     * cUrl is sent unchanged under c_url with no format check. articleType is converted from Int
     * under the key getArticleType also uses.
     */
    fun submitCollection(cUrl: String, articleType: Int): Observable<BaseModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("c_url", cUrl),
                            KeyValue("article_type", articleType.toString())
                    )
            )
            s.submitCollection(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(BaseModle())
    }

    /**
     * getArticlesPage and getArticlesByPage both take only a page and return ArticleModle, but
     * they call different service methods.
     */
    fun getArticlesPage(page: Int): Observable<ArticleModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("page", page.toString())
                    )
            )
            s.getArticlesPage(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(ArticleModle())
    }

    /**
     * praiseArticle, collectArticle and reportArticle build the same one-key list under
     * article_id. They differ only in the service method called.
     */
    fun praiseArticle(articleId: Int): Observable<BaseModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("article_id", articleId.toString())
                    )
            )
            s.praiseArticle(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(BaseModle())
    }

    /**
     * Uses the same list as praiseArticle and calls collectArticle on the service.
     */
    fun collectArticle(articleId: Int): Observable<BaseModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("article_id", articleId.toString())
                    )
            )
            s.collectArticle(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(BaseModle())
    }

    /**
     * Uses the same list as praiseArticle and calls reportArticle on the service.
     */
    fun reportArticle(articleId: Int): Observable<BaseModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("article_id", articleId.toString())
                    )
            )
            s.reportArticle(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(BaseModle())
    }

    /**
     * The single page key is converted from Int; the reply type matches getArticlesPage.
     */
    fun getArticlesByPage(page: Int): Observable<ArticleModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("page", page.toString())
                    )
            )
            s.getArticlesByPage(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(ArticleModle())
    }

    /**
     * Takes only a page, with no type key, and answers with IncomeRecordModle2 rather than the
     * model getIncomeRecords returns.
     */
    fun getIncomeRecords2(page: Int): Observable<IncomeRecordModle2> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(
                    mutableListOf(
                            KeyValue("page", page.toString())
                    )
            )
            s.getIncomeRecords2(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(IncomeRecordModle2())
    }

    /**
     * The last no-argument request: it signs an empty list, and with no service it emits a default
     * BooksModle.
     */
    fun getBooks(): Observable<BooksModle> {
        getService()?.let { s ->
            val params = RequestSigner.instance.sign(mutableListOf())
            s.getBooks(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))?.let { return it }
        }
        return Observable.just(BooksModle())
    }
}
