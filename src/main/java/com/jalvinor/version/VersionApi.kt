package com.jalvinor.version

import com.jalvinor.base.BaseApplication
import com.jalvinor.base.config.AppConfig
import com.jalvinor.base.util.RequestSigner
import com.jalvinor.utils.crypto.ParamsEncryptor
import com.jalvinor.utils.net.NetClient
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/*=====================================================================================================*/
// object VersionApi
/*=====================================================================================================*/

object VersionApi {
    // 检查新版本：与 ApiRepository 相同的签名、加密和请求头
    fun getVersion(): Observable<VersionModle> {
        val params = RequestSigner.instance.sign(mutableListOf())
        return NetClient.getInstance().build(BaseApplication.getContext(), AppConfig.getBaseUrl())
                .create(VersionService::class.java)
                .getVersion(AppConfig.getRequestHeader(), ParamsEncryptor.encrypt(params, AppConfig.getSecretKey()))
    }

    interface VersionService {
        @FormUrlEncoded
        @POST("api/version/check")
        fun getVersion(@HeaderMap header: Map<String, String>, @Field("data") data: String): Observable<VersionModle>
    }
}
