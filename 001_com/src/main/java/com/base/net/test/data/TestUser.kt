/*
 * Holds a name and an age, and either one may be null.
 */
package com.base.net.test.data

data class TestUser(
    val name: String?,
    val age: Int?
)
