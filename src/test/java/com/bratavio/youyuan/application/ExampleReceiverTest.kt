/*
 * Checks that a broadcast of the TRIM action is answered by a transaction on the callback binder
 * it carries, but only when both that binder and an "extra" bundle are present. Before each test,
 * reflection clears the receiver singleton's private mInitialized and mRemote fields and
 * MyApplication.onCreate runs again, so the receiver registers afresh with the new Robolectric
 * application. CallbackBinder records what arrives so the tests can poll for it.
 */
package com.bratavio.youyuan.application

import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import com.base.net.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ExampleReceiverTest {

    private class CallbackBinder : Binder() {
        /**
         * Volatile so a value stored by whichever thread runs onTransact is seen by the test
         * thread polling it.
         */
        @Volatile
        var reply: List<Any?>? = null

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            // Parcel reads are sequential, so the three ints and the bundle must be read in the
            // order the sender wrote them; the first test's expected list shows notifyType 2 and
            // notifyId 7 coming back first.
            this.reply = listOf(code, data.readInt(), data.readInt(), data.readInt(), data.readBundle(javaClass.classLoader)?.getString("reply"))
            return true
        }
    }

    @Before
    fun restartApp() {
        // The receiver is a process-wide singleton; each Robolectric test has a new application
        val receiver = ExampleReceiver.getInstance()
        ExampleReceiver::class.java.getDeclaredField("mInitialized").apply { isAccessible = true }.set(receiver, false)
        ExampleReceiver::class.java.getDeclaredField("mRemote").apply { isAccessible = true }.set(receiver, null)
        (RuntimeEnvironment.getApplication() as MyApplication).onCreate()
    }

    private fun trim(binder: IBinder?, withExtra: Boolean = true) {
        val common = Bundle().apply {
            putInt("notifyType", 2)
            putInt("notifyId", 7)
            putString("reason", "low memory")
            binder?.let { putBinder("callback", it) }
        }
        val intent = Intent("itgsa.intent.action.TRIM").putExtra("common", common)
        if (withExtra) intent.putExtra("extra", Bundle().apply { putInt("pss", 100) })
        RuntimeEnvironment.getApplication().sendBroadcast(intent)
    }

    @Test
    fun aTrimBroadcastIsAnsweredThroughItsCallbackBinder() {
        val binder = CallbackBinder()
        trim(binder)
        await { binder.reply != null }
        assertEquals(listOf(IBinder.FIRST_CALL_TRANSACTION, 2, 7, 0, "example reply data transfer"), binder.reply)
    }

    @Test
    fun withoutTheBinderOrTheExtraBundleNothingIsAnswered() {
        trim(null)
        val binder = CallbackBinder()
        trim(binder, withExtra = false)
        // The pause gives a reply that must not come time to arrive before the null check; the
        // last broadcast shows the receiver still answers after ignoring the earlier two.
        Thread.sleep(300)
        await { true }
        assertNull(binder.reply)
        trim(binder)
        await { binder.reply != null }
    }
}
