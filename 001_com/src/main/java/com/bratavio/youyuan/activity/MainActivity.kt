/*
 * Hosts a pooled WebView that serves bundled assets and resources under a local https domain, and
 * answers the page's file-chooser requests with a camera-or-gallery picker. A chooser request
 * stores its WebView callback in uploadMessage, then either opens the picker right away or first
 * asks for camera permission with an explanatory popup; the picker result goes back through the
 * same callback, which is then cleared. Version checks run from loadData and whenever the bridge
 * calls onVersionChecked, and their results arrive through the view model's state flow, where they
 * decide whether the update dialog opens. Back presses walk the WebView history first, then need a
 * second press within two seconds to leave.
 */
package com.bratavio.youyuan.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.Gravity
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.webkit.WebViewAssetLoader
import com.alipay.sdk.app.AlipayApi
import com.base.core.base.BaseActivity
import com.base.core.mvi.collectPartialState
import com.base.utils.AppUtils
import com.base.utils.ContextUtils
import com.base.utils.show
import com.base.utils.showAllowingStateLoss
import com.base.webview.BaseWebChromeClient
import com.base.webview.GrayWebView
import com.base.webview.IVersionCheckHandler
import com.base.webview.LocalContentWebViewClient
import com.base.webview.VersionBridgeManager
import com.base.webview.WebViewPool
import com.bratavio.youyuan.databinding.ActivityMainBinding
import com.bratavio.youyuan.dialog.TopPopupWindow
import com.bratavio.youyuan.dialog.UpdateAppDialog
import com.bratavio.youyuan.download.DownLoadUtil
import com.bratavio.youyuan.vm.MainModel
import com.zj.zjsdk.ZjSdk
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainActivity : BaseActivity<ActivityMainBinding>(), IVersionCheckHandler {

    /**
     * Time in milliseconds of the last back press that showed the exit hint; zero means none yet,
     * so the first press always shows it.
     */
    private var firstTime: Long = 0
    /**
     * Pending WebView file-chooser callback; every path that answers it, with URIs or null, also
     * sets it back to null so it is answered only once.
     */
    private var uploadMessage: ValueCallback<Array<Uri>>? = null
    /**
     * Camera output URI for the current chooser launch; it is used as the result when the picker
     * returns OK without a data URI, and it is cleared after every result.
     */
    private var cameraImageUri: Uri? = null
    /**
     * Chooser parameters held while the permission request is pending, so the permission result
     * can launch the picker with the page's accept type.
     */
    private var fileChooserParams: WebChromeClient.FileChooserParams? = null
    /**
     * Counts version results already handled, so the first up-to-date result stays silent and only
     * later ones show the "latest version" toast.
     */
    private var checkVersionNum: Int = 0
    private var permissionPop: TopPopupWindow? = null
    override fun getActivityViewBinding() = ActivityMainBinding.inflate(layoutInflater)
    override val useEdgeToEdge: Boolean
        get() {
            return false
        }
    override val addEdgePadding: Boolean
        get() = false

    /**
     * The webView access in registerJSBridge is its first use, so it takes the instance from the
     * pool before loadWeb attaches and configures it.
     */
    override fun initView() {
        AlipayApi.registerApp(this, AppUtils.ALIPAY_APP_ID)
        ContextUtils.activity = WeakReference<Activity>(this)
        // 设置版本检查处理器，版本检查由IVersionCheckHandler处理
        VersionBridgeManager.setHandler(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setEdgeToEdge()
        }
        ZjSdk.registerJSBridge(this, webView)
        loadWeb()
    }

    private fun adapterInsets() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        val brand = Build.BRAND.lowercase()
        if (!brand.contains("xiaomi") && !brand.contains("redmi") && !isMiui()) {
            // Default handling
            ViewCompat.setOnApplyWindowInsetsListener(viewBinding!!.root) { v, windowInsets ->
                val imeHeight = windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                v.updatePadding(
                    left = v.paddingStart,
                    top = v.paddingTop,
                    right = v.paddingRight,
                    bottom = imeHeight
                )
                windowInsets
            }
            webView.setOnApplyWindowInsetsListener(null)
            
            webView.post {
                webView.requestApplyInsets()
            }
        } else {
             // Xiaomi/Redmi handling
             ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { v, windowInsets ->
                 windowInsets
             }
             ViewCompat.setOnApplyWindowInsetsListener(viewBinding!!.root) { v, windowInsets ->
                 val imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
                 val navBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
                 val imeHeight = imeInsets.bottom

                 v.updatePadding(
                     left = v.paddingStart,
                     top = v.paddingTop,
                     right = v.paddingRight,
                     bottom = imeHeight
                 )
                 windowInsets
             }
             webView.setOnApplyWindowInsetsListener(null)
             webView.post {
                 webView.requestApplyInsets()
                 webView.postDelayed({ webView.requestApplyInsets() }, 16L) 
                 webView.postDelayed({ webView.requestApplyInsets() }, 32L)
             }
        }
    }

    private fun isMiui(): Boolean {
        try {
            val clazz = Class.forName("android.os.SystemProperties")
            val method = clazz.getMethod("get", String::class.java)
            val version = method.invoke(null, "ro.miui.ui.version.name")
            return (version as String).isNotEmpty()
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Lazily taken from the shared pool on first access, bound to this activity.
     */
    private val webView: GrayWebView by lazy { WebViewPool.getInstance().getWebView(this@MainActivity) }

    private fun loadWeb() {
        // Requests to the configured domain are answered locally: "/" paths from assets and
        // "/res/" paths from resources. The page URL in onFirstResume uses the same domain.
        val assetLoader = WebViewAssetLoader.Builder()
            .addPathHandler("/", WebViewAssetLoader.AssetsPathHandler(this))
            .addPathHandler("/res/", WebViewAssetLoader.ResourcesPathHandler(this))
            .setHttpAllowed(true)
            .setDomain("h5.app.example")
            .build()
        webView.webViewClient = LocalContentWebViewClient(assetLoader)
        webView.setLifecycleOwner(this)
        viewBinding?.contentView?.addView(webView)
        webView.webChromeClient = object : BaseWebChromeClient() {
            // Returning true tells the WebView that this client will call filePathCallback itself,
            // so every branch below must end with an answer.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // 先取消之前的回调
                uploadMessage?.onReceiveValue(null)
                // The earlier callback was answered with null just above, so replacing it does not
                // leave an older request pending.
                uploadMessage = filePathCallback
                // 检查相机权限
                if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // 权限已授予，直接启动
                    launchFileChooser(fileChooserParams)
                } else {
                    // 请求权限
                    this@MainActivity.fileChooserParams = fileChooserParams
                    permissionPop = TopPopupWindow(this@MainActivity, "相机权限说明", "用于用户拍照上传头像")
                    permissionPop?.showAtLocation(
                        viewBinding?.contentView,
                        Gravity.TOP,
                        0,
                        100
                    ) // 在顶部显示，偏移100像素
                    // The popup stays on screen during the system dialog and is dismissed in both
                    // branches of the permission result.
                    requestPermissionLauncher.launch(Manifest.permission.CAMERA)
                }
                return true
            }
        }
    }

    // 现代的权限请求方式，使用 Activity Result API
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            // Field initializers run while the activity is constructed, which satisfies the
            // Activity Result API rule that launchers are registered before the activity is
            // started.
            permissionPop?.dismiss()
            // 权限授予，启动文件选择器
            launchFileChooser(fileChooserParams)
        } else {
            permissionPop?.dismiss()
            // 权限被拒绝，回传 null 给 WebView
            cancelUploadMessage()
            // 显示一个提示给用户
            show("需要相机权限才能拍照", this)
        }
    }

    private fun cancelUploadMessage() {
        uploadMessage?.onReceiveValue(null)
        uploadMessage = null
    }

    private val fileChooserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (uploadMessage == null) return@registerForActivityResult
        // A gallery pick returns its URI in result.data; a camera capture usually returns no data
        // and writes to cameraImageUri instead. An OK result with neither gives null, and so does
        // a cancel.
        val data = if (result.resultCode == Activity.RESULT_OK) {
            result.data?.data?.let { arrayOf<Uri>(it) }
                ?: cameraImageUri?.let { arrayOf<Uri>(it) }
        } else null
        uploadMessage?.onReceiveValue(data)
        uploadMessage = null
        cameraImageUri = null
    }

    /**
     * The gallery intent is the chooser's main target, and the camera intent, when a camera app
     * resolves, is added as an extra initial option.
     */
    private fun launchFileChooser(fileChooserParams: WebChromeClient.FileChooserParams? = null) {
        val intentList = mutableListOf<Intent>()

        // 添加拍照选项
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            try {
                val photoFile = createTempImageFile()
                // The authority must match the FileProvider declared in the manifest, or
                // getUriForFile throws and the camera option is dropped through the catch.
                cameraImageUri = FileProvider.getUriForFile(
                    this,
                    "$packageName.fileProvider",
                    photoFile
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                intentList.add(takePictureIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // 添加相册选项
        val pickPhotoIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
            // 如果有文件参数筛选类型
            val acceptType = fileChooserParams?.acceptTypes?.firstOrNull()
            if (!acceptType.isNullOrBlank()) {
                type = acceptType
            }
        }

        val chooserIntent = Intent(Intent.ACTION_CHOOSER).apply {
            putExtra(Intent.EXTRA_INTENT, pickPhotoIntent)
            putExtra(Intent.EXTRA_TITLE, "请选择")
            if (intentList.isNotEmpty()) {
                putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toTypedArray())
            }
        }

        try {
            fileChooserLauncher.launch(chooserIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            // If the chooser cannot start, the WebView still gets its null answer rather than
            // waiting forever.
            cancelUploadMessage()
        }
    }

    private fun createTempImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = "JPEG_${timeStamp}_"
        val storageDir = externalCacheDir
        // createTempFile adds a unique part between prefix and suffix, so two captures in the same
        // second do not clash; a null externalCacheDir makes it use the default temporary
        // directory.
        return File.createTempFile(imageFileName, ".jpg", storageDir)
    }

    override fun onFirstResume() {
        super.onFirstResume()
        // Loaded here rather than in initView so the page starts only once the activity has first
        // resumed.
        webView.loadUrl("https://h5.app.example/index.html")
    }

    private fun checkVersion() {
        // While a download is in progress the check is skipped with a notice, so no second update
        // dialog can start another download.
        if (DownLoadUtil.isDownloading) {
            show("后台正在下载中")
            return
        }
        viewModel.checkVersion()
    }

    override fun loadData() {
        checkVersion()
        //回退事件拦截
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (webView.canGoBack()) {
                    webView.goBack()
                    return
                }
                // Example: a press at t shows the hint; a press at t+1500 falls through and exits,
                // while one at t+2500 shows the hint again and resets firstTime.
                if ((System.currentTimeMillis() - firstTime) > 2000) {
                    firstTime = System.currentTimeMillis();
                    show("再按一次退出应用", this@MainActivity)
                    return;
                }
                // 启用默认行为，执行系统返回操作
                this.isEnabled = false
                // With this callback disabled the dispatcher falls back to the default back
                // behaviour and finishes the activity; the callback is not re-enabled afterwards.
                onBackPressedDispatcher.onBackPressed()
            }
        })
    }

    /**
     * The factory builds MainModel with a fresh default UI state, and viewModels keeps that
     * instance across configuration changes.
     */
    private val viewModel by viewModels<MainModel> {
        viewModelFactory {
            addInitializer(MainModel::class) {
                MainModel(MainModel.MainUIState())
            }
        }
    }

    override fun observerData() {
        injectViewModel(viewModel)
        // Collection starts at CREATED, so a version result that arrives while the activity is
        // stopped still reaches the dialog code, which is why the dialog is shown with state loss
        // allowed.
        viewModel.eventContainer.uiStateFlow.collectPartialState(
            this@MainActivity,
            Lifecycle.State.CREATED
        ) {
            collectPartial(MainModel.MainUIState::versionData) { versionBean ->
                versionBean?.let {
                    // Versions compare part by part as numbers. A null latestVersion is compared
                    // against "", so any non-empty installed version name counts as current.
                    if (packageManager == null || compareVersion(AppUtils.getAppVersionName(),
                            it.latestVersion ?: "") >= 0
                    ) {
                        // The first up-to-date result comes from the automatic check in loadData
                        // and stays quiet; later results, such as those from onVersionChecked,
                        // show the toast.
                        if (checkVersionNum >= 1) {
                            show("当前已是最新版本")
                        }
                        checkVersionNum += 1
                        return@collectPartial
                    }
                    // Reached only when the installed version is lower than latestVersion; the
                    // fixed tag names the dialog in the fragment manager.
                    UpdateAppDialog.getInstance(it)?.showAllowingStateLoss(supportFragmentManager,
                        "upAppDialog")
                }
            }
        }
    }

    /**
     * Returns negative, zero or positive as installed is lower than, equal to or higher than
     * latest. Missing or non-numeric parts count as 0: "1.2.10" against "1.2.9" compares 10 with 9
     * and is positive, and "1.2" against "1.2.0" is 0.
     */
    private fun compareVersion(installed: String, latest: String): Int {
        val a = installed.split('.').map { it.toIntOrNull() ?: 0 }
        val b = latest.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val c = a.getOrElse(i) { 0 }.compareTo(b.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering and clearing the handler stop the bridge and the manager from calling into
        // this activity after it is destroyed.
        ZjSdk.unregisterJSBridge(webView)
        // 清除版本检查处理器
        VersionBridgeManager.setHandler(null)
    }

    /**
     * 实现 IVersionCheckHandler 接口
     */
    override fun onVersionChecked() {
        // Runs the same download guard and view model check as the startup check, so its result is
        // handled by the collector in observerData.
        checkVersion()
    }
}
