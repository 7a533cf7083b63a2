package com.bratavio.youyuan.ad

import android.content.Context
import com.base.utils.ContextUtils
import com.base.utils.GsonFactory

/**
 * The ad SDK's privacy answers, kept as JSON in the app's "ad_privacy" SharedPreferences.
 */
class SPUtil private constructor() {
    companion object {
        private const val PREFS_NAME = "ad_privacy"
        private const val KEY_PRIVACY = "privacy"
        private val instance = SPUtil()
        fun getInstance() = instance
    }

    private val prefs
        get() = ContextUtils.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * The stored answers, or PrivacyData() (the most private answers) when none are stored.
     */
    var privacy: PrivacyData
        get() = prefs.getString(KEY_PRIVACY, null)
            ?.let { GsonFactory.gson.fromJson(it, PrivacyData::class.java) } ?: PrivacyData()
        set(value) {
            prefs.edit().putString(KEY_PRIVACY, GsonFactory.gson.toJson(value)).apply()
        }
}
