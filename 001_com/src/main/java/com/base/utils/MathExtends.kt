/*
 * Parses strings into BigDecimal with fixed fallbacks and formats numbers with DecimalFormat,
 * returning defaults instead of throwing.
 */
package com.base.utils

import java.math.BigDecimal
import java.text.DecimalFormat

fun String?.toBigDecimalOrMaxInt(): BigDecimal {
    return try {
        BigDecimal(this)
    } catch (exception: Throwable) {
        // Any parse failure, including a null receiver, yields 2147483647.
        BigDecimal(Integer.MAX_VALUE)
    }
}

fun String?.toBigDecimalOrZero(): BigDecimal {
    return try {
        BigDecimal(this)
    } catch (exception: Throwable) {
        BigDecimal.ZERO
    }
}

//去除无意义的0，如1.2300返回1.23
fun String?.formatNoZero(): String {
    return this.toBigDecimalOrZero().stripTrailingZeros().toPlainString()
}

fun String.formatWithSplit(pattern: String = "#,##0.00"): String {
    return try {
        val df = DecimalFormat(pattern)
        // The value goes through Double, so digits beyond double precision get rounded. In an
        // English locale, "1234.5" formats as "1,234.50".
        df.format(this.toDouble())
    } catch (e: Exception) {
        "0.00"
    }
}

fun BigDecimal.formatWithSplit(pattern: String = "#,##0.00"): String {
    return try {
        val df = DecimalFormat(pattern)
        df.format(this.toDouble())
    } catch (e: Exception) {
        "0.00"
    }
}
