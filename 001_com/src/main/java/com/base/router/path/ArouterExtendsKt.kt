/*
 * Top-level helpers around ARouter navigation, which Java callers reach through the class
 * ArouterExtendsKt. The navigationPath overloads build a postcard from a path string, may apply an
 * action lambda to add extras or flags, and then navigate with or without a context or request
 * code. The navigationUrl overloads parse a URI instead and wrap the whole call in runCatching, so
 * any exception is swallowed.
 */
@file:JvmName("ArouterExtendsKt")

package com.base.router.path

import android.app.Activity
import android.content.Context
import android.net.Uri

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

fun navigationPath(path: String,context: Context) {
    ARouter.getInstance().build(path).navigation(context)
}

fun navigationPath(path: String) {
    ARouter.getInstance().build(path).navigation()
}

/**
 * The action runs with the Postcard as its receiver and must return it, so chained builder calls
 * such as withString fit.
 */
fun navigationPath(path: String, context: Context, action: Postcard.() -> Postcard) {
    ARouter.getInstance().build(path).action().navigation(context)
}
fun navigationPath(path: String, action: Postcard.() -> Postcard) {
    ARouter.getInstance().build(path).action().navigation()
}

fun navigationPath(path: String,context: Activity,requestCode: Int) {
    ARouter.getInstance().build(path).navigation(context, requestCode)
}
fun navigationPath(path: String,context: Activity,requestCode: Int,action: Postcard.() -> Postcard) {
    ARouter.getInstance().build(path).action().navigation(context, requestCode)
}
fun navigationPath(path: String,context: Context,requestCode: Int,action: Postcard.() -> Postcard) {
    // A request code only works with an Activity, so any other context falls back to plain
    // navigation and the code is dropped.
    ARouter.getInstance().build(path).action().run { if (context is Activity) navigation(context, requestCode) else navigation(context) }
}

fun navigationUrl(url: String, context: Context, action: Postcard.() -> Postcard) {
    // The runCatching result is discarded, so a bad URL or a failed navigation gives the caller no
    // signal.
    runCatching {
        ARouter.getInstance().build(Uri.parse(url)).action().navigation(context)
    }
}

fun navigationUrl(url: String, action: Postcard.() -> Postcard) {
    runCatching {
        ARouter.getInstance().build(Uri.parse(url)).action().navigation()
    }
}

fun navigationUrl(url: String, context: Context) {
    runCatching {
        ARouter.getInstance().build(Uri.parse(url)).navigation(context)
    }
}

fun navigationUrl(url: String) {
    runCatching {
        ARouter.getInstance().build(Uri.parse(url)).navigation()
    }
}
