/*
 * Base fragment that inflates a view binding and calls subclass hooks in lifecycle order.
 * observerDataOnCreate runs in onCreate, then initView, loadData (when needLoadData is true) and
 * observerDataUseViewLifecycleOwner run in onViewCreated, and onResume calls loadDataOnResume on
 * every resume and onFirstResume only once. It also owns a child progress dialog and an optional
 * local broadcast receiver that is removed in onDestroyView. injectViewModel turns a view model's
 * one-off events into toasts or into the host activity's progress dialog.
 */
package com.base.core.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBinding
import com.base.core.mvi.OnceEvent
import com.base.core.mvi.UiState
import com.base.core.mvi.collectOnceEvent
import com.base.utils.showAllowingStateLoss

/**
 * fragment基类
 *
 * 封装一些常用方法
 * showProgress 显示加载中对话框
 * hiddenProgress 隐藏加载中对话框
 * isFirstOnResume 是否是第一次回调onResume
 * registerBroadCast 注册广播
 * loadDataOnResume 执行在各种onResume后的方法
 * observerDataUseViewLifecycleOwner 观察者模式
 */

abstract class BaseFragment<T : ViewBinding> : Fragment() {
    /**
     * Starts false and becomes true at the first onResume, so onFirstResume runs once per fragment
     * instance; a recreated fragment is a new instance and runs it again.
     */
    private var isFirstOnResume = false

    private val TAG = javaClass.simpleName

    private var progressDialog: ProgressDialog? = null

    private val progressDialogTAG = "progressDialogFragment"

    /**
     * 为true时在onViewCreated中自动调用loadData
     */
    protected open val needLoadData: Boolean = true

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null outside the view's lifetime
     * and must be null-checked there.
     */
    protected var viewBinding: T? = null

    abstract fun getViewBinding(inflater: LayoutInflater): T

    private var broadcastReceiver: BroadcastReceiver? = null


    /**
     * 加载view
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = getViewBinding(inflater)
        return viewBinding?.root
    }

    /**
     * 恢复加载中对话框并注册observer
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // After recreation the child fragment manager restores the dialog on its own; taking
            // it back by tag lets hiddenProgress dismiss that restored dialog instead of a new one
            // that was never shown.
            progressDialog =
                childFragmentManager.findFragmentByTag(progressDialogTAG) as? ProgressDialog
        }
        observerDataOnCreate()
    }

    protected open fun observerDataOnCreate() {

    }

    /**
     * fragment的初始化
     */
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
        if (!isFirstOnResume) {
            isFirstOnResume = true
            onFirstResume()
        }
        Log.e(TAG, "当前fragment:${javaClass.name}")
    }

    /**
     * 第一次显示fragment时处理的逻辑
     */
    protected open fun onFirstResume() {

    }

    /**
     * 注册本地广播监听的动作
     */
    protected open fun registerBroadCast(vararg action: String) {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Forwards to the overridable onReceive, so subclasses handle broadcasts without
                // creating their own receivers.
                this@BaseFragment.onReceive(context, intent)
            }
        }
        val intentFilter = IntentFilter().apply {
            action.forEach {
                addAction(it)
            }
        }
        // requireContext throws if the fragment is not attached, so this must be called from
        // onCreate or later.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(broadcastReceiver!!, intentFilter)
    }

    /**
     * 检测到广播执行的操作
     */
    protected open fun onReceive(context: Context, intent: Intent) {}

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
        broadcastReceiver?.let {
            // The receiver is unregistered when the view is destroyed, so broadcasts stop while
            // the fragment sits on the back stack without a view.
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it)
        }
    }

    /**
     * 每次创建view时
     * 调用
     */
    public abstract fun initView()

    public abstract fun loadData()


    /**
     *  每次回调onResume时加载数据方法
     */
    protected open fun loadDataOnResume() {

    }

    /**
     * 在onViewCreated中添加observer防止内存泄漏
     */
    public abstract fun observerDataUseViewLifecycleOwner()

    fun showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog()
        }
        // Any earlier add of this same dialog instance is removed in its own transaction first, so
        // the following show does not add an instance that is already added.
        childFragmentManager.beginTransaction().apply {
            remove(progressDialog!!)
            commitAllowingStateLoss()
        }
        progressDialog!!.showAllowingStateLoss(
            childFragmentManager,
            progressDialogTAG
        )
    }

    fun hiddenProgress() {
        progressDialog?.dismissAllowingStateLoss()
    }

    protected fun <V : UiState> injectViewModel(viewModel: BaseViewModel<V>) {
        // viewLifecycleOwner exists only after onCreateView has returned a view, so this must be
        // called from observerDataUseViewLifecycleOwner or later, not from observerDataOnCreate.
        viewModel.eventContainer.onceEventChannel.collectOnceEvent(
            viewLifecycleOwner
        ) {
            when (it) {
                is OnceEvent.ToastEvent -> {
                    Toast.makeText(requireContext(), it.message, Toast.LENGTH_LONG).show()
                }

                is OnceEvent.LoadingEvent -> {
                    // Loading events drive the host activity's dialog, not this fragment's own.
                    // They are dropped if the activity is not a BaseActivity, and event types
                    // other than toast and loading are ignored.
                    if (it.show) {
                        (activity as? BaseActivity<*>)?.showProgress()
                    } else {
                        (activity as? BaseActivity<*>)?.hiddenProgress()
                    }
                }

                else -> {}
            }
        }
    }
}
