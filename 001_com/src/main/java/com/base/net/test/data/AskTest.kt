/*
 * Holds one price and amount pair, with both kept as strings.
 */
package com.base.net.test.data

data class AskTest(val price: String, val amount: String)
