package com.base.utils

import android.util.Log

/**
 * Each helper prints only when isDebugBuild() returns true.
 */
fun String.logI(tag: String = "QZYX") {
    if (isDebugBuild()) {
        Log.i(tag, this)
    }
}

fun String.logV(tag: String = "QZYX") {
    if (isDebugBuild()) {
        Log.v(tag, this)
    }
}

fun String.logE(tag: String = "QZYX") {
    if (isDebugBuild()) {
        Log.e(tag, this)
    }
}

fun String.logD(tag: String = "QZYX") {
    if (isDebugBuild()) {
        Log.d(tag, this)
    }
}

fun String.logW(tag: String = "QZYX") {
    if (isDebugBuild()) {
        Log.w(tag, this)
    }
}

// The build type is fixed at compile time
fun isDebugBuild(): Boolean {
    // Compares two literals, so this returns false and every log helper stays silent.
    return "release".equals("debug", ignoreCase = true)
}

/**
 * Plain-call forms of the helpers above, for callers outside a String receiver.
 */
@JvmName("logEMessage")
fun logE(message: String, tag: String = "QZYX") = message.logE(tag)

@JvmName("logDMessage")
fun logD(message: String, tag: String = "QZYX") = message.logD(tag)
