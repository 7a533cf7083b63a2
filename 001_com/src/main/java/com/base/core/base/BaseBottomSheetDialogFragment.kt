/*
 * Provides an abstract bottom-sheet dialog base that inflates a ViewBinding and runs subclass
 * hooks in a fixed order. onCreate applies the BottomSheetDialog style and calls
 * observerDataOnCreate before any view exists. onViewCreated then calls initView, loadData (unless
 * needLoadData is false) and observerDataUseViewLifecycleOwner. injectViewModel shows toasts in
 * this fragment's context and forwards loading events to the hosting BaseActivity's progress
 * dialog.
 */
package com.base.core.base

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.viewbinding.ViewBinding
import com.base.core.R
import com.base.core.mvi.OnceEvent
import com.base.core.mvi.UiState
import com.base.core.mvi.collectOnceEvent
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheetDialogFragment<T : ViewBinding> : BottomSheetDialogFragment() {

    protected open val needLoadData = true

    private val TAG = javaClass.simpleName

    protected var viewBinding: T? = null

    abstract fun getViewBinding(inflater: LayoutInflater): T?
    abstract fun initView()

    /**
     * Called from onViewCreated, so viewLifecycleOwner exists and observers stop when the view is
     * destroyed.
     */
    abstract fun observerDataUseViewLifecycleOwner()

    /**
     * 在绑定视图之前进行一些数据处理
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
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
        observerDataOnCreate()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        if (needLoadData) {
            loadData()
        }
        observerDataUseViewLifecycleOwner()
    }

    override fun onResume() {
        super.onResume()
        loadDataOnResume()
        Log.e(TAG, "当前BottomSheetDialogFragment:${javaClass.name}")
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
                Toast.makeText(this@BaseBottomSheetDialogFragment.requireContext(), it.message, Toast.LENGTH_LONG).show()
            } else if (it is OnceEvent.LoadingEvent) {
                // If the host activity is not a BaseActivity, the safe cast yields null and the
                // loading event is dropped.
                if (it.show) {
                    (this@BaseBottomSheetDialogFragment.activity as? BaseActivity<*>)?.showProgress()
                } else {
                    (this@BaseBottomSheetDialogFragment.activity as? BaseActivity<*>)?.hiddenProgress()
                }
            }
        }
    }
}
