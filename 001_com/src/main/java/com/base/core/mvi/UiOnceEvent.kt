/*
 * Marker type bounding what a state container may send as one-time events.
 */
package com.base.core.mvi

interface UiOnceEvent
