/*
 * A Retrofit interface with one suspend GET of test.json, decoded into a TestUser.
 */
package com.base.net.retrofit.test.api

import com.base.net.test.data.TestUser

import retrofit2.http.GET

interface TestApiService {
    @GET("test.json")
    suspend fun testData(): TestUser
}
