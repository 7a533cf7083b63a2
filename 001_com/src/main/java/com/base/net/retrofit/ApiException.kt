package com.base.net.retrofit

/**
 * A response whose envelope code is not 200; message is the envelope's msg.
 */
class ApiException(val code: Int, msg: String?) : RuntimeException(msg)
