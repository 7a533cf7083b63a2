/*
 * Stores the app's settings in the application's default SharedPreferences, reached through
 * ContextUtils, with one key per value. When a key is absent, the getters supply a default:
 * usually an empty string, but null for the debug host and H5 data, "{}" for the H5 config, a
 * locale-based code for the language, and false for flags. Writers either use the KTX edit block,
 * which applies in the background, or an explicit editor with commit, which writes before
 * returning. LoginUtils and DayNightUtils depend on the token and night-mode values kept here.
 */
package com.base.utils

import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import java.util.Locale

object StorageUtils {
    /**
     * Keys for the lock-screen flag and password, read by getIsNeedShowLock and getLockPw.
     */
    private const val SP_KEY_IS_NEED_SHOW_LOCK = "SP_KEY_IS_NEED_SHOW_LOCK"
    private const val SP_KEY_LOCK_PWD = "SP_KEY_LOCK_PWD"

    /**
     * ATOKEN and TOKEN are distinct keys: login state uses TOKEN through saveUserToken and
     * getUserToken, while getAToken reads only ATOKEN.
     */
    private const val ATOKEN = "atoken"
    private const val TOKEN = "token"
    private const val LANGUAGE_KEY = "language"
    private const val USER_NAME = "user_name"
    private const val DAY_NIGHT_MODE = "day_night_mode"

    /**
     * Keys for the H5 page data, URL and API config, plus the ad URL, each stored as a plain
     * string.
     */
    private const val H5_API_CONFIG = "h5_api_config"
    private const val H5_DATA = "h5_data"
    private const val H5_URL = "h5_url"
    private const val AD_URL = "ad_url"

    /**
     * Debug host keys: the single host and the host list are each stored as one string, in
     * whatever format the caller passes.
     */
    private const val DEBUG_HOST_LIST = "DEBUG_HOST_LIST"
    private const val DEBUG_HOST_CONFIG = "DEBUG_HOST_CONFIG"
    private const val URL_ENV_CONFIG = "URL_ENV_CONFIG"
    private const val FAST_DOMAIN = "fast_domain"
    private const val CDN_DOMAIN = "cdn_domain"
    private const val ALL_DOMAIN = "all_domain"
    private const val IS_AGREE_PRIVACY = "is_agree_privacy"

    /**
     * commit() writes synchronously before returning, so the flag is on disk right away; its
     * Boolean success result is discarded.
     */
    fun saveUrlEnvConfig(isReleaseEnv: Boolean) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
        val editor = prefs.edit()
        editor.putBoolean(URL_ENV_CONFIG, isReleaseEnv)
        editor.commit()
    }

    /**
     * An unset flag reads as false, which isUseDebugHost treats as not the release environment.
     */
    fun getUrlEnvConfig(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
            .getBoolean(URL_ENV_CONFIG, false)
    }

    fun saveFastDomain(domain: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
        // The KTX edit block calls apply(), so the in-memory value changes at once and the disk
        // write happens later in the background.
        prefs.edit { putString(FAST_DOMAIN, domain) }
    }

    fun getFastDomain(): String {
        return PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
            .getString(FAST_DOMAIN, "") ?: ""
    }

    fun saveCDNDomain(domain: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
        prefs.edit { putString(CDN_DOMAIN, domain) }
    }

    fun getCDNDomain(): String {
        return PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
            .getString(CDN_DOMAIN, "") ?: ""
    }

    fun saveAllDomain(domains: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
        prefs.edit { putString(ALL_DOMAIN, domains) }
    }

    /**
     * Declared nullable, although an unset key yields the empty-string default.
     */
    fun getAllDomain(): String? {
        return PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
            .getString(ALL_DOMAIN, "")
    }

    /**
     * Falls back to defaultLanguage() when the key is missing, and again if getString returns
     * null.
     */
    fun getLanguage(): String {
        return PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
            .getString(LANGUAGE_KEY, defaultLanguage()) ?: defaultLanguage()
    }

    fun saveLanguage(language: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
        prefs.edit { putString(LANGUAGE_KEY, language) }
    }

    fun getUserName(): String {
        return PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
            .getString(USER_NAME, "") ?: ""
    }

    fun saveUserName(username: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
        prefs.edit { putString(USER_NAME, username) }
    }

    fun getLockPw(): String {
        return PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
            .getString(SP_KEY_LOCK_PWD, "") ?: ""
    }

    /**
     * Stays false until true has been stored under this key.
     */
    fun getIsNeedShowLock(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
            .getBoolean(SP_KEY_IS_NEED_SHOW_LOCK, false)
    }

    /**
     * Saving a blank token makes LoginUtils.isLogin() return false, which is how logout works.
     */
    fun saveUserToken(token: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
        prefs.edit { putString(TOKEN, token) }
    }

    fun saveDayNightMode(mode: Int) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
        // Stored unchanged. getDayNightMode returns it as is; only a never-saved key reads as
        // MODE_NIGHT_UNSPECIFIED.
        prefs.edit { putInt(DAY_NIGHT_MODE, mode) }
    }

    /**
     * MODE_NIGHT_UNSPECIFIED (-100) marks that no mode was saved; DayNightUtils checks for this exact value to pick its
     * fallback.
     */
    fun getDayNightMode(): Int {
        return PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
            .getInt(DAY_NIGHT_MODE, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
    }

    fun getUserToken(): String {
        return PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
            .getString(TOKEN, "") ?: ""
    }

    fun getAToken(): String {
        return PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
            .getString(ATOKEN, "") ?: ""

    }

    /**
     * Maps the device locale to a language code, ignoring case. Language zh with country TW or HK
     * gives "hk"; zh with CN or any other country gives "zh"; every other language, such as fr_FR,
     * gives "en".
     */
    private fun defaultLanguage(): String {
        val locale = Locale.getDefault()
        val language = locale.language
        val country = locale.country
        return if ("zh".equals(language, ignoreCase = true)) {
            if ("hk".equals(country, ignoreCase = true) || "tw".equals(
                    country,
                    ignoreCase = true
                )
            ) {
                "hk"
            } else "zh"
        } else {
            "en"
        }
    }

    /**
     * Uses commit, like the other debug and H5 writers, so the value is persisted before the
     * method returns.
     */
    fun saveDebugHost(debugHost: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
        val editor = prefs.edit()
        editor.putString(DEBUG_HOST_CONFIG, debugHost)
        editor.commit()
    }

    fun saveH5Data(data: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
        val editor = prefs.edit()
        editor.putString(H5_DATA, data)
        editor.commit()
    }

    /**
     * Defaults to null rather than "", so missing H5 data can be told apart from an empty saved
     * string.
     */
    fun getH5Data(): String? {
        return PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
            .getString(H5_DATA, null)
    }

    fun saveH5Url(url: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
        val editor = prefs.edit()
        editor.putString(H5_URL, url)
        editor.commit()
    }

    fun getH5Url(): String? {
        return PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
            .getString(H5_URL, "")
    }

    fun saveH5Config(config: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
        val editor = prefs.edit()
        editor.putString(H5_API_CONFIG, config)
        editor.commit()
    }

    /**
     * An unset config reads as "{}", the empty JSON object.
     */
    fun getH5Config(): String? {
        return PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
            .getString(H5_API_CONFIG, "{}")
    }

    fun saveAdUrl(url: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
        val editor = prefs.edit()
        editor.putString(AD_URL, url)
        editor.commit()
    }

    fun getAdUrl(): String? {
        return PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
            .getString(AD_URL, "")
    }

    /**
     * Returns null when unset, unlike getDebugHostList, which returns an empty string.
     */
    fun getDebugHost(): String? {
        return PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
            .getString(DEBUG_HOST_CONFIG, null)
    }

    fun saveDebugHostList(debugHostList: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
        val editor = prefs.edit()
        editor.putString(DEBUG_HOST_LIST, debugHostList)
        editor.commit()
    }

    fun getDebugHostList(): String {
        return PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
            .getString(DEBUG_HOST_LIST, "") ?: ""
    }

    /**
     * Can be true only when isDebugBuild() is true. In that case the debug host is used unless the
     * release flag was saved as true, so an unset flag means the debug host is used.
     */
    fun isUseDebugHost(): Boolean {
        return if (isDebugBuild()) {
            !getUrlEnvConfig()
        } else {
            false
        }
    }

    fun saveAgreePrivacy(isAgree: Boolean) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
        val editor = prefs.edit()
        editor.putBoolean(IS_AGREE_PRIVACY, isAgree)
        editor.commit()
    }

    /**
     * An unset flag reads as false, so privacy counts as not agreed until saveAgreePrivacy(true)
     * runs.
     */
    fun isAgreePrivacy(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(ContextUtils.getApplication())
            .getBoolean(IS_AGREE_PRIVACY, false)
    }
}
