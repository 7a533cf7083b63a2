/*
 * Applies the app's night mode through AppCompatDelegate, saves the choice through StorageUtils,
 * and falls back to a default when no mode has been saved.
 */
package com.base.utils

import android.os.Build
import androidx.appcompat.app.AppCompatDelegate

object DayNightUtils {

    fun setDefaultMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    fun changeDayNightMode(mode: Int) {
        if (getDayNightMode() == mode) return
        StorageUtils.saveDayNightMode(mode)
        AppCompatDelegate.setDefaultNightMode(mode)
    }

    fun getDayNightMode(): Int {
        val savedDayNightMode = StorageUtils.getDayNightMode()
        // With nothing saved, API 29 and later follow the system setting and older versions stay
        // in day mode.
        if (savedDayNightMode == AppCompatDelegate.MODE_NIGHT_UNSPECIFIED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
            return AppCompatDelegate.MODE_NIGHT_NO
        }
        return savedDayNightMode
    }

}
