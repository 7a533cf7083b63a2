/*
 * Generic envelope holding a status code, an optional message and an optional payload.
 */
package com.base.net.retrofit

data class BaseResponse<T>(val code: Int, val msg: String?, val data: T?)
