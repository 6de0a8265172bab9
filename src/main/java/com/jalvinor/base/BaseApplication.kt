/*
 * Sets up process-wide state when the app starts. It stores the application context behind the
 * static getContext, registers the WeChat API handle under the configured app id and initialises
 * the share helper. It also adds a lifecycle hook that hands every created activity to
 * ActivityHelper.init and every destroyed one to ActivityHelper.remove. Anything that calls
 * getContext or wxApi before onCreate has run meets an uninitialized lateinit.
 */
package com.jalvinor.base

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.jalvinor.base.config.AppConfig
import com.jalvinor.share.ShareHelper
import com.jalvinor.utils.helper.ActivityHelper
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The app: keeps its context, registers it with WeChat, sets up sharing, and keeps the list of open
 * screens (ActivityHelper).
 */
open class BaseApplication : Application() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private lateinit var appContext: Context

        /** The WeChat open SDK's handle, registered with AppConfig's WeChat app id. */
        lateinit var wxApi: IWXAPI

        /**
         * JvmStatic lets Java callers write BaseApplication.getContext() directly.
         */
        @JvmStatic
        fun getContext(): Context = appContext
    }

    override fun onCreate() {
        super.onCreate()
        // Must come first: AppConfig.wechatAppId on the next line reads its string through
        // BaseApplication.getContext.
        appContext = applicationContext
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wechatAppId(), true)
        wxApi.registerApp(AppConfig.wechatAppId())
        ShareHelper.instance.init(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = ActivityHelper.init(activity)
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) = ActivityHelper.remove(activity)
        })
    }
}
