/*
 * Reads the app version and a device identifier through the application held by ContextUtils,
 * turning failures into fallback values instead of throwing.
 */
package com.base.utils

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings

object AppUtils {

    const val ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID"

    fun getAppVersionName(): String {
        // Any exception, or a null versionName, yields "unknown".
        return runCatching {
            ContextUtils.getApplication().packageManager.getPackageInfo(
                ContextUtils.getApplication().packageName,
                0
            ).versionName
        }.getOrNull() ?: "unknown"
    }

    fun getAppVersionCode(): Int {
        // A failed package lookup yields 0.
        return runCatching {
            ContextUtils.getApplication().packageManager.getPackageInfo(
                ContextUtils.getApplication().packageName,
                0
            ).versionCode
        }.getOrNull() ?: 0
    }

    fun getDeviceId(): String {
        try {
            val deviceId = when {
                //8.0以下直接使用设备序列号
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> {
                    // Below Android 8.0 (API 26) the serial is returned here directly, so the
                    // empty check below never applies to it.
                    return Build.SERIAL
                }
                else -> {
                    //8.0及以上通过ANDROID_ID获取
                    getAndroidId()
                }
            }
            // Only the ANDROID_ID path reaches this check, and an empty id becomes "unknown".
            return if (deviceId.isEmpty()) "unknown" else deviceId
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "unknown"
    }

    @SuppressLint("HardwareIds")
    private fun getAndroidId(): String {
        // Returned through a local: a null ANDROID_ID then fails in getDeviceId, whose catch
        // gives "unknown".
        val androidId = Settings.Secure.getString(
            ContextUtils.getApplication().contentResolver,
            Settings.Secure.ANDROID_ID
        )
        return androidId
    }

}
