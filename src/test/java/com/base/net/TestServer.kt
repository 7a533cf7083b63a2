package com.base.net

import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import okhttp3.Protocol
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * The TLS server on this machine that the code's own host names reach in tests (the JVM's hosts
 * file points them at loopback; its certificate is in the trust store that surefire hands the JVM).
 * A route answers "host/path"; anything else is 404.
 */
class TestServer : AutoCloseable {
    val routes = mutableMapOf<String, (RecordedRequest) -> MockResponse>()
    val requests = mutableListOf<RecordedRequest>()
    private val server = MockWebServer()

    init {
        val keyStore = KeyStore.getInstance("PKCS12")
        javaClass.getResourceAsStream("/test-server.p12").use { keyStore.load(it, "changeit".toCharArray()) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(keyStore, "changeit".toCharArray())
        val tls = SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
        server.useHttps(tls.socketFactory, false)
        server.protocols = listOf(Protocol.HTTP_1_1)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                synchronized(requests) { requests += request }
                val route = request.getHeader("Host")!!.substringBefore(':') + request.path!!.substringBefore('?')
                return routes[route]?.invoke(request) ?: MockResponse().setResponseCode(404)
            }
        }
        server.start(java.net.InetAddress.getByName("localhost"), 443)
    }

    fun json(route: String, body: String, code: Int = 200) {
        routes[route] = { MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body) }
    }

    override fun close() = server.shutdown()
}
