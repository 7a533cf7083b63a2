/*
 * Builds one RealStateContainer from the given state and scope and exposes it through Kotlin's
 * Lazy interface, keeping it cached so isInitialized can report whether it exists.
 */
package com.base.core.mvi

import kotlinx.coroutines.CoroutineScope

class StateContainerLazy<T : UiState, E : UiOnceEvent>(
    initialState: T,
    parentScope: CoroutineScope
) : Lazy<MutableStateContainer<T, E>> {

    private var cached: RealStateContainer<T, E>? = null

    override val value: MutableStateContainer<T, E> =
        cached ?: RealStateContainer<T, E>(
            initialState = initialState,
            parentScope = parentScope
        ).also { cached = it }

    override fun isInitialized(): Boolean {
        return cached !== null
    }
}
