/*
 * Provides an abstract activity base that wires a ViewBinding layout, system-bar insets, a
 * restorable progress dialog, local broadcasts and one-time view-model events. attachBaseContext
 * first swaps in a context with the app locale and a fixed font scale. onCreate then shows the
 * binding root and re-finds any restored progress dialog. It applies edge-to-edge and inset
 * padding, then calls initView, loadData (when needLoadData) and observerData in that order.
 * Subclasses opt into broadcasts with registerBroadCast and into view-model events with
 * injectViewModel, and onDestroy unregisters the receiver and clears the binding.
 */
package com.base.core.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBinding
import com.base.core.mvi.OnceEvent
import com.base.core.mvi.UiState
import com.base.core.mvi.collectOnceEvent
import com.base.utils.BroadcastConstants
import com.base.utils.ContextUtils
import com.base.utils.showAllowingStateLoss

/**
 * T is the binding type returned by getActivityViewBinding; subclasses override the open flags
 * below to switch off edge-to-edge, inset padding or the initial loadData call.
 */
abstract class BaseActivity<T : ViewBinding> : AppCompatActivity() {

    /**
     * 是否使用沉浸式
     */
    protected open val useEdgeToEdge = true

    /**
     * 是否根据窗口边距调整内边距
     */
    protected open val addEdgePadding = true

    /**
     * Taken from the runtime subclass, so log lines name the concrete screen rather than
     * BaseActivity.
     */
    private val TAG = javaClass.simpleName
    /**
     * The same instance is removed and re-shown by showProgress and dismissed by hiddenProgress;
     * after recreation it is looked up again by progressDialogTAG.
     */
    private var progressDialog: ProgressDialog? = null
    private val progressDialogTAG = "progressDialog"

    /**
     * 是否首次 onResume
     */
    private var isFirstOnResume = false

    /**
     * When false, onCreate skips loadData, but loadDataOnResume still runs on every resume.
     */
    protected open val needLoadData = true
    protected open val isNeedCheck = true

    /**
     * Set only by registerBroadCast; while it is null, onDestroy has nothing to unregister.
     */
    private var broadcastReceiver: BroadcastReceiver? = null

    /**
     * Cleared in onDestroy, and addEdgePadding dereferences it with !!, so that call must happen
     * while the binding is set.
     */
    protected var viewBinding: T? = null

    /**
     * Called once from onCreate, and the returned binding's root becomes the content view.
     */
    abstract fun getActivityViewBinding(): T?
    abstract fun initView()

    /**
     * In onCreate, loadData runs before observerData, so observers are attached after the initial
     * load has been started.
     */
    abstract fun observerData()
    abstract fun loadData()

    /**
     * 配置上下文以支持多语言和字体大小调整
     */
    override fun attachBaseContext(newBase: Context) {
        // The context is wrapped before super so every resource lookup by this activity already
        // sees the adjusted locale and font scale.
        val configurationContext = getConfigurationContext(newBase)
        super.attachBaseContext(configurationContext)
    }

    /**
     * 为上下文设置配置（语言和字体大小）
     */
    private fun getConfigurationContext(context: Context): Context {
        val configuration = context.resources.configuration
        configuration.apply {
            locale = ContextUtils.getLocale()  // 设置语言环境
            fontScale = 1.0f  // 设置字体缩放比例
        }
        // createConfigurationContext returns a context whose resources use this configuration; a
        // fontScale of 1.0 makes text ignore the system font-size setting.
        return context.createConfigurationContext(configuration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化视图绑定并设置内容视图
        viewBinding = getActivityViewBinding()
        setContentView(viewBinding?.root)
        // 恢复保存的实例状态
        savedInstanceState?.let {
            // 查找并恢复进度对话框
            val fragment = supportFragmentManager.findFragmentByTag(progressDialogTAG)
            // After recreation the fragment manager restores a dialog that was showing, but this
            // field starts null, so it is re-read by tag so hiddenProgress can still dismiss it.
            progressDialog = if (fragment != null && fragment is ProgressDialog) {
                fragment
            } else {
                null
            }
        }
        // 如果使用边到边显示，则设置边到边显示和边缘间距
        if (useEdgeToEdge) {
            setEdgeToEdge()
            if (addEdgePadding) {
                addEdgePadding()
            }
        }
        // 初始化视图和加载数据
        initView()
        if (needLoadData) {
            loadData()
        }
        // 观察数据
        observerData()
    }

    /**
     * 设置边到边显示，根据当前主题设置状态栏样式
     */
    protected fun setEdgeToEdge() {
        // Masking with UI_MODE_NIGHT_MASK isolates the night bits from the rest of uiMode before
        // comparing with UI_MODE_NIGHT_YES.
        val isDark =
            resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        // Both bars stay transparent; the dark or light style only decides the contrast of the bar
        // icons.
        this.enableEdgeToEdge(
            statusBarStyle = if (isDark) SystemBarStyle.dark(
                Color.TRANSPARENT
            ) else SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
            navigationBarStyle = if (isDark) SystemBarStyle.dark(
                Color.TRANSPARENT
            ) else SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
        )
    }

    /**
     * 为根视图添加边缘间距
     */
    protected fun addEdgePadding() {
        // 设置根视图的内边距以适应系统窗口insets
        ViewCompat.setOnApplyWindowInsetsListener(viewBinding!!.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Padding the root by the system-bar insets keeps content out from under the
            // transparent bars, e.g. a 24px status bar and 48px navigation bar give top 24 and
            // bottom 48.
            v.updatePadding(
                left = systemBars.left,
                top = systemBars.top,
                right = systemBars.right,
                bottom = systemBars.bottom
            )
            // The insets are returned unconsumed so child views still receive them.
            insets
        }
    }

    /**
     * 注册广播接收器以接收特定的广播动作
     */
    protected open fun registerBroadCast(vararg action: String) {
        // A language-change broadcast triggers recreate(), which runs attachBaseContext again with
        // the new locale. It arrives only if that action was passed in action.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == BroadcastConstants.CHANGE_LANGUAGE_BROADCAST) {
                    recreate()
                    return
                }
                // Every other registered action is forwarded to the overridable onReceive.
                this@BaseActivity.onReceive(context, intent)
            }
        }
        // 创建IntentFilter并注册BroadcastReceiver
        val intentFilter = IntentFilter()
        for (s in action) {
            intentFilter.addAction(s)
        }
        // LocalBroadcastManager delivers only broadcasts sent in-process through the same manager
        // instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver!!, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the binding releases its view references once the activity is destroyed.
        viewBinding = null
        // 注销广播接收器
        broadcastReceiver?.apply {
            LocalBroadcastManager.getInstance(this@BaseActivity)
                .unregisterReceiver(this)
        }
    }

    /**
     * 接收广播的回调方法
     */
    protected open fun onReceive(context: Context, intent: Intent) {}

    /**
     * loadDataOnResume runs on every resume, including the first, and always before onFirstResume.
     */
    override fun onResume() {
        super.onResume()
        // 在恢复时加载数据
        loadDataOnResume()
        // 如果首次恢复，则调用onFirstResume方法并标记为非首次恢复
        if (!isFirstOnResume) {
            // The flag is set before the callback, so onFirstResume runs only once per activity
            // instance.
            isFirstOnResume = true
            onFirstResume()
        }
        // 打印当前Activity的名称
        Log.e(TAG, "当前activity:${javaClass.name}")
    }

    /**
     * 在恢复时加载数据
     */
    protected open fun loadDataOnResume() {}

    /**
     * 首次恢复时的回调方法
     */
    protected open fun onFirstResume() {}

    /**
     * 显示进度对话框
     */
    fun showProgress() {
        // Created lazily on first use, or reused when onCreate restored it by tag.
        if (progressDialog == null) {
            progressDialog = ProgressDialog()
        }
        // 移除已存在的同类型Fragment
        val transaction = supportFragmentManager.beginTransaction()
        // The instance is removed first in its own transaction so the same fragment is not added
        // twice. commitAllowingStateLoss lets this run even after the state has been saved.
        transaction.remove(progressDialog!!)
        transaction.commitAllowingStateLoss()
        // 显示进度对话框
        progressDialog!!.showAllowingStateLoss(supportFragmentManager, progressDialogTAG)
    }

    /**
     * 隐藏进度对话框
     */
    fun hiddenProgress() {
        // Does nothing if showProgress was never called and no dialog was restored.
        progressDialog?.apply {
            this.dismissAllowingStateLoss()
        }
    }

    /**
     * 注入ViewModel并收集事件
     */
    protected fun <V : UiState> injectViewModel(viewModel: BaseViewModel<V>) {
        // Collection is tied to this activity's lifecycle. ToastEvent shows a long toast,
        // LoadingEvent shows or hides the progress dialog, and other event types are ignored.
        viewModel.eventContainer.onceEventChannel.collectOnceEvent(this) {
            if (it is OnceEvent.ToastEvent) {
                Toast.makeText(this@BaseActivity, it.message, Toast.LENGTH_LONG).show()
            } else if (it is OnceEvent.LoadingEvent) {
                if (it.show) {
                    this@BaseActivity.showProgress()
                } else {
                    this@BaseActivity.hiddenProgress()
                }
            }
        }
    }
}
