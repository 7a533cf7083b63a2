/*
 * Produces a device identifier: ANDROID_ID on API 26 and above, Build.SERIAL below it. If that
 * read throws, or yields a blank or "unknown" value, a random UUID is used instead. That UUID is
 * kept in private SharedPreferences, so later calls return the same fallback.
 */
package com.base.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import androidx.core.content.edit
import java.util.UUID

object DeviceIdUtils {

    private const val PREF_NAME = "device_id_prefs"
    private const val KEY_UUID = "device_uuid"

    fun getDeviceId(context: Context = ContextUtils.getApplication()): String {
        var id: String = "";
        // Any exception leaves id empty, which the validity check below then sends to the
        // fallback.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                id = Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ANDROID_ID
                ) ?: ""
            } else {
                id = Build.SERIAL ?: ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 无效值过滤
        if (!isValidId(id)) {
            id = getFallbackUUID(context)
        }

        return id
    }

    private fun isValidId(id: String?): Boolean {
        return !id.isNullOrBlank() &&
                id.lowercase() != "unknown" &&
                id != "unknown"
    }

    /**
     * The UUID is generated only when none is stored, so it stays the same across launches until
     * the app's preferences are cleared.
     */
    private fun getFallbackUUID(context: Context): String {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        var uuid = prefs.getString(KEY_UUID, null)
        if (uuid.isNullOrBlank()) {
            uuid = UUID.randomUUID().toString()
            prefs.edit {
                putString(KEY_UUID, uuid)
            }
        }
        return uuid
    }
}
