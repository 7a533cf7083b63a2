/*
 * Keeps the API host in baseUrl current: callDomainApi first applies the stored H5 url, then
 * fetches a domain config on an IO coroutine from the primary url, retrying once from the backup.
 * Success saves the H5 url, the ad url and the full config JSON, while a second failure reapplies
 * the stored url.
 */
package com.base.net.domain

import com.base.net.retrofit.manager.RetrofitManager
import com.base.utils.GsonFactory
import com.base.utils.StorageUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object CheckDomainUtils {
    private const val TAG = "CheckDomainUtils"

    const val DOMAIN_CONFIG_HOST =  "download.app.example/config"
    const val BACKUP_DOMAIN_CONFIG_HOST = "backup-config.example/app"

    private const val domainConfigUrl = "https://$DOMAIN_CONFIG_HOST/domain.json"
    private const val backUpConfigUrl = "https://$BACKUP_DOMAIN_CONFIG_HOST/domain.json"


    /**
     * Nothing resets this flag once it is set, so every later callDomainApi fetches only from the
     * backup url.
     */
    @Volatile
    private var useBackUpConfigUrl = false
    var baseUrl: String = "api.app.example"

    fun callDomainApi(){
        // Runs before the network call, so baseUrl holds the stored host immediately instead of
        // waiting for the fetch.
        dealDynamicDomain()
        GlobalScope.launch(Dispatchers.IO) {
            getDomainConfig()
        }
    }

    // On failure retries once with the backup config url, then falls back to the stored domain
    private suspend fun getDomainConfig() {
        val result = runCatching {
            RetrofitManager.mainServiceDomain.getDomainNew(if (useBackUpConfigUrl) backUpConfigUrl else domainConfigUrl)
        }
        result.exceptionOrNull()?.apply {
            if (useBackUpConfigUrl){
                dealDynamicDomain()
            }else{
                useBackUpConfigUrl = true
                getDomainConfig()
            }
        }
        result.onSuccess {
            if (!it.h5Api.isNullOrEmpty()) {
                baseUrl = it.h5Api
                StorageUtils.saveH5Url(baseUrl)
            }

            if(!it.adApi.isNullOrEmpty()) {
                StorageUtils.saveAdUrl(it.adApi)
            }

            val json = GsonFactory.gson.toJson(it)
            StorageUtils.saveH5Config(json)
        }
    }

    private fun dealDynamicDomain(){
        val url = StorageUtils.getH5Url()
        // A missing or empty stored url keeps whatever host baseUrl already holds, initially the
        // hardcoded default.
        if (url.isNullOrEmpty()) return
        baseUrl = url
    }
}
