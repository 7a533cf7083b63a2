/*
 * Copies the "title" and "url" string extras of a GrayWebViewActivity into its webTitle and webUrl
 * fields, keeping each field's current value when its extra is missing.
 */
package com.base.webview.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Autowired ARouter 自动生成的部分
 */
class `GrayWebViewActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val activity = target as GrayWebViewActivity
        // getString's default covers a missing key, while the elvis covers a null extras bundle.
        activity.webTitle = activity.intent.extras?.getString("title", activity.webTitle) ?: activity.webTitle
        activity.webUrl = activity.intent.extras?.getString("url", activity.webUrl) ?: activity.webUrl
    }
}
