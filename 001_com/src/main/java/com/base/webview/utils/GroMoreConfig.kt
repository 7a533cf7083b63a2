/*
 * Holds compile-time constants for the ad setup: app name and ID, reward-video and splash ad IDs
 * with separate vivo splash entries, the splash ad type, and two integer theme codes.
 */
package com.base.webview.utils

/*
* 穿山甲广告配置
* */
object GroMoreConfig {
    /**
     * Each const val is inlined at compile time into the Kotlin code that reads it, so changing a
     * value needs a rebuild of those callers.
     */
    const val APP_NAME = "示例商城"
    const val APP_ID = "YOUR_PANGLE_APP_ID"//APPID

    const val REWARD_VIDEO_AD_ID ="YOUR_REWARD_VIDEO_AD_ID"//激励视频广告位ID
    const val OPEN_SCREEN_AD_APP_ID="YOUR_PANGLE_APP_ID"//开屏广告APPID
    const val OPEN_SCREEN_AD_APP_KEY=""
    const val OPEN_SCREEN_AD_ID="YOUR_OPEN_SCREEN_AD_ID"//开屏广告广告配置ID
    const val OPEN_SCREEN_VIVO_AD_ID="YOUR_OPEN_SCREEN_VIVO_AD_ID"//vivo开屏广告广告配置ID
    const val OPEN_SCREEN_AD_POSITION="YOUR_OPEN_SCREEN_AD_POSITION"//开屏广告位ID
    const val OPEN_SCREEN_VIVO_AD_POSITION="YOUR_OPEN_SCREEN_VIVO_AD_POSITION"//vivo开屏广告位ID
    const val OPEN_SCREEN_AD_TYPE="pangle"//开屏广告类型
    const val THEME_NORMAL=0//默认主题
    const val THEME_NIGHT=1//夜间主题
}
