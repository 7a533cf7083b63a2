/*
 * Wraps one balance value, kept as a String that defaults to "0".
 */
package com.base.net.data

import com.google.gson.annotations.SerializedName

data class Balance(
    @SerializedName("balance")
    val balance: String? = "0",
)
