/*
 * Wraps a NativeAdCore built for the NATIVE ad type and forwards loading, bidding notices, slot,
 * channel and request settings, and cancellation to it. The constructor attaches the listener to
 * the core before any load can start, and most public methods are thin pass-throughs.
 */
package com.zj.zjdsp.ad;

import android.content.Context;

import com.zj.zjdsp.ad.internal.core.NativeAdCore;
import com.zj.zjdsp.ad.internal.AdType;
import com.zj.zjdsp.ad.internal.SdkManager;

public final class NativeAd implements AdLifeControl, IBidding {
    
    /**
     * AD核心实例类
     */
    private final NativeAdCore adCore;

    public NativeAd(Context context, String slotId, NativeAdListener listener) {
        // Delegates with an empty channel string.
        this(context, slotId, listener, "");
    }

    /**
     * NativeAd构造器
     * @param slotId      广告位id
     * @param channel   渠道
     */
    public NativeAd(Context context, String slotId, NativeAdListener listener, String channel) {

        // A null context is replaced with the context held by the SdkManager singleton before the
        // core is created.
        if (context == null) {
            context = SdkManager.getInstance().getContext();
        }

        adCore = new NativeAdCore(context, slotId, AdType.NATIVE, channel);

        adCore.setAdListener(listener);

    }

    public int getPrice() {
        // Reports a price of 0 when there is no core instead of throwing.
        if (adCore == null) return 0;
        return adCore.getPrice();
    }

    public String getTagId() {
        if (adCore == null) return null;
        return adCore.getTagId();
    }

    /**
     * 竞胜通知
     * @param price 竞胜价格
     */
    @Override
    public void sendWinNotice(int price) {
        if (adCore == null)
            return;
        adCore.sendWinNotice(price);
    }

    /**
     * 竞败通知
     */
    @Override
    public void sendLossNotice(int reason, String adIdStr, String adType) {
        if (adCore == null)
            return;
        adCore.sendLossNotice(reason, adIdStr, adType);
    }

    /**
     * 加载广告
     */
    public void loadAd() {
        // Each load builds a fresh request from a Builder with no options set, so only the
        // Builder's default params reach the core.
        AdRequest request = new AdRequest.Builder().build();
        adCore.loadAd(request.getParams());
    }

    /**
     * 广告是否已加载
     */
    public boolean isLoaded() {
        return adCore.isLoaded();
    }

    /**
     * 广告是否已加载且有效
     */
    public boolean isValid() {
        // Checks the loaded state first; the && short-circuits, so the core's validity is only
        // asked for once an ad is loaded.
        return isLoaded()&&adCore.isValid();
    }

    public String getAdSlotId() {
        return adCore.getAdSlotId();
    }

    public void setAdSlotId(String adSlotId) {
        adCore.setAdSlotId(adSlotId);
    }

    /**
     * 设置渠道
     */
    public void setChannel(String channel) {
        adCore.setChannel(channel);
    }

    public String getRequestId() {
        return adCore.getRequestId();
    }

    public void setRequestId(String requestId) {
        adCore.setRequestId(requestId);
    }

    public void openAdInNativeBrowser(final boolean open) {
        adCore.setOpenInNativeBrowser(open);
    }

    @Override
    public void cancel() {

        if (adCore != null) {
            // Cancels the core first, then its request handler.
            adCore.cancel();
            adCore.requestHandler.cancel();
        }

    }

    @Override
    public void destroy() {
        // Destroy releases nothing beyond what cancel does.
        cancel();
    }

    /**
     * The lifecycle hooks from AdLifeControl have empty bodies, so lifecycle events leave the ad
     * untouched.
     */
    @Override
    public void onCreateLifeCycle() {

    }

    @Override
    public void onStartLifeCycle() {

    }

    @Override
    public void onRestartLifeCycle() {

    }

    @Override
    public void onResumeLifeCycle() {

    }

    @Override
    public void onPauseLifeCycle() {

    }

    @Override
    public void onStopLifeCycle() {

    }

    @Override
    public void onDestroyLifeCycle() {

    }

}
