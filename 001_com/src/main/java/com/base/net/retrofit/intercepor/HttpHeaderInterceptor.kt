/*
 * Adds version headers to every request and adds a bearer token while logged in.
 */
package com.base.net.retrofit.intercepor

import com.base.utils.AppUtils
import com.base.utils.LoginUtils
import com.base.utils.StorageUtils
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class HttpHeaderInterceptor() : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // The request is copied into a builder, and header() replaces any earlier value of the
        // same name.
        val requestBuilder = chain.request().newBuilder()
        requestBuilder.header("versionName", AppUtils.getAppVersionName())
        requestBuilder.header("versionCode", AppUtils.getAppVersionCode().toString())
        // Logged-out requests carry no Authorization header.
        if (LoginUtils.isLogin()) {
            requestBuilder.header(TOKEN_HEADER, "Bearer " + StorageUtils.getUserToken())
        }
        return chain.proceed(requestBuilder.build())
    }

    companion object {
        /**
         * ForbiddenInterceptor reads this same header name to compare tokens.
         */
        const val TOKEN_HEADER = "Authorization"
    }
}
