/*
 * Adapts a banner-style API onto a single native express ad. loadAD requests one ad, sized from
 * the optional ZjSize. When the ad arrives, the first one is kept, the listener is told, and the
 * ad is shown straight into the stored container with the stored layout params. Express ad
 * callbacks are forwarded one to one to ZjBannerAdListener, with both load and show errors wrapped
 * in ZjAdError. The container and layout params are read only when the ad arrives, so their
 * setters must run before then. destroy nulls every field except expressAd.
 */
package com.zj.zjsdk.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAdInteractionListener;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAdLoadListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * <code>ZjBannerAd</code>内部实际转化成 <code>ZJNativeExpressAd</code> 进行请求、展示，因此生命周期与回调等会与<code>ZJNativeExpressAd</code>保持一致。
 */
@Deprecated
public class ZjBannerAd implements ZJNativeExpressAdLoadListener, ZJNativeExpressAdInteractionListener {
    private ZjSize size;


    /**
     * Held weakly so the wrapper does not keep the Activity alive, so get() may return null by the
     * time the ad is requested or shown.
     */
    private WeakReference<Activity> activityReference;
    private String posId;
    private ZjBannerAdListener adListener;

    private ViewGroup bannerContainer;
    private ViewGroup.LayoutParams layoutParams;

    private ZJNativeExpressAd expressAd;


    public ZjBannerAd(Activity activity, String posId, ZjBannerAdListener adListener) {
        this(activity, posId, adListener, null);
    }

    public ZjBannerAd(Activity activity, String posId, ZjBannerAdListener adListener, ViewGroup bannerContainer) {
        this.activityReference = new WeakReference<>(activity);
        this.posId = posId;
        this.adListener = adListener;
        this.bannerContainer = bannerContainer;
    }

    public void destroy() {
        if (null != expressAd) {
            expressAd.destroy();
        }
        bannerContainer = null;
        size = null;
        layoutParams = null;
        activityReference = null;
        posId = null;
        adListener = null;
    }

    // 调用此方法不起任何作用
    public void setRefresh(int seconds) {
    }

    /**
     * Returns 0 until an ad has arrived, and the loaded ad's value from then on.
     */
    @Deprecated
    public int getECPM() {
        if (null != expressAd) {
            return expressAd.getECPM();
        }
        return 0;
    }

    // 广告展示尺寸，表示需要的广告尺寸规格
    public void setSize(ZjSize size) {
        this.size = size;
    }

    // bannerContainer，广告加载成功后展示到的容器
    public void setBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }


    // layoutParams 展示广告时使用的布局参数
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void loadAD() {
        // Width and height stay 0 when no size was set; for example, a ZjSize of 320 by 50 sends
        // 320 and 50.
        int width = 0, height = 0;
        if (null != size) {
            width = size.getWidth();
            height = size.getHeight();
        }
        // Asks for a count of 1 and passes this object as the load listener, so results come back
        // through onAdLoaded or onError.
        ZJNativeExpressAd.loadAd(activityReference.get(), posId, 1, width, height, false, this);
    }


    @Override
    public void onAdLoaded(List<ZJNativeExpressAd> list) {
        // An empty result list triggers no callback at all, so the listener hears neither success
        // nor error.
        if (list.isEmpty()) {
            return;
        }
        //success
        expressAd = list.get(0);
        // destroy ran while the load was in flight: the late ad is released and not shown.
        if (null == activityReference) {
            expressAd.destroy();
            return;
        }
        if (null != adListener) {
            adListener.onZjAdLoaded();
        }
        // The interaction listener is attached before showAd, so events raised while showing reach
        // this wrapper.
        expressAd.setInteractionListener(this);
        expressAd.showAd(activityReference.get(), bannerContainer, layoutParams);
    }

    /**
     * Render success is not forwarded; the listener's show event comes from onNativeExpressAdShow
     * instead.
     */
    @Override
    public void onNativeExpressAdRenderSuccess(View view) {
        //do nothing
    }

    /**
     * Load errors and show errors both arrive as onZjAdError, so the listener cannot tell them
     * apart by method.
     */
    @Override
    public void onError(int errorCode, String errorMsg) {
        if (null != adListener) {
            adListener.onZjAdError(new ZjAdError(errorCode, errorMsg));
        }
    }

    @Override
    public void onNativeExpressAdClick() {
        if (null != adListener) {
            adListener.onZjAdClicked();
        }
    }

    @Override
    public void onNativeExpressAdClose() {
        if (null != adListener) {
            adListener.onZjAdClosed();
        }
    }

    @Override
    public void onNativeExpressAdShow() {
        if (null != adListener) {
            adListener.onZjAdShow();
        }
    }

    @Override
    public void onNativeExpressAdShowError(int errorCode, String errorMsg) {
        if (null != adListener) {
            adListener.onZjAdError(new ZjAdError(errorCode, errorMsg));
        }
    }

}
