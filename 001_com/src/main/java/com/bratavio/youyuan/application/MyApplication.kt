/*
 * Bootstraps the app process. onCreate stores the singleton, registers the application context,
 * prepares WebView data directories, and starts routing and a receiver. Only if privacy consent is
 * already stored does it then run the third-party setup in agreeInitSdk. Because onCreate runs
 * once, whoever records a later consent must call agreeInitSdk itself. That setup ends in
 * initZjSdk, which configures the ad SDK and then installs a privacy controller whose answers all
 * come from one PrivacyData read from SPUtil.
 */
package com.bratavio.youyuan.application

import android.app.Application
import android.content.Context
import android.os.Build
import android.webkit.WebView
import com.alibaba.android.arouter.launcher.ARouter
import com.base.core.base.BaseViewModelApplication
import com.base.net.domain.CheckDomainUtils
import com.base.utils.AppUtils
import com.base.utils.ContextUtils
import com.base.utils.DayNightUtils
import com.base.utils.StorageUtils
import com.base.webview.WebViewPool
import com.bratavio.youyuan.ad.PrivacyData
import com.bratavio.youyuan.ad.SPUtil
import com.zj.zjsdk.ZJConfig
import com.zj.zjsdk.ZjCustomController
import com.zj.zjsdk.ZjSdk

class MyApplication:BaseViewModelApplication() {
    companion object {
        /**
         * Assigned in onCreate. Reading it earlier through getInstance throws
         * UninitializedPropertyAccessException, as with any unset lateinit property.
         */
        private lateinit var instance: MyApplication

        fun getInstance(): MyApplication {
            return instance
        }
    }
    override fun onCreate() {
        super.onCreate()
        // Set before everything else so code run by the following steps can already reach the
        // instance.
        instance  = this
        ContextUtils.setApplication(this)
        // Runs ahead of every step that could create a WebView, because the data directory suffix
        // can only be set before the first WebView in the process exists.
        initWebView()
        ARouter.init(this)
        ExampleReceiver.getInstance().initialize(this)
        // Consent gate: without a stored agreement, no domain call, day/night default, WebView
        // pool or ad SDK setup happens here.
        if (StorageUtils.isAgreePrivacy()) agreeInitSdk()
    }
    //用户同意三方初始化
    fun agreeInitSdk(){
        CheckDomainUtils.callDomainApi()
        DayNightUtils.setDefaultMode()
        WebViewPool.getInstance().init(this,false,1)
        initZjSdk(this)
    }

    /**
     * 非主进程时为WebView数据目录设置进程名后缀
     */
    fun initWebView(){
        // Application.getProcessName exists from API 28, the same level that introduced
        // setDataDirectorySuffix, so older devices skip this entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName: String = getProcessName()?:""
            // Case is ignored in the comparison below. In the main process both names match and
            // nothing is set. In a process named pkg:remote for package pkg, the suffix becomes
            // pkg:remote, keeping that process's WebView data apart from the main one.
            val packageName: String = packageName?:""
            // 进程名与包名不同时，设置WebView数据目录后缀
            if ((packageName.lowercase()) != (processName.lowercase())) WebView.setDataDirectorySuffix(processName)
        }
    }
    /**
     * 初始化ZjSdk
     */
    fun initZjSdk(context: Context) {
        // 初始化聚合SDK
        ZjSdk.initWithoutStart(
            context,
            ZJConfig.Builder("YOUR_ZJ_APP_ID")
                .userId(AppUtils.getDeviceId())
                .isDebug(false)
                .build()
        )
        // Installed right after the SDK receives its config, as the last step of initZjSdk.
        initSdkPrivacyConfig()
    }

    /**
     * 初始化ZjSdk隐私配置
     */
    private fun initSdkPrivacyConfig() {
        // Read once. Every callback below answers from this same object, so SPUtil is not queried
        // again when the SDK asks.
        val privacy: PrivacyData = SPUtil.getInstance().privacy
        ZjCustomController.getInstance().setCustomController(object : ZjCustomController.Controller() {
            override fun canReadLocation(): Boolean {
                return privacy.canReadLocation
            }

            override fun getLocation(): ZjCustomController.ZJLocation? {
                // Builds a new location from the stored values on every call, whatever
                // canReadLocation returns, and passes longitude before latitude.
                return ZjCustomController.ZJLocation(privacy.longitude, privacy.latitude)
            }

            override fun canUsePhoneState(): Boolean {
                return privacy.canUsePhoneState
            }

            override fun getImei(): String {
                return privacy.imei
            }

            override fun canUseAndroidId(): Boolean {
                return privacy.canUseAndroidId
            }

            override fun getAndroidId(): String {
                return privacy.androidId
            }

            override fun canUseMacAddress(): Boolean {
                return privacy.canUseMacAddress
            }

            override fun getMacAddress(): String {
                return privacy.mac
            }

            override fun canUseOaid(): Boolean {
                return privacy.canUseOaid
            }

            override fun getOaid(): String {
                return privacy.oaid
            }

            override fun canUseNetworkState(): Boolean {
                return privacy.canUseNetworkState
            }

            override fun canUseStoragePermission(): Boolean {
                return privacy.canUseStoragePermission
            }

            override fun canReadInstalledPackages(): Boolean {
                return privacy.canReadInstalledPackages
            }

            override fun getInstalledPackages(): MutableList<String> {
                return privacy.installedPackages
            }

            override fun canRecordAudio(): Boolean {
                return privacy.canRecordAudio
            }

            override fun canReadBootId(): Boolean {
                return privacy.canReadBootId
            }

            override fun canReadNearbyWifiList(): Boolean {
                return privacy.canReadNearbyWifiList
            }

            override fun canUseSensor(): Boolean {
                return privacy.canUseSensor
            }

            override fun canUseSimOperator(): Boolean {
                return privacy.canUseSimOperator
            }

            override fun getSimOperatorCode(): String {
                return privacy.simOperatorCode
            }

            override fun getSimOperatorName(): String {
                return privacy.simOperatorName
            }
        })
    }
}
