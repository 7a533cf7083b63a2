/*
 * Holds the string keys that tag app-wide events: login, logout, version check, domain change,
 * merchant application and language change.
 */
package com.base.utils

object BroadcastConstants {

    /**
     * 登录成功
     */
    const val LOGIN_BROADCAST = "login_broadcast"

    /**
     * 退出登录
     */
    const val LOGOUT_BROADCAST = "logout_broadcast"

    /**
     * 检查版本
     */
    const val CHECK_VERSION_BROADCAST = "check_version_broadcast"

    /**
     * 更换域名
     */
    const val DOMAIN_CHANGE_BROADCAST = "domain_change_broadcast"

    /**
     * 注册商家成功
     */
    const val MERCHANT_APPLY_BROADCAST = "merchant_apply_broadcast"

    /**
     * 切换语言
     */
    const val CHANGE_LANGUAGE_BROADCAST = "change_language_broadcast"
}
