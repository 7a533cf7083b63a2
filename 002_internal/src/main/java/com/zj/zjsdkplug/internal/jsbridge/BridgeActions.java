/*
 * Holds the fixed set of action numbers the bridge accepts, as an unmodifiable set built once when
 * the class loads.
 */
package com.zj.zjsdkplug.internal.jsbridge;

import com.zj.zjsdkplug.internal.constant.BridgeConstants;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The ad actions that JsBridge.invoke hands to its ActionHandler: BridgeConstants' action types
 * and codes. Any other action is answered with code 2.
 */
public final class BridgeActions {

    /**
     * Callers can test membership but cannot add actions. If two constants share a value, the
     * HashSet keeps a single entry for them.
     */
    public static final Set<Integer> SUPPORTED_ACTIONS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            BridgeConstants.ACTION_TYPE_1, BridgeConstants.ACTION_TYPE_2, BridgeConstants.ACTION_TYPE_3,
            BridgeConstants.ACTION_CODE_51, BridgeConstants.ACTION_CODE_52, BridgeConstants.ACTION_CODE_53,
            BridgeConstants.ACTION_CODE_54, BridgeConstants.ACTION_CODE_101, BridgeConstants.ACTION_CODE_102,
            BridgeConstants.ACTION_CODE_103, BridgeConstants.ACTION_CODE_104, BridgeConstants.ACTION_CODE_105,
            BridgeConstants.ACTION_CODE_106, BridgeConstants.ACTION_CODE_107, BridgeConstants.ACTION_CODE_108,
            BridgeConstants.ACTION_CODE_109, BridgeConstants.ACTION_CODE_110)));

    /**
     * The class is never instantiated and only carries the constant.
     */
    private BridgeActions() {
    }
}
