/*
 * Tests how CheckDomainUtils.callDomainApi picks its API host against TestServer's routes. The
 * first config URL has no route and gets 404, so the backup host's domain.json is read and its
 * fields are stored through StorageUtils. When both hosts fail, the stored host stays in baseUrl.
 */
package com.base.net

import com.base.net.domain.CheckDomainUtils
import com.base.utils.StorageUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CheckDomainUtilsTest {

    @Before
    fun reset() {
        // useBackUpConfigUrl is static and outlives a test, so it is cleared by reflection and
        // each test starts from the primary config URL.
        CheckDomainUtils::class.java.getDeclaredField("useBackUpConfigUrl").apply { isAccessible = true }
            .setBoolean(null, false)
    }

    @After
    fun restoreHost() {
        CheckDomainUtils.baseUrl = "api.app.example"
    }

    @Test
    fun primaryHostFailsOnceThenTheBackupAnswerIsStored() {
        TestServer().use { server ->
            server.json("backup-config.example/app/domain.json",
                """{"h5_api":"api.app.example","ad_api":"https://ad.app.example/","o2o_api":""}""")
            CheckDomainUtils.callDomainApi()
            // The stored config reads "{}" until an answer has been saved, so this polls until the
            // backup's answer is in.
            await { StorageUtils.getH5Config() != "{}" }

            assertEquals(listOf("download.app.example/config/domain.json", "backup-config.example/app/domain.json"),
                server.requests.map { it.getHeader("Host") + it.path })
            assertEquals("api.app.example", StorageUtils.getH5Url())
            assertEquals("https://ad.app.example/", StorageUtils.getAdUrl())
            assertEquals("""{"ad_api":"https://ad.app.example/","h5_api":"api.app.example","o2o_api":""}""",
                StorageUtils.getH5Config())
        }
    }

    @Test
    fun afterBothHostsFailTheStoredHostIsKept() {
        StorageUtils.saveH5Url("stored.app.example")
        TestServer().use { server ->
            CheckDomainUtils.callDomainApi()
            await { server.requests.size == 2 }
            // Two recorded requests do not show that their failure handling has run, so the short
            // sleep lets it finish before baseUrl is checked.
            Thread.sleep(200)
            assertEquals("stored.app.example", CheckDomainUtils.baseUrl)
            assertEquals("{}", StorageUtils.getH5Config())
        }
    }
}
