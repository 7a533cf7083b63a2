/*
 * Holds three strings read from the snake_case keys ad_api, h5_api and o2o_api, each defaulting to
 * empty.
 */
package com.base.net.data

import com.google.gson.annotations.SerializedName

data class DomainConfigData(
    @SerializedName("ad_api")
    val adApi: String? = "",
    @SerializedName("h5_api")
    val h5Api: String? = "",
    @SerializedName("o2o_api")
    val o2OApi: String? = ""
)
