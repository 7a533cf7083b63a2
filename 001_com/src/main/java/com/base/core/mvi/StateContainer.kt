/*
 * Read side of a screen: observable state plus a stream of one-time events.
 */
package com.base.core.mvi

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface StateContainer<T : UiState, E : UiOnceEvent> {
	val uiStateFlow: StateFlow<T>
	val onceEventChannel: Flow<E>
}
