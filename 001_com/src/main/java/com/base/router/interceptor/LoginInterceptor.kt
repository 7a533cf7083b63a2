/*
 * An ARouter interceptor that stops routes marked NEED_LOGIN while the user is logged out. For
 * such a route it opens the login page and interrupts the original navigation; every other route
 * goes on unchanged.
 */
package com.base.router.interceptor

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.base.router.path.ARouterPath
import com.base.utils.LoginUtils

class LoginInterceptor : IInterceptor {
    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        // The route's extra must equal 1 to be guarded. A null postcard gives a null extra, which
        // does not match, so that navigation continues.
        if (!LoginUtils.isLogin() && postcard?.extra == ARouterPath.NEED_LOGIN) {
            // greenChannel skips all interceptors, so the login route itself does not pass through
            // this check again.
            ARouter.getInstance().build(ARouterPath.LOGIN_PATH).greenChannel()
                .navigation()
            callback?.onInterrupt(RuntimeException("plz login first"))
        } else {
            callback?.onContinue(postcard)
        }
    }

    override fun init(context: Context?) {}
}
