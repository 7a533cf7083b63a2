/*
 * Shows one web page inside this activity's layout. initView first fills webTitle and webUrl from
 * the intent, adds the web view from WebViewPool to the content container, wires the buttons and
 * both clients, and only then loads webUrl. The two clients share the horizontal progress bar: a
 * page start shows it at 0, progress updates fill it and hide it at 100, and a page finish hides
 * it. The bar title uses the title extra when one is given, otherwise the page's own title. Back,
 * from the button or the system, steps back through web history before closing.
 */
package com.base.webview.activity

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import com.alibaba.android.arouter.launcher.ARouter
import com.base.core.base.BaseActivity
import com.base.utils.clickWithTrigger
import com.base.webview.BaseWebChromeClient
import com.base.webview.BaseWebViewClient
import com.base.webview.GrayWebView
import com.base.webview.WebViewPool
import com.base.webview.databinding.ActivityGrayWebviewLayoutBinding

/**
 * Description： 标准webview页面
 */
class GrayWebViewActivity : BaseActivity<ActivityGrayWebviewLayoutBinding>() {
    //网页标题
    @JvmField
    var webTitle: String = ""

    //URL链接
    @JvmField
    var webUrl: String = ""

    /**
     * Created on first access, which happens in initView, with this activity passed in; later
     * accesses return the same view.
     */
    private val webView: GrayWebView by lazy {
        WebViewPool.getInstance().getWebView(this)
    }

    override fun getActivityViewBinding(): ActivityGrayWebviewLayoutBinding {
        return ActivityGrayWebviewLayoutBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // Must run before the reads below: it sets webTitle and webUrl from the intent extras, and
        // both keep their empty defaults when an extra is absent.
        ARouter.getInstance().inject(this)
        viewBinding?.apply {
            if (!TextUtils.isEmpty(webTitle)) {
                barTitle.text = webTitle
            }
            ibBack.clickWithTrigger {
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    finish()
                }
            }

            ibClose.clickWithTrigger {
                finish()
            }

            webView.lifecycleOwner = this@GrayWebViewActivity
            webviewContent.addView(webView)
            webView.setCustomWebChromeClient(object : BaseWebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    viewBinding?.progressHorizontal?.progress = newProgress
                    //加载完成后隐藏进度条
                    if (newProgress == 100) {
                        viewBinding?.progressHorizontal?.visibility = View.GONE
                    }
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    // An injected title takes priority, so the page title is used only when none
                    // was passed, and an empty page title leaves the bar unchanged.
                    if (TextUtils.isEmpty(webTitle)) {
                        if (!TextUtils.isEmpty(title)) {
                            viewBinding?.barTitle?.text = title
                        }
                    }
                }
            })

            webView.setCustomWebViewClient(object : BaseWebViewClient() {
                // Resets the bar for every navigation, so a bar hidden by the previous page
                // appears again.
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    viewBinding?.progressHorizontal?.visibility = View.VISIBLE
                    viewBinding?.progressHorizontal?.progress = 0
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    viewBinding?.progressHorizontal?.visibility = View.GONE
                }
            })
            // Called last, after both clients are set, so the first page's start and progress
            // events already reach them.
            webView.loadUrl(webUrl)
        }
    }

    override fun loadData() {}

    override fun observerData() {}

    /**
     * Follows the same rule as the back button: with one page behind in history, the first press
     * goes back and the second closes the activity.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
            return
        }
        super.onBackPressed()
    }
}
