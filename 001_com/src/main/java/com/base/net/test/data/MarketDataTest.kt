/*
 * Wraps a list of AskTest entries held under the field ask.
 */
package com.base.net.test.data

data class MarketDataTest(val ask: List<AskTest>)
