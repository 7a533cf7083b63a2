package com.base.webview

/**
 * Holds the screen that answers the page's checkVersion call; null while no screen does.
 */
object VersionBridgeManager {
    @JvmField
    var handler: IVersionCheckHandler? = null

    fun setHandler(handler: IVersionCheckHandler?) {
        this.handler = handler
    }
}
