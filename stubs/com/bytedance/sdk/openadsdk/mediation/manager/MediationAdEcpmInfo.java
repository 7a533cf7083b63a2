package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.Collections;
import java.util.Map;

/** Stand-in for the Pangle eCPM details of a shown ad (an ad service, not rebuilt here). */
public final class MediationAdEcpmInfo {
    private final String sdkName;
    private final String slotId;

    public MediationAdEcpmInfo(String sdkName, String slotId) {
        this.sdkName = sdkName;
        this.slotId = slotId;
    }

    public String getSdkName() { return sdkName; }
    public String getCustomSdkName() { return ""; }
    public String getSlotId() { return slotId; }
    /**
     * Fixed at "0" here, whereas the Pangle SDK reports the eCPM of the ad actually shown.
     */
    public String getEcpm() { return "0"; }
    public int getReqBiddingType() { return 0; }
    public String getErrorMsg() { return ""; }
    public String getRequestId() { return ""; }
    public String getRitType() { return ""; }
    public String getAbTestId() { return ""; }
    public String getScenarioId() { return ""; }
    public String getSegmentId() { return ""; }
    public String getChannel() { return ""; }
    public String getSubChannel() { return ""; }
    public Map<String, String> getCustomData() { return Collections.emptyMap(); }
}
