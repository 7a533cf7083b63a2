/*
 * Robolectric tests of the base screen classes. They drive an activity, a fragment, a dialog
 * fragment, a bottom sheet and a tab activity through real lifecycles. The tests check the order
 * of the subclass hooks, the dialog themes, once events from the view model, local broadcasts, and
 * switching fragments by tag. The main looper is idled after each action, because events, dialogs
 * and fragment transactions are delivered through it.
 */
package com.base.core.base

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBinding
import com.base.core.R
import com.base.core.mvi.OnceEvent
import com.base.core.mvi.UiState
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Small subclasses play the library's callers: each records the hooks that the base class runs. */
@RunWith(RobolectricTestRunner::class)
class BaseScreensTest {

    /**
     * The empty State only satisfies the UiState bound. toast sends a ToastEvent into the event
     * container, and the screen turns that event into a toast.
     */
    class Model : BaseViewModel<Model.State>(State()) {
        class State : UiState

        fun toast(message: String) = realEventContainer.sendOnceEvent(OnceEvent.ToastEvent(message))
    }

    class Screen : BaseActivity<ViewBinding>() {
        val calls = mutableListOf<String>()
        /**
         * observerData passes this model to injectViewModel. The first test's toast and progress
         * checks depend on that call.
         */
        val model = Model()
        /**
         * ViewBinding has a single method, so this lambda is getRoot and returns a bare
         * FrameLayout as the content.
         */
        override fun getActivityViewBinding() = ViewBinding { FrameLayout(this) }
        override fun initView() { calls += "initView" }
        override fun loadData() { calls += "loadData" }
        override fun observerData() {
            calls += "observerData"
            injectViewModel(model)
            // Registers for the local action "refresh". The tests send that action and expect
            // onReceive to be the last recorded call.
            registerBroadCast("refresh")
        }
        override fun onFirstResume() { calls += "onFirstResume" }
        override fun onReceive(context: Context, intent: Intent) { calls += "onReceive ${intent.action}" }
    }

    class Page : BaseFragment<ViewBinding>() {
        val calls = mutableListOf<String>()
        override fun getViewBinding(inflater: LayoutInflater) = ViewBinding { FrameLayout(inflater.context) }
        override fun initView() { calls += "initView" }
        override fun loadData() { calls += "loadData" }
        override fun observerDataUseViewLifecycleOwner() { calls += "observer"; registerBroadCast("refresh") }
        override fun onFirstResume() { calls += "onFirstResume" }
        override fun onReceive(context: Context, intent: Intent) { calls += "onReceive ${intent.action}" }
    }

    class Dialog : BaseDialogFragment<ViewBinding>() {
        val calls = mutableListOf<String>()
        override fun getViewBinding(inflater: LayoutInflater) = ViewBinding { FrameLayout(inflater.context) }
        override fun initView() { calls += "initView" }
        override fun loadData() { calls += "loadData" }
        override fun observerDataUseViewLifecycleOwner() { calls += "observer" }
    }

    class Sheet : BaseBottomSheetDialogFragment<ViewBinding>() {
        val calls = mutableListOf<String>()
        override fun getViewBinding(inflater: LayoutInflater) = ViewBinding { FrameLayout(inflater.context) }
        override fun initView() { calls += "initView" }
        override fun loadData() { calls += "loadData" }
        override fun observerDataUseViewLifecycleOwner() { calls += "observer" }
    }

    /**
     * Tab activity whose content FrameLayout has id 0x100, the container that createNewFragment
     * adds pages into.
     */
    class Tabs : BaseMutableFragmentsActivity<ViewBinding>() {
        override var curShowTag = "home"
        override fun getActivityViewBinding() = ViewBinding { FrameLayout(this).apply { id = 0x100 } }
        /**
         * Fills allFragments with what the fragment manager already holds for each tag, or null
         * for a tag that has not been added yet.
         */
        override fun findFragmentByTag() {
            listOf("home", "mine").forEach { allFragments[it] = supportFragmentManager.findFragmentByTag(it) }
        }
        /**
         * Adds a new Page under curShowTag and records it in allFragments, so later switches to
         * that tag find the existing fragment.
         */
        override fun createNewFragment(fragmentTransaction: FragmentTransaction) {
            val fragment = Page()
            allFragments[curShowTag] = fragment
            fragmentTransaction.add(0x100, fragment, curShowTag)
        }
        /**
         * The tag is set before changeFragment is called, so changeFragment works on the new tag.
         */
        fun show(tag: String) { curShowTag = tag; changeFragment() }
        override fun initView() {}
        override fun loadData() {}
        override fun observerData() {}
    }

    /**
     * Runs every task queued on the paused main looper. Without this call, posted events, dialogs
     * and commits would not have happened when the asserts run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun activityRunsItsHooksInOrderAndHandlesEventsAndBroadcasts() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        // setup drives create, start and resume, so the list pins the hook order: initView,
        // loadData, observerData, then onFirstResume.
        assertEquals(listOf("initView", "loadData", "observerData", "onFirstResume"), screen.calls)

        screen.model.toast("saved")
        idle()
        assertEquals("saved", ShadowToast.getTextOfLatestToast())

        screen.model.showProgress(true)
        idle()
        // single fails on zero or on more than one match, so this also checks that
        // showProgress(true) added exactly one ProgressDialog.
        val progress = screen.supportFragmentManager.fragments.filterIsInstance<ProgressDialog>().single()
        assertTrue(progress.requireDialog().isShowing)
        // The progress dialog uses the same rounded style as the base dialogs.
        assertEquals(R.style.dialogFragmentRound, progress.theme)
        screen.model.showProgress(false)
        idle()
        // showProgress(false) removes the dialog fragment from the manager rather than only hiding
        // it.
        assertTrue(screen.supportFragmentManager.fragments.none { it is ProgressDialog })

        // sendBroadcastSync delivers on this thread, so no idle is needed before the check.
        LocalBroadcastManager.getInstance(screen).sendBroadcastSync(Intent("refresh"))
        assertEquals("onReceive refresh", screen.calls.last())
    }

    @Test
    fun fragmentAndDialogsRunTheirHooksInOrderWithTheirStyles() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        val page = Page()
        // commitNow adds the page and brings it up to the activity's resumed state immediately, so
        // all four hooks have run by the next line.
        screen.supportFragmentManager.beginTransaction().add(page, "page").commitNow()
        assertEquals(listOf("initView", "loadData", "observer", "onFirstResume"), page.calls)
        LocalBroadcastManager.getInstance(screen).sendBroadcastSync(Intent("refresh"))
        assertEquals("onReceive refresh", page.calls.last())

        val dialog = Dialog()
        dialog.show(screen.supportFragmentManager, "dialog")
        idle()
        // Dialogs have no onFirstResume hook, so only three calls are expected.
        assertEquals(listOf("initView", "loadData", "observer"), dialog.calls)
        assertEquals(R.style.dialogFragmentRound, dialog.theme)

        val sheet = Sheet()
        sheet.show(screen.supportFragmentManager, "sheet")
        idle()
        assertEquals(listOf("initView", "loadData", "observer"), sheet.calls)
        // The sheet uses its own BottomSheetDialog style, and its dialog must be a material
        // BottomSheetDialog.
        assertEquals(R.style.BottomSheetDialog, sheet.theme)
        assertTrue(sheet.requireDialog() is BottomSheetDialog)
    }

    @Test
    fun mutableFragmentsActivityShowsOneFragmentByTag() {
        val tabs = Robolectric.buildActivity(Tabs::class.java).setup().get()
        val home = tabs.supportFragmentManager.findFragmentByTag("home") as Fragment
        // setup shows the initial tag, home. The tag mine has no fragment until it is first shown.
        assertTrue(home.isVisible)
        assertNull(tabs.supportFragmentManager.findFragmentByTag("mine"))

        tabs.show("mine")
        idle()
        val mine = tabs.supportFragmentManager.findFragmentByTag("mine") as Fragment
        assertTrue(mine.isVisible)
        assertFalse(home.isVisible)
        // The hidden home fragment stays added but is held at STARTED, while only the shown
        // fragment reaches RESUMED.
        assertEquals(Lifecycle.State.STARTED, home.lifecycle.currentState)
        assertEquals(Lifecycle.State.RESUMED, mine.lifecycle.currentState)
    }
}
