/*
 * Glue between ViewModels and an MVI state container, plus helpers that collect flows and run work
 * that can fail. Flows are collected in the owner's lifecycleScope inside repeatOnLifecycle, so
 * collection pauses when the lifecycle falls below the given state and restarts when it returns.
 * The runCatching helpers run an action, route any Throwable to a Toast or to onError, and call
 * onComplete once on either path. The loading variants wrap this in showProgress(true) and
 * showProgress(false). A reflective factory builds view models whose constructor takes the state
 * object.
 */
package com.base.core.mvi

import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.base.core.R
import com.base.core.base.BaseViewModel
import com.base.net.retrofit.ApiException
import com.base.utils.ContextUtils
import com.base.utils.logE
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Cut into the container of view model state
 */
fun <T : UiState, E : UiOnceEvent> ViewModel.containers(initialState: T): Lazy<MutableStateContainer<T, E>> =
    StateContainerLazy(initialState, viewModelScope)

/**
 * Cut into partial state flow in view model with container
 */
fun <T : UiState> Flow<T>.collectPartialState(
    lifecycleOwner: LifecycleOwner,
    state: Lifecycle.State = Lifecycle.State.STARTED,
    action: StateCollector<T>.() -> Unit,
) = action(StateCollector(this, lifecycleOwner, state))

/**
 * Cut into all state flow in view model with container (non-repeat stream)
 */
fun <T : UiState> Flow<T>.collectAllState(
    lifecycleOwner: LifecycleOwner,
    state: Lifecycle.State = Lifecycle.State.STARTED,
    action: (T) -> Unit,
) {
    // lastValue is declared outside repeatOnLifecycle so it survives restarts: if value A was
    // delivered, the owner stops and starts again, and the re-collected flow emits A again, A
    // equals lastValue and action is not called.
    lifecycleOwner.lifecycleScope.launch {
        var lastValue: T? = null
        // Suspends until the owner is destroyed; the block is cancelled each time the lifecycle
        // drops below state, and started again when it comes back.
        lifecycleOwner.repeatOnLifecycle(state) {
            collect {
                // Non-repeat stream
                if (it != lastValue) {
                    // Uses equals, so a new state object equal to the previous one (such as a data
                    // class with the same fields) is skipped.
                    lastValue = it
                    action.invoke(it)
                }
            }
        }
    }
}

/**
 * Cut into once event flow in view model with container
 */
fun <T : UiOnceEvent> Flow<T>.collectOnceEvent(
    lifecycleOwner: LifecycleOwner,
    state: Lifecycle.State = Lifecycle.State.STARTED,
    action: (T) -> Unit,
) {
    lifecycleOwner.lifecycleScope.launch {
        lifecycleOwner.repeatOnLifecycle(state) {
            // There is no de-duplication here, so every emission received while collecting reaches
            // action. Nothing is collected while the lifecycle is below state; whether those
            // emissions are lost depends on the flow.
            collect { action.invoke(it) }
        }
    }
}

/**
 * runCatching
 */
fun <R> runCatchingWithToast(action: () -> R, onComplete: () -> Unit, onSuccess: (R) -> Unit) {
    // Runs action synchronously on the caller's thread and catches any Throwable it throws.
    runCatching { action() }.apply {
        // on failure
        exceptionOrNull()?.let {
            // The exception type picks the feedback: ApiException shows its own message,
            // HttpException 401 is only logged, CancellationException is only logged, and anything
            // else shows network_error.
            when (it) {
                is ApiException -> {
                    // TextUtils.isEmpty is true for both null and "", so an ApiException without a
                    // message falls back to unknown_error.
                    Toast.makeText(
                        ContextUtils.getApplication(),
                        if (TextUtils.isEmpty(it.message)) ContextUtils.getApplication()
                            .getString(R.string.unknown_error)
                        else it.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                is HttpException -> {
                    // A 401 gets a log line and no Toast.
                    if (it.code() == 401) {
                        "HTTP 401".logE()
                    } else {
                        Toast.makeText(
                            ContextUtils.getApplication(),
                            ContextUtils.getApplication().getString(R.string.network_error),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                is CancellationException -> {
                    "Job CancellationException".logE()
                }
                else -> {
                    Toast.makeText(
                        ContextUtils.getApplication(),
                        ContextUtils.getApplication().getString(R.string.network_error),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            // Called after the failure feedback, so onComplete runs exactly once on this path,
            // just as on the success path.
            onComplete.invoke()
        }

        // on success
        if (isSuccess) {
            // getOrThrow cannot throw here because isSuccess was checked first.
            getOrThrow().apply {
                onSuccess.invoke(this)
                // onComplete follows onSuccess; if onSuccess throws, onComplete is skipped and the
                // exception reaches the caller.
                onComplete.invoke()
            }
        }
    }
}

/**
 * viewmodel runCatching
 */
fun <R> ViewModel.runCatchingWithToast(
    action: suspend CoroutineScope.() -> R,
    onComplete: (() -> Unit)? = null,
    onSuccess: (R) -> Unit,
) {
    // Launches in viewModelScope and returns immediately; the callbacks run later inside that
    // coroutine and stop if the ViewModel is cleared first.
    viewModelScope.launch {
        // A CancellationException thrown by action is caught here as well, goes to the logging
        // branch, and onComplete still runs.
        runCatching { action() }.apply {
            // on failure
            exceptionOrNull()?.let {
                when (it) {
                    is ApiException -> {
                        Toast.makeText(
                            ContextUtils.getApplication(),
                            if (TextUtils.isEmpty(it.message)) ContextUtils.getApplication().getString(
                                R.string.unknown_error
                            ) else it.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    is HttpException -> {
                        if (it.code() == 401) {
                            "HTTP 401".logE()
                        } else {
                            Toast.makeText(
                                ContextUtils.getApplication(),
                                ContextUtils.getApplication().getString(R.string.network_error),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    is CancellationException -> {
                        "Job CancellationException".logE()
                    }
                    else -> {
                        Toast.makeText(
                            ContextUtils.getApplication(),
                            ContextUtils.getApplication().getString(R.string.network_error),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }

                // onComplete is optional here, so failure ends silently apart from the Toast or
                // log when it is null.
                onComplete?.invoke()
            }

            // on success
            if (isSuccess) {
                getOrThrow().apply {
                    onSuccess.invoke(this)
                    onComplete?.invoke()
                }
            }
        }
    }
}

/**
 * runCatching
 */
fun <R> ViewModel.runCatching(
    action: suspend CoroutineScope.() -> R,
    onComplete: (() -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onSuccess: (R) -> Unit,
) {
    viewModelScope.launch {
        // Unlike the toast variants, this one shows nothing itself; the caller chooses the
        // feedback through onError.
        runCatching { action() }.run {
            // on failure
            exceptionOrNull()?.let {
                // With onError null, a failure is swallowed and only onComplete runs.
                onError?.invoke(it)
                onComplete?.invoke()
            }

            // on success
            if (isSuccess) {
                getOrThrow().apply {
                    onSuccess.invoke(this)
                    onComplete?.invoke()
                }
            }
        }
    }
}

/**
 * baseviewmodel with event runCatching
 */
fun <T : UiState, R> BaseViewModel<T>.runCatchingWithToastWithLoading(
    action: suspend CoroutineScope.() -> R,
    onComplete: (() -> Unit)? = null,
    onSuccess: (R) -> Unit,
) {
    viewModelScope.launch {
        // The progress indicator is turned on before action starts, so every path below must turn
        // it off.
        showProgress(true)
        runCatching { action() }.run {
            // on failure
            exceptionOrNull()?.let {
                when (it) {
                    is ApiException -> {
                        Toast.makeText(
                            ContextUtils.getApplication(),
                            if (TextUtils.isEmpty(it.message)) ContextUtils.getApplication().getString(
                                R.string.unknown_error
                            ) else it.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    is HttpException -> {
                        if (it.code() == 401) {
                            "HTTP 401".logE()
                        } else {
                            Toast.makeText(
                                ContextUtils.getApplication(),
                                ContextUtils.getApplication().getString(R.string.network_error),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    is CancellationException -> {
                        "Job CancellationException".logE()
                    }
                    else -> {
                        Toast.makeText(
                            ContextUtils.getApplication(),
                            ContextUtils.getApplication().getString(R.string.network_error),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }

                onComplete?.invoke()
                // Progress is hidden after onComplete, so onComplete runs while the indicator is
                // still visible.
                showProgress(false)
            }

            // on success
            if (isSuccess) {
                getOrThrow().apply {
                    onSuccess.invoke(this)
                    onComplete?.invoke()
                    // If onSuccess or onComplete throws, this call is not reached and the progress
                    // indicator stays on.
                    showProgress(false)
                }
            }
        }
    }
}

/**
 * baseviewmodel with event runCatching
 */
fun <T : UiState, R> BaseViewModel<T>.runCatchingWithLoading(
    action: suspend CoroutineScope.() -> R,
    onComplete: (() -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onSuccess: (R) -> Unit,
) {
    viewModelScope.launch {
        // Same progress bracketing as the toast variant, but failures go only to onError.
        showProgress(true)
        runCatching { action() }.run {
            // on failure
            exceptionOrNull()?.let {
                onError?.invoke(it)
                onComplete?.invoke()
                // Progress is hidden on the failure path even when onError and onComplete are both
                // null.
                showProgress(false)
            }

            // on success
            if (isSuccess) {
                getOrThrow().apply {
                    onSuccess.invoke(this)
                    onComplete?.invoke()
                    showProgress(false)
                }
            }
        }
    }
}

/**
 * Initialize mviViewModel
 */
inline fun <reified E : UiState> createMVIViewModel(state: E): ViewModelProvider.Factory =
    object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // E is reified, so E::class.java is the state class fixed at the call site. modelClass
            // must declare a public constructor whose single parameter type is exactly that class.
            // A constructor taking a supertype is not matched, and getConstructor then throws
            // NoSuchMethodException.
            return modelClass.getConstructor(E::class.java).newInstance(state)
        }
    }
