package com.jalvinor.presenter.repository

import com.jalvinor.base.config.AppConfig
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.test.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiRepositoryTest {
    @get:Rule
    val rule = ServerRule()

    @Test
    fun envelopeCarriesParamsChannelAndDateline() {
        val answer = ApiRepository.getArticlesByCategory(3, 2).blockingFirst()
        assertEquals(BaseModle.SUCCESS, answer.code)
        assertEquals("api/article/list", rule.server.lastPath)
        val sent = rule.server.lastParams
        assertEquals(listOf("catid", "page", "channel", "dateline"), sent.keys.toList())
        assertEquals(listOf("3", "2", AppConfig.getChannel().toString()), listOf(sent["catid"], sent["page"], sent["channel"]))
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - sent["dateline"]!!.toLong()) <= 5)
    }
}
