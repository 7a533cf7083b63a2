/*
 * Pairs the code and prompt strings under the same JSON names.
 */
package com.base.net.data

import com.google.gson.annotations.SerializedName

data class MakeVideoParam(
    @SerializedName("code")
    val code: String? = "",

    @SerializedName("prompt")
    val prompt: String? = "",
)
