/*
 * Holds one entry with amount as a String defaulting to "0", and id and timeStamp as Longs
 * defaulting to zero.
 */
package com.base.net.data

import com.google.gson.annotations.SerializedName

data class MyRecord(
    @SerializedName("amount")
    val amount: String? = "0",

    @SerializedName("desc")
    val desc: String? = "",

    @SerializedName("id")
    val id: Long? = 0L,

    @SerializedName("timeStamp")
    val timeStamp: Long? = 0L,
)
