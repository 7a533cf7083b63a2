/*
 * Converter factory that handles every response type itself and hands request bodies to Gson.
 */
package com.base.net.retrofit

import com.base.utils.GsonFactory
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Responses go through RetrofitResponseBodyConverter, which unwraps the {code, msg, data}
 * envelope; request bodies are written as JSON by Gson.
 */
class RetrofitConvertFactory : Converter.Factory() {
    private val gson = GsonFactory.gson
    /**
     * Built from the same gson instance as the response side, so requests and responses share one
     * JSON configuration.
     */
    private val requestFactory = GsonConverterFactory.create(gson)

    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // This never returns null, so Retrofit takes this converter for every response type. Any
        // converter factory registered after this one is never asked about response bodies.
        return RetrofitResponseBodyConverter(gson, gson.getAdapter(TypeToken.get(type)), type)
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        return requestFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
    }
}
