/*
 * Provides an abstract dialog-fragment base that inflates a ViewBinding, applies the
 * dialogFragmentRound style and can stretch its window to full width or height. onCreate sets the
 * style and calls observerDataOnCreate before any view exists. onViewCreated resizes the window,
 * then calls initView, loadData (unless needLoadData is false) and
 * observerDataUseViewLifecycleOwner. injectViewModel shows toasts in this fragment's context and
 * forwards loading events to the hosting BaseActivity's progress dialog.
 */
package com.base.core.base

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import com.base.core.R
import com.base.core.mvi.OnceEvent
import com.base.core.mvi.UiState
import com.base.core.mvi.collectOnceEvent

abstract class BaseDialogFragment<T : ViewBinding> : DialogFragment() {

    protected open val needLoadData = true


    private val TAG = javaClass.simpleName

    protected var viewBinding: T? = null

    /**
     * 宽度是否填充满
     */
    private var needMatchWidth = false
    /**
     * The backing field is false and is not changed in this class, so subclasses override this to
     * return true to get a MATCH_PARENT window width.
     */
    protected open fun getNeedMatchWidth() = needMatchWidth

    /**
     * 高度是否填充满
     */
    private var needMatchHeight = false
    /**
     * Works like getNeedMatchWidth, but for the window height.
     */
    protected open fun getNeedMatchHeight() = needMatchHeight

    abstract fun getViewBinding(inflater: LayoutInflater): T?
    abstract fun initView()

    abstract fun observerDataUseViewLifecycleOwner()

    /**
     * 在创建视图之前进行一些数据处理
     */
    protected open fun observerDataOnCreate() {}

    abstract fun loadData()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is kept until onDestroyView clears it.
        viewBinding = getViewBinding(inflater)
        return viewBinding?.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置style
        setStyle(STYLE_NORMAL, R.style.dialogFragmentRound)
        observerDataOnCreate()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dialog is null when the fragment is not shown as a dialog, and then the window is left
        // untouched.
        this.dialog?.window?.let {
            val lap: WindowManager.LayoutParams = it.attributes
            if (getNeedMatchWidth()) {
                lap.width = WindowManager.LayoutParams.MATCH_PARENT
            }
            if (getNeedMatchHeight()) {
                lap.height = WindowManager.LayoutParams.MATCH_PARENT
            }
            // Assigning the attributes back applies the changed width and height to the window.
            it.attributes = lap
        }
        initView()
        if (needLoadData) {
            loadData()
        }
        observerDataUseViewLifecycleOwner()
    }

    override fun onResume() {
        super.onResume()
        loadDataOnResume()
        Log.e(TAG, "当前fragment:${javaClass.name}")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is cleared to drop the view
        // references.
        viewBinding = null
    }


    /**
     * 在恢复时加载数据
     */
    protected open fun loadDataOnResume() {}

    protected fun <V : UiState> injectViewModel(viewModel: BaseViewModel<V>) {
        // Accessing viewLifecycleOwner throws when no view exists, so this must be called between
        // onCreateView and onDestroyView.
        viewModel.eventContainer.onceEventChannel.collectOnceEvent(viewLifecycleOwner) {
            if (it is OnceEvent.ToastEvent) {
                Toast.makeText(this@BaseDialogFragment.requireContext(), it.message, Toast.LENGTH_LONG).show()
            } else if (it is OnceEvent.LoadingEvent) {
                // If the host activity is not a BaseActivity, the safe cast yields null and the
                // loading event is dropped.
                if (it.show) {
                    (this@BaseDialogFragment.activity as? BaseActivity<*>)?.showProgress()
                } else {
                    (this@BaseDialogFragment.activity as? BaseActivity<*>)?.hiddenProgress()
                }
            }
        }
    }
}
