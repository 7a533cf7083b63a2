/*
 * Holds one shared Gson instance, exposed as a field and a getter.
 */
package com.base.utils

import com.google.gson.Gson

object GsonFactory {
    @JvmField val gson = Gson()
    fun getGson() = gson
}
