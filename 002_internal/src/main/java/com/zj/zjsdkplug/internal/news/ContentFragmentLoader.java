/*
 * Turns a content-feed placement into a fragment-based ad: loadFragment copies the content
 * settings from config into a Bundle, names NewsFragment as the class to show, wraps the Bundle in
 * a FragmentTask and hands it to onAdLoaded. The task either supplies a ZjFragment carrying those
 * arguments or opens them in ContainerActivity. Each task's constructor stores its reward listener
 * in the static NewsFragment.rewardListener, so only the most recently constructed task receives
 * rewards. onDestroy clears that field only while it still holds this task's listener.
 */
package com.zj.zjsdkplug.internal.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.internal.activity.ActivityStarter;
import com.zj.zjsdkplug.internal.activity.ContainerActivity;
import com.zj.zjsdkplug.internal.ad.AdResult;
import com.zj.zjsdkplug.internal.ad.RequestContext;
import com.zj.zjsdkplug.internal.error.ErrorFormatter;
import com.zj.zjsdkplug.internal.model.AdItem;
import com.zj.zjsdkplug.internal.processor.AdProcessor;
import com.zj.zjsdkplug.internal.task.BaseFragmentTask;

/**
 * 内容Feed流
 */
public class ContentFragmentLoader extends AdProcessor {

    /**
     * Used as the ad code of each task and as the prefix of its error messages.
     */
    public static final String AD_CODE = "-1040";
    public final String placementId;

    public ContentFragmentLoader(RequestContext requestContext, AdItem data, String placementId) {
        super(requestContext, data, null);
        this.placementId = placementId;
    }

    @Override
    public void loadFragment() {
        try {
            Bundle arguments = new Bundle();
            arguments.putString(NewsFragment.KEY_APP_ID, config.params.getString("content_app_id"));
            arguments.putString(NewsFragment.KEY_CHANNEL_IDS, config.params.getString("content_type"));
            arguments.putString(NewsFragment.KEY_SUB_CHANNEL_ID, config.slotId);
            // Missing content_time and content_page fall back to 45 and 3; NewsFragment shows its
            // reward view only when one of them is above zero.
            arguments.putInt(NewsFragment.KEY_CONTENT_TIME, config.params.getInt("content_time", 45));
            arguments.putInt(NewsFragment.KEY_CONTENT_PAGE, config.params.getInt("content_page", 3));
            // Fragment implementation class the host fragment instantiates
            arguments.putString("FTA", NewsFragment.class.getName());
            onAdLoaded(new AdResult(this, new FragmentTask(arguments, placementId)));
        } catch (Throwable t) {
            // Any failure while reading config or building the task is reported as 992002 instead
            // of propagating.
            onError(992002, ErrorFormatter.format(AD_CODE, "loadFragment error", t, AD_CODE + "_"));
        }
    }

    public static final class FragmentTask extends BaseFragmentTask {

        public Bundle args;

        private final NewsFragment.RewardListener rewardListener;

        public FragmentTask(Bundle args, String placementId) {
            super(AD_CODE, placementId);
            this.args = args;
            // Replaces any listener left by an earlier task; the private copy lets onDestroy tell
            // whether the static field still points here.
            NewsFragment.rewardListener = rewardListener = new NewsFragment.RewardListener() {
                @Override
                public void onReward() {
                    FragmentTask.this.getAdResult().onReward(false);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    NewsFragment.rewardListener = null;
                }
            };
        }

        @Override
        public ZjFragment createFragment() {
            // Every call returns a new ZjFragment sharing the same args Bundle; after onDestroy
            // that Bundle is null.
            ZjFragment fragment = new ZjFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            args = null;
            // Clears the static listener so it no longer holds this destroyed task; a newer task's
            // listener stays.
            if (NewsFragment.rewardListener == rewardListener) {
                NewsFragment.rewardListener = null;
            }
        }

        public void showAsActivity(@NonNull Activity activity) {
            try {
                ActivityStarter.start(activity, ContainerActivity.class, args,
                        "Theme.AppCompat.NoActionBar", false, false);
            } catch (Throwable t) {
                // A failed start is reported as 993002 with a message such as
                // "-1040_ActivityNotFoundException".
                getAdResult().onError(993002, adCode + "_" + t.getClass().getSimpleName());
            }
        }

    }

}
