/*
 * Describes a published app version read by Gson, renaming the url, description and version keys
 * onto downloadUrl, remark and latestVersion.
 */
package com.base.net.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VersionData(
    @SerializedName("url")
    val downloadUrl: String? = "",
    @SerializedName("description")
    val remark: String? = "",
    @SerializedName("version")
    val latestVersion: String? = "",
    @SerializedName("status")
    val status: Int?,
    @SerializedName("force")
    val isForce: Int?,
): Serializable
