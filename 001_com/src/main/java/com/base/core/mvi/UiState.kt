/*
 * Marker type bounding what a state container may hold as screen state.
 */
package com.base.core.mvi

interface UiState
