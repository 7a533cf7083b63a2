/*
 * Holds the application and the current activity for the package, and applies the stored language
 * as the app locale. getApplication throws until setApplication has stored the application, so
 * setApplication must run first. Language codes from StorageUtils map to locales in getLocale.
 */
package com.base.utils

import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.util.DisplayMetrics

import java.lang.ref.WeakReference
import java.util.Locale

internal object ContextUtils {
    private var appRef: Application? = null

    fun getApplication(): Application {
        return if (appRef != null) appRef!!
        else
            throw RuntimeException("plz call setApplication first")
    }

    /**
     * A weak reference, so the activity is not kept alive here; it starts empty.
     */
    var activity: WeakReference<Activity> = WeakReference(null)

    fun setApplication(application: Application) {
        this.appRef = application;
        application.resources.configuration.also {
            // Applies the stored language to the application's resources right away.
            it.locale = getLocale()
            application.resources.updateConfiguration(it, application.resources.displayMetrics)
        }
    }

    fun getLocale(): Locale {
        // Unknown or missing language codes fall back to simplified Chinese.
        return when (StorageUtils.getLanguage()) {
            "en" -> Locale.ENGLISH
            "jp" -> Locale.JAPAN
            "kr" -> Locale.KOREA
            "tk" -> Locale("tr", "TR")
            "hk" -> Locale.TRADITIONAL_CHINESE
            "id" -> Locale("in", "ID")
            "de" -> Locale.GERMAN
            "fr" -> Locale.FRENCH
            "it" -> Locale.ITALIAN
            "es" -> Locale("es", "ES")
            "pt" -> Locale("pt", "PT")
            else -> Locale.SIMPLIFIED_CHINESE
        }
    }

    fun changeLanguage(language: String) {
        // Saving must happen first because getLocale reads the stored language. Without
        // setApplication, only the save takes effect.
        StorageUtils.saveLanguage(language)
        val configuration: Configuration? = appRef?.resources?.configuration
        val metrics: DisplayMetrics? = appRef?.resources?.displayMetrics
        configuration?.locale = getLocale()
        appRef?.resources?.updateConfiguration(configuration, metrics)
    }
}
