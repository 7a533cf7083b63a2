/*
 * Holds a publish time and a remark, with both kept as plain strings.
 */
package com.base.net.test.data

data class VersionDataTest(val publishTime: String, val remark: String)
