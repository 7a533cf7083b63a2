/*
 * Callback that JsBridge.invoke uses to run a supported action and return its result code.
 */
package com.zj.zjsdkplug.internal.jsbridge;

public interface ActionHandler {
    int handle(JsBridge jsBridge, int action, AdRequestParams params);
}
