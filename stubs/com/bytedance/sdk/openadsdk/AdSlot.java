package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

/** Stand-in for the Pangle ad request (an ad service, not rebuilt here). */
public final class AdSlot {
    private final String codeId;
    private final String userId;
    private final int orientation;
    private final MediationAdSlot mediationAdSlot;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        userId = builder.userId;
        orientation = builder.orientation;
        mediationAdSlot = builder.mediationAdSlot;
    }

    public String getCodeId() {
        return codeId;
    }


    public static final class Builder {
        private String codeId;
        private String userId;
        private int orientation;
        private MediationAdSlot mediationAdSlot;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setUserID(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setMediationAdSlot(MediationAdSlot mediationAdSlot) {
            this.mediationAdSlot = mediationAdSlot;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
