/*
 * Base view model that holds a mutable state-and-event container and exposes it read-only as
 * eventContainer. showProgress sends a LoadingEvent, which BaseFragment.injectViewModel turns into
 * the activity's progress dialog.
 */
package com.base.core.base

import androidx.lifecycle.ViewModel
import com.base.core.mvi.MutableStateContainer
import com.base.core.mvi.OnceEvent
import com.base.core.mvi.StateContainer
import com.base.core.mvi.UiState
import com.base.core.mvi.containers

abstract class BaseViewModel<T : UiState>(state: T) : ViewModel() {

    @Suppress("UNCHECKED_CAST")
    protected val realEventContainer: MutableStateContainer<T, OnceEvent> by containers(state)

    val eventContainer: StateContainer<T, OnceEvent> = realEventContainer

    fun showProgress(isShow: Boolean) {
        realEventContainer.sendOnceEvent(OnceEvent.LoadingEvent(isShow))
    }

}
