/*
 * Unwraps JSON envelopes for Retrofit by checking the status code and passing only the payload to
 * GsonResponseBodyConverter. Bodies that are not JSON objects, or that have no "code" key, skip
 * unwrapping and are handed over unchanged. A non-200 code becomes an ApiException. A missing
 * payload is replaced by a default literal chosen from the target type.
 */
package com.base.net.retrofit

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * 返回字符转换
 **/
class RetrofitResponseBodyConverter<T>(
    private val gson: Gson, private val adapter: TypeAdapter<T>, private val type: Type
) : Converter<ResponseBody, T> {
    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T {

        // string() consumes the body's stream, so the text is read once here and reused from then
        // on.
        val response = value.string()
        // A fresh body is built from the saved text because the original can no longer be read.
        val responseBody = ResponseBody.create(value.contentType(), response)
        return if (response.startsWith("{")) {
            if (JSONObject(response).has("code")) {
                val jsonReader = gson.newJsonReader(responseBody.charStream())
                val baseResponse = gson.fromJson<BaseResponse<JsonElement>>(
                    jsonReader, object : TypeToken<BaseResponse<JsonElement>>() {}.type
                )
                // Any code other than 200 is thrown as an error, whatever the payload holds.
                if (baseResponse.code != 200) {
                    throw ApiException(baseResponse.code, baseResponse.msg)
                }
                // A JSON null payload is a non-null JsonElement whose text is "null", so both
                // forms lead to the default branch.
                if (baseResponse.data == null || "null".equals(baseResponse.data.toString(), ignoreCase = true)) {
                    // 无数据时按目标类型返回默认值
                    val tokenType = TypeToken.get(type).rawType
                    var placeholder = "{}"
                    if (tokenType.name == "java.lang.String") {
                        placeholder = gson.toJson("")
                    } else if (tokenType.name == "java.lang.Boolean") {
                        placeholder = "true"
                    } else if (tokenType.name.startsWith("java.lang.") || tokenType.name.startsWith(
                            "java.math"
                        )
                    ) {
                        placeholder = "0"
                    } else if (tokenType.name.contains("java.util.List")) {
                        placeholder = "[]"
                    }

                    val body = ResponseBody.create(value.contentType(), placeholder)
                    GsonResponseBodyConverter<T>(gson, adapter).convert(body)

                } else {
                    // toString on the JsonElement turns the payload back into JSON text, so only
                    // the inner data is decoded into T.
                    val result =
                        ResponseBody.create(value.contentType(), baseResponse.data.toString())
                    GsonResponseBodyConverter<T>(gson, adapter).convert(result)
                }
            } else {
                GsonResponseBodyConverter<T>(gson, adapter).convert(responseBody)
            }
        } else {
            GsonResponseBodyConverter<T>(gson, adapter).convert(responseBody)
        }
    }
}
