package com.base.net

import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until condition holds, while other threads (network, downloads) work. */
fun await(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    fail("condition not met in $timeoutMillis ms")
}

/**
 * FileProvider keeps its roots in a static cache; under Robolectric each test has its own
 * directories, so a root cached by an earlier test would not match.
 */
fun clearFileProviderCache() {
    val cache = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
    (cache.get(null) as MutableMap<*, *>).clear()
}

/**
 * ARouter keeps "initialised" in statics that outlive a Robolectric test, with the first test's
 * application and main-looper handler; this lets MyApplication's ARouter.init run again.
 */
fun reinitRouter() {
    for (type in listOf(ARouter::class.java, Class.forName("com.alibaba.android.arouter.launcher._ARouter"))) {
        type.getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, false)
    }
    Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear")
        .apply { isAccessible = true }.invoke(null)
    ARouter.init(RuntimeEnvironment.getApplication())
}
