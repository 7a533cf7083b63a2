/*
 * Gathers the string keys that pages use to put and read extras when one page opens another, so
 * the sender and the receiver share one spelling.
 */
package com.base.router.intent

/** 页面跳转传参 */
object IntentParams {
    const val POSITION = "position"
    const val MODEL_ID = "model_id"
    const val IMG_URL = "img_URL"
    const val VIDEO_URL = "video_URL"
    const val ALL_AI_VIDEO = "all_ai_video"

    const val INTENT_TITLE_PARAM = "title"
    const val INTENT_URL_PARAM = "url"
    const val INTENT_DOMAIN_REFRESH = "intent_domain_refresh"
    const val NEED_LOGIN_AGAIN = "need_login_again"
}
