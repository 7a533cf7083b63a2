/*
 * Robolectric tests of the MVI helpers. They cover state updates through the view model's event
 * container, once events on the container's channel, collectPartial inside collectPartialState,
 * and the loading events around runCatchingWithToastWithLoading. They also check which failures
 * runCatchingWithToast shows as a toast. Dispatchers.Unconfined and idling the main looper let the
 * coroutine work finish before the asserts run.
 */
package com.base.core.mvi

import android.os.Looper
import androidx.activity.ComponentActivity
import com.base.core.base.BaseViewModel
import com.base.net.retrofit.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class MviTest {

    data class Count(val value: Int = 0) : UiState

    class Model : BaseViewModel<Count>(Count()) {
        /**
         * updateState runs the lambda on the current Count and keeps the copy it returns, so each
         * add raises value by one; two calls give 2.
         */
        fun add() = realEventContainer.updateState { copy(value = value + 1) }
        /**
         * result is the work and add is the success step, so a successful load both emits loading
         * events and raises value.
         */
        fun load(result: () -> Int) = runCatchingWithToastWithLoading({ result() }) { add() }
    }

    @Test
    fun stateUpdatesAndOnceEventsReachTheirCollector() = runBlocking {
        val model = Model()
        model.add()
        model.add()
        assertEquals(2, model.eventContainer.uiStateFlow.value.value)

        // The container runs on Unconfined, so no dispatcher has to be pumped. take(2) stops the
        // collection after the two events, which arrive in the order they were sent.
        val container = RealStateContainer<Count, OnceEvent>(Count(), CoroutineScope(Dispatchers.Unconfined))
        container.sendOnceEvent(OnceEvent.ToastEvent("a"))
        container.sendOnceEvent(OnceEvent.FinishActivityEvent("b"))
        val events = container.onceEventChannel.take(2).toList()
        assertEquals("a", (events[0] as OnceEvent.ToastEvent).message)
        assertEquals("b", (events[1] as OnceEvent.FinishActivityEvent).message)
    }

    data class Slot(val name: String? = null) : UiState

    @Test
    fun partialStateRunsForItsFirstValueEvenNullThenOnlyOnChange() {
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val flow = MutableStateFlow(Slot())
        val seen = mutableListOf<String?>()
        // The block runs for the first value of name, which is null here, and again only when name
        // changes, giving null then "a".
        flow.collectPartialState(screen) { collectPartial(Slot::name) { seen += it } }
        shadowOf(Looper.getMainLooper()).idle()
        flow.value = Slot("a")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(null, "a"), seen)
    }

    @Test
    fun loadingEventsWrapTheWork() {
        val model = Model()
        val events = mutableListOf<Boolean>()
        // The collector is started before load runs, so every event is seen. The cast assumes this
        // channel carries only loading events in this test.
        CoroutineScope(Dispatchers.Unconfined).launch {
            model.eventContainer.onceEventChannel.collect { events += (it as OnceEvent.LoadingEvent).show }
        }
        model.load { 1 }
        shadowOf(Looper.getMainLooper()).idle()
        // The work is wrapped by true before it and false after it, and the success step ran once,
        // as value 1 shows.
        assertEquals(listOf(true, false), events)
        assertEquals(1, model.eventContainer.uiStateFlow.value.value)
    }

    private fun failWith(error: Throwable): List<String> {
        val calls = mutableListOf<String>()
        // The work throws, so the success step is skipped and only the complete step runs.
        runCatchingWithToast({ throw error }, { calls += "complete" }) { calls += "success" }
        return calls
    }

    @Test
    fun failuresAreToastedByKindAndStillComplete() {
        // An ApiException's own message is toasted. With an empty message, the fallback 未知错误 is
        // shown instead.
        assertEquals(listOf("complete"), failWith(ApiException(500, "服务维护中")))
        assertEquals("服务维护中", ShadowToast.getTextOfLatestToast())
        failWith(ApiException(500, ""))
        assertEquals("未知错误", ShadowToast.getTextOfLatestToast())
        // An HTTP 502 is toasted as a generic network error.
        failWith(HttpException(Response.error<Any>(502, "".toResponseBody())))
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast())
        val shown = ShadowToast.shownToastCount()
        // A 401 adds no toast, while an unexpected exception adds one; comparing the toast counts
        // tells these two cases apart.
        failWith(HttpException(Response.error<Any>(401, "".toResponseBody())))
        assertEquals(shown, ShadowToast.shownToastCount())
        failWith(IllegalStateException())
        assertEquals(shown + 1, ShadowToast.shownToastCount())
    }

    @Test
    fun successRunsOnSuccessThenComplete() {
        val calls = mutableListOf<String>()
        runCatchingWithToast({ "v" }, { calls += "complete" }) { calls += "success $it" }
        assertEquals(listOf("success v", "complete"), calls)
        assertFalse(ShadowToast.shownToastCount() > 0)
        // A new model's first state equals the initial Count().
        assertTrue(runBlocking { Model().eventContainer.uiStateFlow.first() } == Count())
    }
}
