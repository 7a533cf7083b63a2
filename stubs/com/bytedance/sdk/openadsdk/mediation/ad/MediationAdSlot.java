package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Pangle mediation options of a request (an ad service, not rebuilt here). */
public final class MediationAdSlot {
    private final boolean muted;
    private final Map<String, Object> extraObject;

    private MediationAdSlot(Builder builder) {
        muted = builder.muted;
        extraObject = builder.extraObject;
    }

    public static final class Builder {
        private boolean muted;
        private final Map<String, Object> extraObject = new HashMap<>();

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public Builder setExtraObject(String key, Object value) {
            extraObject.put(key, value);
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot(this);
        }
    }
}
