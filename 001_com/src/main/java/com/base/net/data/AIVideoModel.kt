/*
 * Gson maps the JSON keys named by @SerializedName onto these nullable properties.
 */
package com.base.net.data

import com.google.gson.annotations.SerializedName

/**
 * The id is a Long and progress an Int, and absent keys keep the zero or empty defaults.
 */
data class AIVideoModel(
    @SerializedName("id")
    val id: Long? = 0L,

    @SerializedName("modelId")
    val modelId: String? = "",

    @SerializedName("progress")
    val progress: Int? = 0,

    @SerializedName("resultImageUrl")
    val resultImageUrl: String? = "",

    @SerializedName("resultUrl")
    val resultUrl: String? = "",

    @SerializedName("status")
    val status: String? = "",
)
