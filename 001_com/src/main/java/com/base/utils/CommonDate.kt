/*
 * Formats nullable epoch timestamps as text in the device's default time zone.
 */
package com.base.utils

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 时间戳转换
 */
fun Long?.formatDate(): String {
    if (this == null) {
        return ""
    }
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    return format.format(Date(this))
}

/**
 * 秒级时间戳转换
 */
fun Long?.formatDateSecond(format: String = "yyyy-MM-dd HH:mm:ss"): String {
    return try {
        // Null counts as 0, so it formats the start of the epoch; an invalid pattern is caught and
        // gives "".
        SimpleDateFormat(format).format(Date((this ?: 0) * 1000))
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}
