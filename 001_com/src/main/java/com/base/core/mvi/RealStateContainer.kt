/*
 * Keeps screen state in a MutableStateFlow and one-time events in an unbuffered Channel exposed as
 * a Flow, so each event reaches a single collector.
 */
package com.base.core.mvi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class RealStateContainer<T : UiState, E : UiOnceEvent>(
    initialState: T,
    private val parentScope: CoroutineScope
) : MutableStateContainer<T, E> {

    private val _internalStateFlow = MutableStateFlow(initialState)
    private val _internalSingleOnceChannel = Channel<E>()

    override val uiStateFlow: StateFlow<T> = _internalStateFlow
    override val onceEventChannel: Flow<E> = _internalSingleOnceChannel.receiveAsFlow()


    override fun updateState(action: T.() -> T) {
        // The reducer gets the current state and its result replaces it; a result equal to the
        // current state notifies no collectors.
        _internalStateFlow.value = action(_internalStateFlow.value)
    }

    override fun sendOnceEvent(event: E) {
        // Send on this unbuffered Channel suspends until a collector receives, so it runs in the
        // parent scope instead of blocking the caller.
        parentScope.launch {
            if (!_internalSingleOnceChannel.isClosedForSend) {
                _internalSingleOnceChannel.send(event)
            }
        }
    }
}
