package com.base.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.base.utils.GsonFactory;
import com.base.webview.bridge.JsBridgeInvokeDispatcher;
import com.base.webview.bridge.JsBridgeMessage;

import org.json.JSONObject;

/**
 * The app's WebView. The page calls native plugins through window.NativeBridge.postMessage with a
 * JSON {plugin, params} message; a plugin's answer comes back as a call of the page's function
 * named by the callback key, with the answer as one string argument.
 */
@SuppressLint("SetJavaScriptEnabled")
public class GrayWebView extends WebView {

    public static final String BRIDGE_NAME = "NativeBridge";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LifecycleOwner lifecycleOwner;

    private final LifecycleEventObserver lifecycleObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_RESUME) {
            onResume();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            onPause();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this.lifecycleObserver);
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            lifecycleOwner = null;
        }
    };

    public GrayWebView(@NonNull Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        addJavascriptInterface(new PageBridge(), BRIDGE_NAME);
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /** Follows the owner's lifecycle: resumes and pauses with it, and leaves its parent when it is destroyed. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
        }
        lifecycleOwner = owner;
        if (owner != null) {
            owner.getLifecycle().addObserver(lifecycleObserver);
        }
    }

    public void setCustomWebChromeClient(BaseWebChromeClient client) {
        setWebChromeClient(client);
    }

    public void setCustomWebViewClient(BaseWebViewClient client) {
        setWebViewClient(client);
    }

    /** Calls the page's function named by callback with params as its string argument; safe from any thread. */
    public void postBridgeCallback(String callback, String params) {
        String script = "javascript:" + callback + "(" + JSONObject.quote(params) + ")";
        mainHandler.post(() -> evaluateJavascript(script, null));
    }

    /** The object the page sees as window.NativeBridge. */
    public class PageBridge {
        @JavascriptInterface
        public void postMessage(String message) {
            JsBridgeMessage bridgeMessage = null;
            try {
                bridgeMessage = GsonFactory.gson.fromJson(message, JsBridgeMessage.class);
            } catch (RuntimeException ignored) {
                // A message that is not JSON reaches the dispatcher as null, which logs and drops it.
            }
            JsBridgeInvokeDispatcher.Companion.getInstance().callPlugin(GrayWebView.this, bridgeMessage);
        }
    }
}
