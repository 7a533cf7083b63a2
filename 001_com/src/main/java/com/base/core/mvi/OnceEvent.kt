/*
 * One-time UI events that show a toast, toggle loading, or finish the activity with an optional
 * message.
 */
package com.base.core.mvi

sealed class OnceEvent: UiOnceEvent {
    class ToastEvent(val message: String, val short: Boolean = false): OnceEvent()
    class LoadingEvent(val show: Boolean = false): OnceEvent()
    class FinishActivityEvent(var message: String = ""): OnceEvent()
}
