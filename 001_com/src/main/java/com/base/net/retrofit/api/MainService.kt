/*
 * Declares the version check and a lookup of domain configuration from an arbitrary URL.
 */
package com.base.net.retrofit.api

import com.base.net.data.DomainConfigData
import com.base.net.data.VersionData
import retrofit2.http.GET
import retrofit2.http.Url

interface MainService {

    /**
     * In Retrofit, a path that starts with "/" resolves from the host root and drops any path in
     * the base URL.
     */
    @GET("/api/front/version/get")
    suspend fun checkVersion(): VersionData

    /**
     * The full URL given at call time replaces the base URL.
     */
    @GET
    suspend fun getDomainNew(@Url url: String): DomainConfigData
}
