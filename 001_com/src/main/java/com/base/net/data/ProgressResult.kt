/*
 * Holds one progress report for a model task, which Gson fills from the JSON keys named in each
 * SerializedName annotation.
 */
package com.base.net.data

import com.google.gson.annotations.SerializedName

data class ProgressResult(
    @SerializedName("id")
    val id: Any? = Any(),
    @SerializedName("model")
    val model: String? = "",
    @SerializedName("progress")
    val progress: Int? = 0,
    @SerializedName("request_id")
    val requestId: String? = "",
    @SerializedName("task_status")
    val taskStatus: String? = ""
)
