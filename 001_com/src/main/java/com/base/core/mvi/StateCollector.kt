package com.base.core.mvi

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlin.reflect.KProperty1
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class StateCollector<T : UiState>(
    private val flow: Flow<T>,
    private val lifecycleOwner: LifecycleOwner,
    private val state: Lifecycle.State
) {
    fun <A> collectPartial(
        prop1: KProperty1<T, A>,
        action: (value: A) -> Unit,
    ) {
        lifecycleOwner.lifecycleScope.launch {
            // Declared outside repeatOnLifecycle so it survives stop/start. The current value
            // replayed on restart does not re-run action unless it differs. It starts as an object
            // that equals no value, so the first value, null included, always runs action.
            var lastValue: Any? = Any()
            lifecycleOwner.repeatOnLifecycle(state) {
                flow.map { prop1.get(it) }
                    .distinctUntilChanged()
                    .collect {
                        if (lastValue != it) {
                            lastValue = it
                            action(it)
                        }
                    }
            }
        }
    }
}
