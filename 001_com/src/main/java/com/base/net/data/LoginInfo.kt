/*
 * Holds the balance, email and token read from JSON, where balance is a String defaulting to "0".
 */
package com.base.net.data

import com.google.gson.annotations.SerializedName

data class LoginInfo(
    @SerializedName("balance")
    val balance: String? = "0",

    @SerializedName("email")
    val email: String? = "",

    @SerializedName("token")
    val token: String? = "",
)
