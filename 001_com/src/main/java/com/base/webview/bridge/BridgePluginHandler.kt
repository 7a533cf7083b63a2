/*
 * Finds a plugin by name in the table from JsBridgeUtil and runs it on the main thread. A single
 * shared instance is created with double-checked locking, and the table is built on the first
 * dispatch.
 */
package com.base.webview.bridge

import android.os.Handler
import android.os.Looper
import com.base.utils.logE
import com.base.webview.apt.JsBridgeUtil
import com.google.gson.JsonObject

/**
 * Description： JS调用原生插件分发器
 */
class BridgePluginHandler {
    companion object {
        private const val TAG = "BridgePluginHandler"

        @Volatile
        private var sInstance: BridgePluginHandler? = null
        fun getInstance(): BridgePluginHandler {
            if (null == sInstance) {
                synchronized(this) {
                    if (null == sInstance) {
                        sInstance = BridgePluginHandler()
                    }
                }
            }
            return sInstance!!
        }
    }

    /**
     * Tied to the main looper, so exec runs on the UI thread whichever thread calls
     * handleBridgeInvoke.
     */
    private val mHandle = Handler(Looper.getMainLooper())

    private val mPluginMap by lazy {
        JsBridgeUtil.autoRegist()
    }

    /**
     * handle js invoke event
     */
    fun handleBridgeInvoke(plugin: String?, params: JsonObject?, bridgeCallback: IBridgeCallback?) {
        // A null or unknown name is only logged, so that callback is never invoked.
        if (mPluginMap.containsKey(plugin)) {
            mHandle.post {
                mPluginMap[plugin]!!.exec(params, bridgeCallback)
            }
        } else {
            logE("mPluginMap[$plugin] is not register!", TAG)
        }
    }
}
