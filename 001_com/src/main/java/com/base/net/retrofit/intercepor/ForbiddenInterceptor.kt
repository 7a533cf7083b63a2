/*
 * Watches responses for HTTP 401. On a 401 it logs the user out and opens the login screen, but
 * only when the rejected request carried the token that is currently stored.
 */
package com.base.net.retrofit.intercepor

import com.base.router.intent.IntentParams
import com.base.router.path.ARouterPath
import com.base.router.path.navigationPath
import com.base.utils.LoginUtils
import com.base.utils.StorageUtils
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ForbiddenInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val response: Response = chain.proceed(request)
        if (response.code == 401) {
            // The header is rebuilt as "Bearer " plus the stored token. A 401 for a request sent
            // without a token, or with a token that has since changed, does not trigger logout.
            if ("Bearer " + StorageUtils.getUserToken() == request.header(HttpHeaderInterceptor.TOKEN_HEADER)) {
                LoginUtils.logout()
                navigationPath(ARouterPath.LOGIN_PATH){
                    withBoolean(IntentParams.NEED_LOGIN_AGAIN, true)
                }
            }
        }
        // The response is always returned unchanged, including 401s.
        return response
    }
}
