/*
 * Shows one content-feed channel in a CpuAdView and reports reader activity to the reward view
 * shared by NewsFragment. readArguments fills appId, adType and subChannelId, which onCreate needs
 * to build the request and the view, so arguments have to be read first. createView wraps the view
 * in a FrameLayout and requests data only on the first call; onDetach empties that container so a
 * later createView can put the same view back. Content impressions, scrolls and landing-page exits
 * send event 0 to NewsFragment.rewardAd, clicks send event 1, and nothing is sent while that field
 * is null.
 */
package com.zj.zjsdkplug.internal.news;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.zj.zjsdkplug.internal.config.user.UserConfig;
import com.zj.zjsdkplug.internal.fragment.BaseFragment;
import com.zj.zjsdkplug.internal.util.Logger;

import java.util.Map;

public class CpuAdFragment extends BaseFragment implements CpuAdView.CpuAdViewInternalStatusListener {

    public String appId;
    public int adType;
    public String subChannelId;
    public CpuAdView adView;
    public FrameLayout container;

    @Override
    public boolean onKeyDown(int keyCode) {
        // Back presses go to the ad view, whose result is returned so its own page can consume
        // them; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && adView != null) {
            return adView.onKeyBackDown(keyCode, null);
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CPUWebAdRequestParam requestParam = new CPUWebAdRequestParam.Builder().setLpFontSize(
                        CpuLpFontSize.REGULAR)
                .setLpDarkMode(false)
                .setCustomUserId(UserConfig.instance.getUserId())
                .setSubChannelId(subChannelId)
                .build();
        // The view is built here but fetches nothing until createView adds it.
        adView = new CpuAdView(getContext(), appId, adType, requestParam, this);
    }

    @Override
    public void readArguments(Bundle arguments) {
        appId = arguments.getString(NewsFragment.KEY_APP_ID, "");
        try {
            // The channel string must be a whole number: an empty or non-numeric value such as
            // "abc" falls back to 1022, the same channel NewsFragment uses by default.
            adType = Integer.parseInt(arguments.getString(NewsFragment.KEY_CHANNEL_IDS, ""));
        } catch (NumberFormatException e) {
            adType = 1022;
        }
        subChannelId = arguments.getString(NewsFragment.KEY_SUB_CHANNEL_ID, "");
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        if (container != null) {
            // Detaching the ad view and the container lets both be added again without a parent
            // conflict.
            container.removeAllViews();
            if (container.getParent() != null) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
        }
    }

    @Override
    public void pauseAd() {
        if (adView != null) {
            adView.onPause();
        }
    }

    @Override
    public void resumeAd() {
        if (adView != null) {
            adView.onResume();
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First call only: builds the container and starts the single data request.
        if (this.container == null) {
            this.container = new FrameLayout(getContext());
            this.container.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            if (adView != null) {
                adView.requestData();
            }
        } else if (this.container.getChildCount() == 0) {
            // onDetach emptied the container; the ad view goes back in without a new request.
            this.container.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return this.container;
    }

    @Override
    public void onAdImpression(String feedsMaterial) {

    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onContentImpression(String feedsMaterial) {
        if (NewsFragment.rewardAd != null) {
            NewsFragment.rewardAd.onContentEvent(0);
        }
    }

    @Override
    public void onContentClick() {
        if (NewsFragment.rewardAd != null) {
            NewsFragment.rewardAd.onContentEvent(1);
        }
    }

    @Override
    public void onExitLp() {
        if (NewsFragment.rewardAd != null) {
            NewsFragment.rewardAd.onContentEvent(0);
        }
    }

    @Override
    public void loadDataError(String message) {
        Logger.logDebug("ZjSdk", Logger.format("NewsAd",
                "loadDataError: " + message));
    }

    @Override
    public void onLpContentStatus(Map<String, Object> map) {
        if (NewsFragment.rewardAd != null) {
            try {
                // Only an act value of "scroll" counts; a value that is not a String throws on the
                // cast and is logged rather than rethrown.
                if (map.containsKey("act") && "scroll".equals((String) map.get("act"))) {
                    NewsFragment.rewardAd.onContentEvent(0);
                }
            } catch (Throwable t) {
                ErrorLog.log(t, "ZjSdk", "ZjSdk");
            }
        }
    }

}
