package com.jalvinor.presenter.contract

import com.jalvinor.base.config.AppConfig
import com.jalvinor.presenter.modle.BooksModle
import com.jalvinor.presenter.modle.TitleModle
import com.jalvinor.stub.server.ApiServer
import com.jalvinor.test.stubPort
import com.jalvinor.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuditPresenterTest {
    @Test
    fun errorAnswerShowsNoAuditTabs() {
        // a server of another channel answers every app request with an error code
        val server = ApiServer(channel = "0").start(stubPort())
        AppConfig.baseUrl = server.baseUrl
        try {
            val shown = ArrayList<Pair<Boolean, Boolean>>()
            val view = object : AuditContract.AuditView {
                override fun showAudit(isAudit: Boolean, isTab: Boolean) { shown.add(isAudit to isTab) }
                override fun showBooks(modle: BooksModle?) {}
                override fun showTitle(modle: TitleModle?) {}
                override fun onMessage(message: String?) {}
                override fun onRequestSuccess(data: String?) {}
                override fun onRequestError(code: Int, msg: String?) {}
                override fun onRequestStart() {}
                override fun onFinish() {}
            }
            AuditContract.AuditPresenter(view).loadAudit()
            waitFor { shown.isNotEmpty() }
            assertEquals("api/app/audit", server.lastPath)
            assertEquals(listOf(false to false), shown)
        } finally {
            server.stop()
        }
    }
}
