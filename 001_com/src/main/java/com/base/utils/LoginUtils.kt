/*
 * Treats a non-blank stored token as logged in. Logout blanks the stored name and token, then
 * sends LOGOUT_BROADCAST locally.
 */
package com.base.utils

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

object LoginUtils {

    fun isLogin(): Boolean {
        return StorageUtils.getUserToken().isNotBlank()
    }

    /**
     * 退出登录
     */
    fun logout() {
        //清除用户信息
        StorageUtils.saveUserName("")
        StorageUtils.saveUserToken("")
        // Sent only after both values are cleared.
        LocalBroadcastManager.getInstance(ContextUtils.getApplication())
            .sendBroadcast(Intent(BroadcastConstants.LOGOUT_BROADCAST))
    }
}
