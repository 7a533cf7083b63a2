package com.base.webview

/**
 * Runs the app's version check when the page asks for one.
 */
interface IVersionCheckHandler {
    fun onVersionChecked()
}
