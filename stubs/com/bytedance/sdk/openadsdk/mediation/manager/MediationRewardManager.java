package com.bytedance.sdk.openadsdk.mediation.manager;

/** Stand-in for the Pangle mediation state of a loaded reward video (an ad service, not rebuilt here). */
public final class MediationRewardManager {
    private final MediationAdEcpmInfo showEcpm;

    public MediationRewardManager(MediationAdEcpmInfo showEcpm) {
        this.showEcpm = showEcpm;
    }

    public boolean isReady() {
        return true;
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }
}
