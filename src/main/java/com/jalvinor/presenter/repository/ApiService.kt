/*
 * Declares the app's server calls for Retrofit: each method becomes a form-encoded POST to its
 * relative path, sends the given map as request headers and the prepared string as the single data
 * field, and returns an RxJava Observable of the parsed response class. Nothing here builds
 * headers, signs, encrypts or schedules; callers supply both arguments and pick threads (the
 * screens here subscribe on Schedulers.io() and observe on the main thread). Retrofit's Observable
 * is cold, so no request goes out until subscription and each new subscription sends the request
 * again. Several paths share one response class, so changing such a class changes how all of them
 * are read.
 */
package com.jalvinor.presenter.repository

import com.jalvinor.base.modle.BaseModle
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
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * The app server's endpoints. Every call is a form POST with AppConfig.getRequestHeader() as headers and
 * one field, "data": the signed parameters encrypted by ParamsEncryptor.
 */
interface ApiService {
    /**
     * Same response class as getAdActivities (api/ad/activity), so a change to AdConfigModle
     * affects how both paths are read.
     */
    @FormUrlEncoded @POST("api/ad/config")
    fun getAdConfig(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<AdConfigModle>

    @FormUrlEncoded @POST("api/task/json")
    fun getTaskJson(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<TaskJsonModle>

    /**
     * getShareLogo and getShareLogoAlt differ only in path, logo versus logo2; both replies are
     * read into ShareLogoModle.
     */
    @FormUrlEncoded @POST("api/share/logo")
    fun getShareLogo(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<ShareLogoModle>

    @FormUrlEncoded @POST("api/share/logo2")
    fun getShareLogoAlt(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<ShareLogoModle>

    @FormUrlEncoded @POST("api/app/audit")
    fun getAudit(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<AuditModle>

    @FormUrlEncoded @POST("api/article/types")
    fun getArticleType(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<ArticleTypeModle>

    /**
     * This call, the three below it, getArticlesPage and getArticlesByPage all parse into
     * ArticleModle; ColloctListActivity takes its data list and drops null entries before display.
     */
    @FormUrlEncoded @POST("api/article/list")
    fun getArticlesByCategory(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<ArticleModle>

    @FormUrlEncoded @POST("api/article/search")
    fun searchArticles(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<ArticleModle>

    /**
     * Named getArticlesByType, but its path is api/article/rank.
     */
    @FormUrlEncoded @POST("api/article/rank")
    fun getArticlesByType(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<ArticleModle>

    @FormUrlEncoded @POST("api/article/search2")
    fun searchArticlesV2(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<ArticleModle>

    /**
     * A single article's detail comes back as ArticleDetailModle, a different class from the list
     * replies above.
     */
    @FormUrlEncoded @POST("api/article/detail")
    fun getArticleDetail(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<ArticleDetailModle>

    @FormUrlEncoded @POST("api/dynamics/list")
    fun getDynamics(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<DynamicsModle>

    @FormUrlEncoded @POST("api/dynamics/content")
    fun getDyContent(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<DyContentModle>

    /**
     * Returns the bare BaseModle, as do bindFirstId, requestBase, requestById, fetchBase,
     * submitCollection, praiseArticle, collectArticle and reportArticle; these calls yield no
     * payload class of their own, only what BaseModle itself holds.
     */
    @FormUrlEncoded @POST("api/feedback/submit")
    fun submitFeedback(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<BaseModle>

    @FormUrlEncoded @POST("api/customer/info")
    fun getCustomer(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<CustomerModle>

    /**
     * getUserJson (user/json) and getUserInfo (user/info) are separate paths read into separate
     * classes, UserJsonModle and UserInfoModile.
     */
    @FormUrlEncoded @POST("api/user/json")
    fun getUserJson(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<UserJsonModle>

    /**
     * IncomeRecordModle here and IncomeRecordModle2 for records2 are distinct classes, so the two
     * record paths are parsed independently.
     */
    @FormUrlEncoded @POST("api/income/records")
    fun getIncomeRecords(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<IncomeRecordModle>

    @FormUrlEncoded @POST("api/seniority/list")
    fun getSeniority(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<SeniorityModle>

    @FormUrlEncoded @POST("api/user/info")
    fun getUserInfo(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<UserInfoModile>

    /**
     * Its path is api/income/withdraw; the reply is read as IncomeResultModle.
     */
    @FormUrlEncoded @POST("api/income/withdraw")
    fun getIncomeResult(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<IncomeResultModle>

    /**
     * The reply is a WithDrawModle whose list holds ListBean rows with money, status and
     * create_time.
     */
    @FormUrlEncoded @POST("api/withdraw/list")
    fun getWithDraw(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<WithDrawModle>

    @FormUrlEncoded @POST("api/income/info")
    fun getIncome(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<IncomeModle>

    /**
     * Named bindFirstId; posts to api/user/bind_teacher and reads back only a BaseModle.
     */
    @FormUrlEncoded @POST("api/user/bind_teacher")
    fun bindFirstId(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<BaseModle>

    @FormUrlEncoded @POST("api/invite/info")
    fun getInvite(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<InviteModle>

    @FormUrlEncoded @POST("api/apprentice/list")
    fun getApprentices(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<ApprenticeModle>

    @FormUrlEncoded @POST("api/inform")
    fun getInform(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<InformModle>

    @FormUrlEncoded @POST("api/set/content")
    fun getSetContent(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<SetContentModle>

    @FormUrlEncoded @POST("api/title")
    fun getTitle(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<TitleModle>

    @FormUrlEncoded @POST("api/ad/activity")
    fun getAdActivities(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<AdConfigModle>

    /**
     * ContestModle, ProgressArtiveModle and TransmitModle each expose title and content, which the
     * EventActivity subclasses display.
     */
    @FormUrlEncoded @POST("api/contest")
    fun getContest(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<ContestModle>

    /**
     * getPacket and getPacketResult use separate paths and separate classes, PacketModle and
     * PacketResultModle.
     */
    @FormUrlEncoded @POST("api/packet")
    fun getPacket(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<PacketModle>

    @FormUrlEncoded @POST("api/packet/result")
    fun getPacketResult(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<PacketResultModle>

    /**
     * requestBase, requestById and fetchBase post to three different base/ paths yet all read a
     * plain BaseModle.
     */
    @FormUrlEncoded @POST("api/base/request")
    fun requestBase(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<BaseModle>

    @FormUrlEncoded @POST("api/package/detail")
    fun getPackageDetail(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<PackageDetalModle>

    @FormUrlEncoded @POST("api/progress/article")
    fun getProgressArticle(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<ProgressArtiveModle>

    @FormUrlEncoded @POST("api/transmit")
    fun getTransmit(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<TransmitModle>

    /**
     * getCard and getCardByType share CardModle; CardCenterActivity passes modle.list straight to
     * its adapter.
     */
    @FormUrlEncoded @POST("api/card/center")
    fun getCard(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<CardModle>

    @FormUrlEncoded @POST("api/card/list")
    fun getCardByType(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<CardModle>

    @FormUrlEncoded @POST("api/base/by_id")
    fun requestById(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<BaseModle>

    @FormUrlEncoded @POST("api/base/fetch")
    fun fetchBase(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<BaseModle>

    @FormUrlEncoded @POST("api/sign")
    fun getSign(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<SignModle>

    /**
     * share/open and share/data are read into ShareOpenModle and ShareModle respectively.
     */
    @FormUrlEncoded @POST("api/share/open")
    fun getShareOpen(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<ShareOpenModle>

    @FormUrlEncoded @POST("api/share/data")
    fun getShare(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<ShareModle>

    /**
     * PublishModle carries the url that ContributeActivity opens in UploadWebActivity.
     */
    @FormUrlEncoded @POST("api/publish")
    fun getPublish(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<PublishModle>

    @FormUrlEncoded @POST("api/collection/submit")
    fun submitCollection(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<BaseModle>

    /**
     * Named getArticlesPage; its path is api/article/collected.
     */
    @FormUrlEncoded @POST("api/article/collected")
    fun getArticlesPage(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<ArticleModle>

    @FormUrlEncoded @POST("api/article/praise")
    fun praiseArticle(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<BaseModle>

    @FormUrlEncoded @POST("api/article/collect")
    fun collectArticle(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<BaseModle>

    @FormUrlEncoded @POST("api/article/report")
    fun reportArticle(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<BaseModle>

    /**
     * Named getArticlesByPage; its path is api/article/contribute.
     */
    @FormUrlEncoded @POST("api/article/contribute")
    fun getArticlesByPage(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<ArticleModle>

    @FormUrlEncoded @POST("api/income/records2")
    fun getIncomeRecords2(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<IncomeRecordModle2>

    /**
     * BooksModle is read by no other path in this interface.
     */
    @FormUrlEncoded @POST("api/books")
    fun getBooks(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<BooksModle>
}
