/*
 * Drives RetrofitConvertFactory's converters directly, with no network call: convert builds a
 * response converter for a target type and feeds it a JSON body. A code/msg/data envelope is
 * unwrapped to its data, and a code other than 200 becomes an ApiException. A missing or null data
 * becomes the type's empty value, and a body without an envelope is parsed as the type itself.
 * Request bodies are written with the JSON field names, not the Kotlin property names.
 */
package com.base.net

import com.base.net.data.VersionData
import com.base.net.retrofit.ApiException
import com.base.net.retrofit.RetrofitConvertFactory
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
class RetrofitConvertFactoryTest {

    /**
     * The Retrofit instance only fills the factory's parameters; no request is sent in these
     * tests.
     */
    private val retrofit = Retrofit.Builder().baseUrl("https://api.app.example/").build()
    private val factory = RetrofitConvertFactory()

    /**
     * No annotations are passed, so the factory picks a converter from the type alone.
     */
    private fun convert(type: Type, body: String): Any? =
        factory.responseBodyConverter(type, emptyArray(), retrofit)
            .convert(body.toResponseBody("application/json".toMediaType()))

    @Test
    fun unwrapsTheEnvelopesData() {
        val version = convert(VersionData::class.java,
            """{"code":200,"msg":"ok","data":{"version":"1.2.0","force":1,"status":0}}""") as VersionData
        assertEquals("1.2.0", version.latestVersion)
        assertEquals(1, version.isForce)
    }

    @Test
    fun aCodeOtherThan200IsAnApiExceptionWithItsMessage() {
        try {
            // The envelope's code and msg become the exception's code and message, even though
            // data is present.
            convert(VersionData::class.java, """{"code":401,"msg":"登录失效","data":{"version":"1"}}""")
            fail()
        } catch (e: ApiException) {
            assertEquals(401, e.code)
            assertEquals("登录失效", e.message)
        }
    }

    @Test
    fun missingDataBecomesTheTargetTypesEmptyValue() {
        assertEquals("", convert(String::class.java, """{"code":200,"msg":"ok"}"""))
        // The empty value for Boolean is true, not false, and for Integer it is 0.
        assertEquals(true, convert(java.lang.Boolean::class.java, """{"code":200,"msg":"ok","data":null}"""))
        assertEquals(0, convert(java.lang.Integer::class.java, """{"code":200,"msg":"ok"}"""))
        assertEquals(emptyList<String>(), convert(object : TypeToken<List<String>>() {}.type, """{"code":200,"msg":"ok"}"""))
        // For a data class the empty value is an instance whose fields are null, not null itself.
        assertNull((convert(VersionData::class.java, """{"code":200,"msg":"ok"}""") as VersionData).latestVersion)
    }

    @Test
    fun bodiesWithoutAnEnvelopePassThrough() {
        assertEquals(listOf("a", "b"), convert(object : TypeToken<List<String>>() {}.type, """["a","b"]"""))
        // "version" maps to latestVersion here just as inside an envelope.
        val version = convert(VersionData::class.java, """{"version":"2.0.0"}""") as VersionData
        assertEquals("2.0.0", version.latestVersion)
    }

    @Test
    fun requestBodiesAreWrittenAsJson() {
        @Suppress("UNCHECKED_CAST")
        val converter = factory.requestBodyConverter(VersionData::class.java, emptyArray(), emptyArray(), retrofit)
            as retrofit2.Converter<VersionData, okhttp3.RequestBody>
        val buffer = Buffer()
        converter.convert(VersionData(latestVersion = "1.0", status = 1, isForce = 0))!!.writeTo(buffer)
        // url and description are not given in the constructor call yet are written as "", so
        // their defaults are empty strings, not null.
        assertEquals("""{"url":"","description":"","version":"1.0","status":1,"force":0}""", buffer.readUtf8())
    }
}
