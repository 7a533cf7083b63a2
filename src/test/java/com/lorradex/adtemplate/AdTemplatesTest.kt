/*
 * Checks AdTemplates.getTemplate's mapping from view id to layout: 3, 4 and 15 get three distinct
 * layouts, every other id tried gets the same layout as 2, and the second argument (0 or 99)
 * leaves the result unchanged. It also pins the ids listed in the class's TemplateSpec annotation.
 */
package com.lorradex.adtemplate

import com.lorradex.annotation.TemplateSpec
import com.lorradex.context.TemplateContext
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class AdTemplatesTest {

    private val templates = AdTemplates()
    private fun layout(viewId: Int) = templates.getTemplate(TemplateContext(), 0, viewId)

    @Test
    fun eachViewIdGetsItsLayoutAndAnyOtherTheDefault() {
        val own = listOf(3, 4, 15).map { layout(it) }
        assertEquals(3, own.toSet().size)
        // 5 and 16 share one layout, which reads as 3's
        assertEquals(layout(5), layout(16))
        assertEquals(layout(3), layout(5))
        val default = layout(2)
        listOf(0, 1, 7, 2083, -1).forEach { assertEquals(default, layout(it)) }
        own.forEach { assertNotEquals(default, it) }
        assertEquals(layout(3), templates.getTemplate(TemplateContext(), 99, 3))
        assertArrayEquals(intArrayOf(0, 1, 2083, 15), AdTemplates::class.java.getAnnotation(TemplateSpec::class.java)!!.value)
    }
}
