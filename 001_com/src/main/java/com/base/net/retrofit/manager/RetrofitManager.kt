package com.base.net.retrofit.manager

import android.util.Log

import com.base.net.domain.CheckDomainUtils
import com.base.net.retrofit.RetrofitConvertFactory
import com.base.net.retrofit.api.MainService
import com.base.net.retrofit.intercepor.ForbiddenInterceptor
import com.base.net.retrofit.intercepor.HttpHeaderInterceptor
import com.base.utils.ContextUtils
import com.chuckerteam.chucker.api.ChuckerInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

object RetrofitManager {
    /**
     * Because this is lazy, CheckDomainUtils.baseUrl is read once, on the first access of
     * mainService, and a later change to it does not reach this instance.
     */
    private val retrofit: Retrofit by lazy {
        getRetrofitObj()
    }
    private val retrofitDomain: Retrofit by lazy {
        getRetrofitDomainConfigObj()
    }
    val mainService: MainService by lazy {
        retrofit.create(MainService::class.java)
    }
    val mainServiceDomain: MainService by lazy {
        retrofitDomain.create(MainService::class.java)
    }

    private fun getRetrofitObj(): Retrofit {
        val interceptor =
            HttpLoggingInterceptor { message -> Log.e("okhttp", message) }
        val client = OkHttpClient.Builder()
            .writeTimeout(1, TimeUnit.MINUTES)
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(1, TimeUnit.MINUTES)
            .addInterceptor(ChuckerInterceptor(ContextUtils.getApplication()))
            .addInterceptor(HttpHeaderInterceptor())
            .addInterceptor(ForbiddenInterceptor()) //对403错误处理
        // At NONE the logging interceptor passes calls through with no output; a higher level
        // would send each line to Log.e under the tag okhttp.
        interceptor.level = HttpLoggingInterceptor.Level.NONE
        // Application interceptors run in the order they were added, so this one sees each request
        // after the header interceptor has changed it.
        client.addInterceptor(interceptor)
        val builder = Retrofit.Builder()
            .baseUrl("https://" + CheckDomainUtils.baseUrl)
            .client(client.build())
            .addConverterFactory(RetrofitConvertFactory())
        return builder.build()
    }
    private fun getRetrofitDomainConfigObj(): Retrofit {
        val builder = OkHttpClient.Builder()
            .addInterceptor(ChuckerInterceptor(ContextUtils.getApplication()))
            .addInterceptor(HttpHeaderInterceptor())
            .build()
        return Retrofit.Builder()
            .baseUrl("https://config-host.example/config/")
            .client(builder)
            .addConverterFactory(RetrofitConvertFactory())
            .build()
    }
}
