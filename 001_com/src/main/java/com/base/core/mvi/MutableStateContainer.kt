/*
 * Adds write access: applying a state reducer and queuing one-time events.
 */
package com.base.core.mvi

interface MutableStateContainer<T : UiState, E : UiOnceEvent> : StateContainer<T, E> {
	fun updateState(action: T.() -> T)
	fun sendOnceEvent(event: E)
}
