/*
 * Builds the name-to-plugin table that BridgePluginHandler looks plugins up in. Each call to
 * autoRegist returns a new ArrayMap holding a new instance of every listed plugin, keyed by the
 * name a JavaScript message uses.
 */
package com.base.webview.apt

import android.util.ArrayMap
import com.base.webview.bridge.IBridgePlugin
import com.base.webview.plugin.AliPayPlugin
import com.base.webview.plugin.AppVersionPlugin
import com.base.webview.plugin.CheckVersionPlugin
import com.base.webview.plugin.GetAdUrlPlugin
import com.base.webview.plugin.GetDataPlugin
import com.base.webview.plugin.GetDeviceIdPlugin
import com.base.webview.plugin.GetH5ConfigPlugin
import com.base.webview.plugin.GetH5UrlPlugin
import com.base.webview.plugin.GetStatusHeightPlugin
import com.base.webview.plugin.RewardVideoPlugin
import com.base.webview.plugin.SaveDataPlugin
import com.base.webview.plugin.ToastPlugin

/**
 * 通过apt注册js插件
 */
class JsBridgeUtil {
    companion object {
        /**
         * 自动注册 JS插件
         */
        fun autoRegist(): ArrayMap<String, IBridgePlugin> {
            // Keys must equal JsBridgeMessage.plugin values exactly, because lookup is by string
            // equality; a repeated key would replace the earlier entry.
            val map: ArrayMap<String, IBridgePlugin> = ArrayMap()
            map["alipay"] = AliPayPlugin()
            map["appVersion"] = AppVersionPlugin()
            map["checkVersion"] = CheckVersionPlugin()
            map["getAdUrl"] = GetAdUrlPlugin()
            map["getData"] = GetDataPlugin()
            map["getDeviceId"] = GetDeviceIdPlugin()
            map["getH5Config"] = GetH5ConfigPlugin()
            map["getH5Url"] = GetH5UrlPlugin()
            map["getStatusHeight"] = GetStatusHeightPlugin()
            map["rewardVideo"] = RewardVideoPlugin()
            map["saveData"] = SaveDataPlugin()
            map["showToast"] = ToastPlugin()
            // BridgePluginHandler calls this once, lazily, so these instances then live as long as
            // that shared handler.
            return map
        }
    }
}
