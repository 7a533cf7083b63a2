/*
 * Each route path is a group prefix plus a page name. For example, MAIN_GROUP "/main" and "main"
 * give "/main/main"; ARouter reads the first segment as the group. NEED_LOGIN is not a path. It is
 * the flag value that LoginInterceptor compares against Postcard.extra to decide whether a route
 * needs a signed-in user.
 */
package com.base.router.path

/** ARouter路由路径 */
object ARouterPath {
    //登录相关
    private const val LOGIN_GROUP = "/login"
    /**
     * This resolves to "/login/login", the route that LoginInterceptor opens through greenChannel.
     */
    const val LOGIN_PATH = "$LOGIN_GROUP/login"

    private const val APP_SERVICE_GROUP = "/appService"

    /**
     * Constants are resolved at compile time, so this is "/appService/jumpService".
     */
    const val APP_JUMP_SERVICE = "$APP_SERVICE_GROUP/jumpService"

    //user_center模块
    private const val USER_CENTER_GROUP = "/userCenter"
    /**
     * Each of these resolves under "/userCenter"; for example, PURSE_PATH is "/userCenter/purse".
     */
    const val CONSUMPTION_RECORD_PATH = "$USER_CENTER_GROUP/consumptionRecord"
    const val PERSONAL_PATH = "$USER_CENTER_GROUP/personal"
    const val MY_DETAIL_PATH = "$USER_CENTER_GROUP/myDetail"
    const val PURSE_PATH = "$USER_CENTER_GROUP/purse"
    const val HISTORICAL_PRODUCTION_PATH = "$USER_CENTER_GROUP/historicalProduction"
    const val RECHARGE_RECORD_PATH = "$USER_CENTER_GROUP/rechargeRecord"
    /**
     * The braces change nothing here: the value is "/userCenter/changeMode", formed like the lines
     * around it.
     */
    const val CHANGE_MODE = "${USER_CENTER_GROUP}/changeMode"
    const val CHANGE_LANGUAGE_PATH = "$USER_CENTER_GROUP/changeLanguage"

    //main模块
    private const val MAIN_GROUP = "/main"
    const val MAIN_PATH = "$MAIN_GROUP/main"
    const val EVERYONE_DETAIL_PATH = "$MAIN_GROUP/everyoneDetail"
    const val MAKE_VIDEO_PATH = "$MAIN_GROUP/makeVideo"
    const val MAKE_VIDEO_PROGRESS_PATH = "$MAIN_GROUP/makeVideoProgress"

    //webView模块
    private const val WEB_GROUP = "/webView"
    /**
     * This resolves to "/webView/webView".
     */
    const val WEBVIEW_PATH = "$WEB_GROUP/webView"

    /* 权限 需要登陆 */
    const val NEED_LOGIN = 1
}
