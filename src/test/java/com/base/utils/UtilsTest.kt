/*
 * Pins the behaviour of the shared utility helpers under Robolectric: hashing, number and date
 * formatting, email and phone checks, click throttling, the device ID fallback, locale and
 * night-mode choice, and logout. Each test sets up what it needs through StorageUtils, system
 * settings or the test application, then checks both the returned values and the side effects on
 * AppCompatDelegate, resources or local broadcasts.
 */
package com.base.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun md5AndItsShortForm() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", "abc".md5())
        // The 16-character form is characters 8 to 23 of the 32-character hex digest:
        // 900150983cd24fb0d6963f7d28e17f72 gives 3cd24fb0d6963f7d.
        assertEquals("3cd24fb0d6963f7d", "abc".md5Decode16())
        // md5Third applies MD5 three times, each time to the previous hex string.
        assertEquals("abc".md5().md5().md5(), "abc".md5Third())
    }

    @Test
    fun numberAndDateFormats() {
        assertEquals("1.23", "1.2300".formatNoZero())
        // Null or unparsable input gives a fallback rather than an exception: "0", "0.00",
        // Int.MAX_VALUE or zero, depending on the helper.
        assertEquals("0", null.formatNoZero())
        assertEquals("1,234.50", "1234.5".formatWithSplit())
        assertEquals("0.00", "abc".formatWithSplit())
        assertEquals(Int.MAX_VALUE.toBigDecimal(), "abc".toBigDecimalOrMaxInt())
        assertEquals(java.math.BigDecimal.ZERO, "".toBigDecimalOrZero())
        // UTC makes the epoch values print fixed wall-clock times. formatDateSecond takes seconds
        // (86 400 s is one day) and formatDate takes milliseconds (1000 ms is one second).
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        assertEquals("1970-01-02 00:00:00", 86_400L.formatDateSecond())
        assertEquals("1970-01-01 00:00:01", 1000L.formatDate())
        assertEquals("", null.formatDate())
        // An invalid pattern yields "" instead of throwing.
        assertEquals("", 1L.formatDateSecond("not a pattern"))
    }

    @Test
    fun emailAndPhoneRules() {
        assertTrue("a.b+c@mail.example.com".isValidEmail())
        assertFalse("a@b".isValidEmail())
        assertFalse("a b@mail.com".isValidEmail())
        // The first 3 and last 4 digits of an 11-digit number stay visible; a 6-digit input gives
        // "" rather than a partly masked string.
        assertEquals("138****5678", phoneHide("13812345678"))
        assertEquals("", phoneHide("123456"))
    }

    @Test
    fun clicksWithin600msRunOnce() {
        val view = View(app)
        var clicks = 0
        // A click that comes within 600 ms of the last accepted one is dropped; the 650 ms sleep
        // passes that window, so the third click counts.
        view.clickWithTrigger { clicks++ }
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        Thread.sleep(650)
        view.performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun deviceIdFallsBackToOneStoredUuid() {
        // With no usable ANDROID_ID a 36-character UUID is returned and kept, so a second call
        // gives the same value.
        val fallback = DeviceIdUtils.getDeviceId(app)
        assertEquals(36, fallback.length)
        assertEquals(fallback, DeviceIdUtils.getDeviceId(app))
        // "unknown" is treated like a missing ID and still gives the stored UUID; a real ID
        // replaces it, and AppUtils returns the same.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "unknown")
        assertEquals(fallback, DeviceIdUtils.getDeviceId(app))
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2")
        assertEquals("a1b2", DeviceIdUtils.getDeviceId(app))
        assertEquals("a1b2", AppUtils.getDeviceId())
    }

    @Test
    fun languageChoosesTheLocale() {
        // This only asserts when the stored language is not already "en", so it holds whatever
        // language the test starts with.
        assertNotEquals(Locale.ENGLISH, ContextUtils.getLocale().takeIf { StorageUtils.getLanguage() != "en" })
        ContextUtils.changeLanguage("en")
        assertEquals(Locale.ENGLISH, ContextUtils.getLocale())
        assertEquals(Locale.ENGLISH, app.resources.configuration.locale)
        // "tk" gives Locale("tr", "TR"), and an unknown code falls back to
        // Locale.SIMPLIFIED_CHINESE.
        StorageUtils.saveLanguage("tk")
        assertEquals(Locale("tr", "TR"), ContextUtils.getLocale())
        StorageUtils.saveLanguage("xx")
        assertEquals(Locale.SIMPLIFIED_CHINESE, ContextUtils.getLocale())
    }

    @Test
    fun dayNightModeFollowsTheSystemUntilOneIsChosen() {
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, DayNightUtils.getDayNightMode())
        DayNightUtils.changeDayNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, StorageUtils.getDayNightMode())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // setDefaultMode applies MODE_NIGHT_NO to AppCompatDelegate but keeps the stored choice,
        // which getDayNightMode still reports.
        DayNightUtils.setDefaultMode()
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, DayNightUtils.getDayNightMode())
    }

    @Test
    fun logoutClearsTheUserAndTellsTheApp() {
        StorageUtils.saveUserToken("t1")
        StorageUtils.saveUserName("u")
        assertTrue(LoginUtils.isLogin())
        var told = false
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { told = true }
        }, IntentFilter(BroadcastConstants.LOGOUT_BROADCAST))
        LoginUtils.logout()
        assertFalse(LoginUtils.isLogin())
        assertEquals("", StorageUtils.getUserName())
        // LocalBroadcastManager delivers on the main looper, so it must be idled before told is
        // checked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(told)
        // A token of only spaces counts as logged out.
        StorageUtils.saveUserToken("   ")
        assertFalse(LoginUtils.isLogin())
    }
}
