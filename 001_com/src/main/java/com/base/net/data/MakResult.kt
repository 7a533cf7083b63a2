/*
 * Holds four String fields; the snake_case keys request_id and task_status map onto camelCase
 * properties, all defaulting to empty.
 */
package com.base.net.data

import com.google.gson.annotations.SerializedName

data class MakResult(
    @SerializedName("id")
    val id: String? = "",

    @SerializedName("model")
    val model: String? = "",
    @SerializedName("request_id")
    val requestId: String? = "",

    @SerializedName("task_status")
    val taskStatus: String? = "",
)
