/*
 * Connects a page in either a platform WebView or an x5 WebView to native ad handling.
 * injectBridge enables JavaScript, removes some default interfaces and registers a new JsBridge
 * under the name "ZJJSBridge"; removeBridge unregisters it. Page calls to invoke are validated and
 * passed to the static ActionHandler set by setHandler, and a numeric code goes back to
 * JavaScript. Native code reports back through sendEvent, which builds a zjJSBridge.onEvent call
 * and runs it on the main looper while active is true. The static build* helpers produce the JSON
 * payloads.
 */
package com.zj.zjsdkplug.internal.jsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdkplug.internal.util.Logger;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class JsBridge {

    public static final String TAG = "ZJJSBridge";
    public Activity activity;
    /**
     * Exactly one of webView and tbsWebView is set, depending on which constructor ran.
     */
    public WebView webView;
    public com.tencent.smtt.sdk.WebView tbsWebView;
    //默认开启
    public boolean active = true;
    /**
     * Static, so it is shared by every bridge instance; while it is null, invoke returns 1 for
     * every action.
     */
    public static ActionHandler sHandler;
    /**
     * Bound to the main looper so scripts run on the UI thread, whatever thread calls sendEvent.
     */
    public final Handler handler;

    // x5 WebView
    public JsBridge(Activity activity, com.tencent.smtt.sdk.WebView webView) {
        this.activity = activity;
        this.tbsWebView = webView;
        handler = new Handler(Looper.getMainLooper());
    }

    // android webview
    public JsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 调用方必须实现这个 handler, 用于处理广告请求
     *
     * @param handler ActionHandler
     */
    public static void setHandler(ActionHandler handler) {
        sHandler = handler;
    }

    /**
     * 向 webView 发送事件
     *
     * @param event int
     * @param data  事件携带数据
     */
    public void sendEvent(final int event, final JSONObject data) {
        // While inactive, the event is dropped, not queued.
        if (active) {
            /*
              执行 javascript 需在主线程执行
             */
            final String script = buildEventScript(event, data);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The platform WebView wins if set; otherwise the x5 view is used.
                    if (webView != null) {
                        webView.evaluateJavascript(script, null);
                    } else if (tbsWebView != null) {
                        tbsWebView.evaluateJavascript(script, null);
                    } else {
                        Logger.print("ZjSdk", Logger.format(TAG, "webView is null object."));
                    }
                }
            });
        }
    }

    /**
     * 添加到 webView 的父布局中
     */
    public void addToParent(final View view) {
        // Only the web view's direct parent is used, and it is cast to ViewGroup below.
        ViewParent parent = null;
        if (webView != null) {
            parent = webView.getParent();
        } else if (tbsWebView != null) {
            parent = tbsWebView.getParent();
        }

        if (parent != null) {
            final ViewParent viewParent = parent;
            ((ViewGroup) viewParent).post(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup) viewParent).addView(view);
                }
            });
        }
    }


    /**
     * 为 webView 开启 JavaScript 并注入交互对象
     *
     * @param webView Object
     */
    public static void injectBridge(Activity activity, Object webView) {
        // The platform WebView is checked first; anything else goes to the x5 branch, and objects
        // of neither type are ignored.
        if (webView instanceof WebView) {

            ((WebView) webView).getSettings().setJavaScriptEnabled(true);
            // The password and interface removals sit in their own try, so a failure there still
            // lets the bridge register.
            try {
                ((WebView) webView).getSettings().setSavePassword(false);
                ((WebView) webView).removeJavascriptInterface("searchBoxJavaBridge_");
                ((WebView) webView).removeJavascriptInterface("accessibilityTraversal");
                ((WebView) webView).removeJavascriptInterface("accessibility");
            } catch (Throwable e) {
            }

            ((WebView) webView).addJavascriptInterface(
                    new JsBridge(activity, (WebView) webView),
                    TAG
            );

        } else {
            // The outer catch also covers an environment where the x5 classes can't be loaded,
            // which is logged as an env error.
            try {
                if (webView instanceof com.tencent.smtt.sdk.WebView) {
                    ((com.tencent.smtt.sdk.WebView) webView).getSettings().setJavaScriptEnabled(true);
                    try {
                        ((com.tencent.smtt.sdk.WebView) webView).getSettings().setSavePassword(false);
                        ((com.tencent.smtt.sdk.WebView) webView).removeJavascriptInterface("searchBoxJavaBridge_");
                        ((com.tencent.smtt.sdk.WebView) webView).removeJavascriptInterface("accessibilityTraversal");
                        ((com.tencent.smtt.sdk.WebView) webView).removeJavascriptInterface("accessibility");
                    } catch (Throwable e) {
                    }
                    ((com.tencent.smtt.sdk.WebView) webView).addJavascriptInterface(
                            new JsBridge(activity, (com.tencent.smtt.sdk.WebView) webView),
                            TAG
                    );
                }
            } catch (Throwable e) {
                Logger.error(TAG, "env error", e);
            }
        }
    }

    /**
     * 移除 webView 中的交互参数
     *
     * @param webView Object
     */
    public static void removeBridge(Object webView) {
        try {
            // A null argument matches neither type and reaches getClass(); the resulting exception
            // is caught and logged below.
            if (webView instanceof com.tencent.smtt.sdk.WebView) {
                ((com.tencent.smtt.sdk.WebView) webView).removeJavascriptInterface(TAG);
            } else if (webView instanceof WebView) {
                ((WebView) webView).removeJavascriptInterface(TAG);
            } else {
                Logger.print("ZjSdk", Logger.format(TAG, "failed. class '" + webView.getClass().getName() + "' is not instanceof WebView."));
            }
        } catch (Throwable e) {
            Logger.error(TAG, "failed", e);
        }
    }

    @JavascriptInterface
    public int invoke(int action, String paramsJson) {
        // Result codes: 1 with no handler, 0 after toggling active, 2 for an unsupported action, 3
        // for unparsable params, 4 for an empty posId, 10 when the handler throws, and otherwise
        // the handler's own value.
        int code = 1;
        if (sHandler != null) {
            // Actions 0 and -1 are handled before the supported list, and paramsJson is ignored
            // for them.
            if (action == 0) {
                active = false;
                code = 0;
            } else if (action == -1) {
                active = true;
                code = 0;
            } else if (BridgeActions.SUPPORTED_ACTIONS.contains(action)) {
                // Only actions listed in SUPPORTED_ACTIONS get their params parsed.
                AdRequestParams params = parseParams(paramsJson);

                if (params == null) {
                    // 参数错误
                    code = 3;
                } else if (TextUtils.isEmpty(params.posId)) {
                    // 参数错误
                    code = 4;
                } else {
                    try {
                        code = sHandler.handle(this, action, params);
                    } catch (Throwable e) {
                        // 未知错误
                        Logger.warn(TAG, "load error", e);
                        code = 10;
                    }
                }
            } else {
                code = 2;
            }
        }
        return code;
    }

    @JavascriptInterface
    public String sdkVersion() {
        // Called from the page; passes null and returns the SDK version string.
        return ZjSdk.getSdkVersion(null);
    }

    public final String buildEventScript(int action, JSONObject data) {
        // 数据位于单引号字符串中, 需转义反斜杠与单引号
        String payload = data.toString().replace("\\", "\\\\").replace("'", "\\'");
        // Yields text like javascript:zjJSBridge.onEvent(5, '{...}'); the javascript: prefix
        // parses as a JS label, so the call still runs.
        return String.format(Locale.getDefault(), "javascript:zjJSBridge.onEvent(%1$d, '%2$s')", action, payload);
    }

    public static AdRequestParams parseParams(String paramsJson) {
        // Returns null when the JSON is malformed or posId is missing; invoke maps null to code 3.
        AdRequestParams params = null;
        try {
            params = new AdRequestParams(paramsJson);
        } catch (JSONException e) {
        }
        return params;
    }

    public static JSONObject buildAction(int action) {
        // Success result: code 0 and a null msg.
        return buildResult(action, 0, null);
    }

    public static JSONObject buildActionCode(int action, int ecpm) {
        // Success result that also carries the ecpm value.
        return buildEcpmResult(action, 0, null, ecpm);
    }

    public static JSONObject buildErrorResult(int action, ZjAdError error) {
        // A null error gives code -1 and a fixed default message.
        int ec = -1;
        String err = "\u672a\u77e5\u9519\u8bef";
        if (error != null) {
            ec = error.getErrorCode();
            err = error.getErrorMsg();
        }
        return buildResult(action, ec, err);
    }

    public static JSONObject buildResult(int action, int code, String msg) {
        HashMap<String, Object> ret = new HashMap<>();
        // Payload keys are action, code and msg; for example, buildResult(3, 0, null) yields
        // action 3 and code 0.
        ret.put("action", action);
        ret.put("code", code);
        ret.put("msg", msg);
        return new JSONObject(ret);
    }

    public static JSONObject buildEcpmResult(int action, int code, String msg, int ecpm) {
        HashMap<String, Object> ret = new HashMap<>();
        ret.put("action", action);
        ret.put("code", code);
        ret.put("msg", msg);
        // Same keys as buildResult, plus ecpm.
        ret.put("ecpm", ecpm);
        return new JSONObject(ret);
    }

}
