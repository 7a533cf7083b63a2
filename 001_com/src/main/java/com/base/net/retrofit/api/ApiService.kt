/*
 * Declares the suspend Retrofit endpoints for account, captcha, AI video and record calls.
 */
package com.base.net.retrofit.api

import com.base.net.data.AIVideoModel
import com.base.net.data.Balance
import com.base.net.data.LoginInfo
import com.base.net.data.MakResult
import com.base.net.data.MakeVideoParam
import com.base.net.data.MyRecord
import com.base.net.data.ProgressResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    /**
     * Sends no parameters.
     */
    @GET("api/Account/balance")
    suspend fun getBalance(): Balance

    /**
     * Email and code go in the query string even though this is a POST, and no body is sent.
     */
    @POST("api/Account/login")
    suspend fun login(@Query("email") email: String, @Query("code") code: String): LoginInfo

    @POST("api/Captcha/send")
    suspend fun getEmailCode(@Query("email") email: String): String

    /**
     * The lastId value fills the {id} path segment. Callers that omit the query values get status
     * "SUCCESS" and limit 10.
     */
    @GET("api/Ai/list/{id}")
    suspend fun getAllAIVideo(
        @Path("id") lastId: Long,
        @Query("status") status: String = "SUCCESS",
        @Query("limit") limit: Int = 10
    ): List<AIVideoModel>

    /**
     * Takes the same parameters and defaults as getAllAIVideo but uses the "my" path.
     */
    @GET("api/Ai/my/{id}")
    suspend fun getMyAllAIVideo(
        @Path("id") lastId: Long,
        @Query("status") status: String = "SUCCESS",
        @Query("limit") limit: Int = 10
    ): List<AIVideoModel>

    /**
     * The parameter object is serialised as the request body.
     */
    @POST("api/Ai/make")
    suspend fun makeAi(@Body param: MakeVideoParam): MakResult

    @GET("api/Ai/check/{modelId}")
    suspend fun checkProgress(@Path("modelId") modelId: String): ProgressResult

    /**
     * The video id is sent as the "id" query parameter.
     */
    @POST("api/Ai/report")
    suspend fun reportVideo(@Query("id") videoId: Long): String

    /**
     * Pages only by the path id and sends no limit parameter.
     */
    @GET("api/Account/consume/records/{id}")
    suspend fun getConsumeRecord(
        @Path("id") lastId: Long
    ): List<MyRecord>

    /**
     * Same shape as getConsumeRecord, on the recharge path.
     */
    @GET("api/Account/recharge/records/{id}")
    suspend fun getRechargeRecord(
        @Path("id") lastId: Long
    ): List<MyRecord>
}
