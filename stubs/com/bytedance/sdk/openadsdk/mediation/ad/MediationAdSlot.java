package com.bytedance.sdk.openadsdk.mediation.ad;

/**
 * Stand-in for the Pangle mediation options of a request (an ad service, not rebuilt here); the
 * options are accepted and not used.
 */
public final class MediationAdSlot {

    public static final class Builder {
        public Builder setMuted(boolean muted) {
            return this;
        }

        public Builder setExtraObject(String key, Object value) {
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot();
        }
    }
}
