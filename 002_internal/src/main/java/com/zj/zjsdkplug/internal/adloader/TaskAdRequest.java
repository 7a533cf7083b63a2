/*
 * Sets up a task SDK instead of loading an ad through adapters: createAdProcessor always returns
 * null, and applyResponse does not pass the response to the base class. applyResponse gathers app
 * ids and keys from the first group's items into taskConfig, creates and sends a report record,
 * and calls initTaskSdk. initTaskSdk checks the user id and the channel 12 config before starting
 * ZJTaskSDK, which answers asynchronously. On success the listener gets a TaskFragments object
 * whose methods fetch fragments from ZJTaskSDK; failures reach the listener as errors, and
 * onRelease clears listener, taskConfig and reporter.
 */
package com.zj.zjsdkplug.internal.adloader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zj.task.ZJTaskConfig;
import com.zj.task.ZJTaskSDK;
import com.zj.zjsdk.api.v2.task.BaseTaskAd;
import com.zj.zjsdk.api.v2.task.ZJTaskAd;
import com.zj.zjsdk.api.v2.task.ZJTaskAdLoadListener;
import com.zj.zjsdkplug.internal.app.config.holder.AppContext;
import com.zj.zjsdkplug.internal.channel.config.entry.AdConfigCache;
import com.zj.zjsdkplug.internal.config.TaskAdConfig;
import com.zj.zjsdkplug.internal.device.info.DeviceInfo;
import com.zj.zjsdkplug.internal.model.AdGroup;
import com.zj.zjsdkplug.internal.model.AdItem;
import com.zj.zjsdkplug.internal.model.AdResponse;
import com.zj.zjsdkplug.internal.processor.AdProcessor;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.request.AdResult;
import com.zj.zjsdkplug.internal.request.BaseAdRequest;
import com.zj.zjsdkplug.internal.request.RequestContext;
import com.zj.zjsdkplug.internal.util.Logger;

import java.util.List;

public class TaskAdRequest extends BaseAdRequest {

    /**
     * Used both as the log tag and as the prefix of the error message when init throws.
     */
    public static final String ERROR_PREFIX = "-1400";
    /**
     * Created in applyResponse and null before that; while it is null, init failures are not
     * reported.
     */
    public AdReporter.AdRecord reporter;
    public TaskAdConfig taskConfig;
    public ZJTaskAdLoadListener listener;

    public TaskAdRequest(final String slot, final String codeId, final ZJTaskAdLoadListener listener) {
        // No activity is given; the 14 passed here is the same value later put in reporter.adType.
        super(slot, 14, codeId, null);
        this.taskConfig = new TaskAdConfig(slot, codeId);
        this.listener = listener;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        this.listener = null;
        this.taskConfig = null;
        this.reporter = null;
    }

    public final void initTaskSdk() {
        try {
            // This class never sets userId, so it has to be filled in taskConfig before the
            // response arrives; an empty or null value ends with error 992015.
            if (TextUtils.isEmpty(this.taskConfig.userId)) {
                if (this.listener != null) {
                    this.listener.onError(992015, "UserId不能为空");
                }
                return;
            }
            // the task SDK is configured through channel 12
            String channelId = AdConfigCache.getInstance().getChannelConfig(12).channelId;
            if (TextUtils.isEmpty(channelId)) {
                if (this.listener != null) {
                    this.listener.onError(992007, "渠道配置错误");
                }
                return;
            }
            Context context = AppContext.getContext();
            // The callbacks read the fields listener and reporter when they fire, so a release in
            // the meantime silences both of them.
            ZJTaskSDK.init(context, new ZJTaskConfig.Builder(channelId, this.taskConfig.userId).deviceId(DeviceInfo.getInstance().getDeviceId()).adId(this.taskConfig.ywAppId, this.taskConfig.ywKey, this.taskConfig.moguAppId, this.taskConfig.moguKey).wxAppId(this.taskConfig.wxId).initListener(new ZJTaskConfig.InitListener() {
                @Override
                public void onInitSuccess() {
                    if (listener != null) {
                        listener.onAdLoaded(new TaskFragments());
                    }
                }

                @Override
                public void onInitFailed(int errorCode, @NonNull String msg) {
                    if (reporter != null) {
                        AdReporter.reportError(reporter, slotId, 12, errorCode, msg);
                    }
                    if (listener != null) {
                        listener.onError(errorCode, msg);
                    }
                }
            }).build());
        } catch (Throwable throwable) {
            // Any Throwable from the checks or from init lands here; the listener gets 992002 with
            // the class name, for example "-1400_NullPointerException".
            Logger.error(ERROR_PREFIX, "ZJTaskSDK.init error", throwable);
            if (this.listener != null) {
                this.listener.onError(992002, ERROR_PREFIX + "_" + throwable.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void handleResults(@NonNull List<AdResult> results) {
        if (this.listener != null) {
            AdResult result = results.get(0);
            if (result != null && result.adObject instanceof ZJTaskAd) {
                this.listener.onAdLoaded((ZJTaskAd) result.adObject);
            } else {
                this.listener.onError(992010, "回调类型异常");
            }
        }
    }

    @Override
    public void applyResponse(final AdResponse adResponse) {
        // Only the first group is read; a null or empty group list, or a null first group, ends in
        // handleError with 991004.
        if (adResponse.groups != null && !adResponse.groups.isEmpty()) {
            AdGroup adGroup = adResponse.groups.get(0);
            if (adGroup != null) {
                // the first non-empty value of each key across the group's items wins
                if (adGroup.items != null && !adGroup.items.isEmpty()) {
                    // Values already present in taskConfig are kept; for example, if the first
                    // item lacks "yw_key" and the second has it, the second item's value is used.
                    for (AdItem item : adGroup.items) {
                        if (TextUtils.isEmpty(this.taskConfig.ywAppId)) {
                            this.taskConfig.ywAppId = item.params.getString("yw_appid");
                        }
                        if (TextUtils.isEmpty(this.taskConfig.ywKey)) {
                            this.taskConfig.ywKey = item.params.getString("yw_key");
                        }
                        if (TextUtils.isEmpty(this.taskConfig.moguAppId)) {
                            this.taskConfig.moguAppId = item.params.getString("mogu_appid");
                        }
                        if (TextUtils.isEmpty(this.taskConfig.moguKey)) {
                            this.taskConfig.moguKey = item.params.getString("mogu_key");
                        }
                        if (TextUtils.isEmpty(this.taskConfig.wxId)) {
                            this.taskConfig.wxId = item.params.getString("wx_id");
                        }
                    }
                }
                // The record is built even when the group has no items, so init goes ahead with
                // whatever ids taskConfig already holds.
                this.reporter = new AdReporter.AdRecord();
                this.reporter.userId = this.taskConfig.userId;
                this.reporter.slotId = this.slotId;
                this.reporter.adType = 14;
                this.reporter.requestTime = this.requestTime;
                this.reporter.startTime = this.startTime;
                AdReporter.report(this.reporter, this.slotId, 12, 6, null, 0);
                this.initTaskSdk();
                return;
            }
        }
        this.handleError(991004, "广告配置异常");
    }

    @Override
    public void notifyError(final int code, @NonNull final String msg) {
        if (this.listener != null) {
            this.listener.onError(code, msg);
        }
    }

    @Override
    public AdProcessor createAdProcessor(AdItem item, RequestContext context) {
        // Loading for this request goes through applyResponse and initTaskSdk, so no processors
        // are built.
        return null;
    }

    /**
     * Handed to the listener from onInitSuccess; each method asks ZJTaskSDK for a fragment using
     * the application context.
     */
    public static final class TaskFragments extends BaseTaskAd {

        public TaskFragments() {
        }

        @Override
        public Object onLoadCPAFragment() {
            return ZJTaskSDK.getCPAFragment(AppContext.getContext());
        }

        @Override
        public Object onLoadCPLFragment() {
            return ZJTaskSDK.getCPLFragment(AppContext.getContext());
        }

        @Override
        public Object onLoadHistoryFragment() {
            return ZJTaskSDK.getHistoryFragment(AppContext.getContext());
        }

    }

}
