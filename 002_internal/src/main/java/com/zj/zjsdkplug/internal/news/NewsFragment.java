/*
 * Builds a tabbed content feed with an optional reward task view laid over its bottom edge.
 * createView makes the root once, with a pager container and, when a time or page target is set,
 * the reward view. onViewCreated then fills the channel list from the channel-ids argument or, if
 * that yields nothing, from CpuChannelListManager, and setupTabs builds one CpuAdFragment page per
 * channel. Two static fields link the pieces: rewardAd, which CpuAdFragment feeds content events
 * into, and rewardListener, set by ContentFragmentLoader.FragmentTask and called when the reward
 * task finishes. Because both are static, the instance created last overwrites what an earlier one
 * set.
 */
package com.zj.zjsdkplug.internal.news;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.CpuChannelListManager;
import com.baidu.mobads.sdk.api.CpuChannelResponse;
import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdk.widget.ZjFragmentPagerAdapter;
import com.zj.zjsdk.widget.ZjViewPager;
import com.zj.zjsdkplug.internal.fragment.BaseFragment;
import com.zj.zjsdkplug.internal.reward.RewardTaskView;
import com.zj.zjsdkplug.internal.util.DisplayUtils;
import com.zj.zjsdkplug.internal.util.Logger;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.widget.ChannelTabLayout;

import java.util.LinkedList;
import java.util.List;

public class NewsFragment extends BaseFragment {

    public static final String TAG = "NewsFragment";

    public static final String KEY_APP_ID = "9525";
    public static final String KEY_CHANNEL_IDS = "9526";
    public static final String KEY_SUB_CHANNEL_ID = "9527";
    public static final String KEY_CONTENT_TIME = "9528";
    public static final String KEY_CONTENT_PAGE = "9529";

    /**
     * Set by addRewardAd and cleared by onDetach; CpuAdFragment only reports events while it is
     * non-null.
     */
    @SuppressLint("StaticFieldLeak")
    public static RewardTaskView rewardAd;

    /**
     * Entries take the form "channelId|title"; filled by loadChannels, with a fallback added in
     * setupTabs.
     */
    public final LinkedList<String> channels = new LinkedList<>();

    public String appId;

    public String channelIds;

    public String subChannelId;

    public int contentTime;

    public int contentPage;

    public FrameLayout rootLayout;

    public FrameLayout pagerContainer;

    /**
     * Stays null until setupTabs runs, which onViewCreated uses to build the tabs once.
     */
    public ZjFragment[] fragments;

    public NewsFragment() {

    }

    public static RewardListener rewardListener;

    public interface RewardListener {

        void onReward();

        void onError(int errorCode, String errorMsg);
    }

    @Override
    public void readArguments(Bundle argument) {
        appId = argument.getString(KEY_APP_ID, "");
        channelIds = argument.getString(KEY_CHANNEL_IDS, "");
        subChannelId = argument.getString(KEY_SUB_CHANNEL_ID, "");
        // Absent time and page values read as 0, and with both at 0 no reward view is created.
        contentTime = argument.getInt(KEY_CONTENT_TIME);
        contentPage = argument.getInt(KEY_CONTENT_PAGE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is built once and returned on later calls with its pager and reward view
        // intact; the content layout goes in first so the reward view is drawn on top of it.
        if (rootLayout == null) {
            rootLayout = new FrameLayout(getContext());
            addContentLayout(rootLayout);
            addRewardAd(rootLayout);
        }
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The root keeps its tabs when the view is created again, so they are built only once.
        if (fragments == null) {
            loadChannels();
        }
    }

    @Override
    public void onDestroy() {
        // onDestroy only destroys the reward view; the static reference is released and cleared in
        // onDetach.
        if (rewardAd != null) {
            rewardAd.destroy();
        }
    }

    @Override
    public void onDetach() {
        if (rewardAd != null) {
            rewardAd.release();
            rewardAd = null;
        }
    }

    @Override
    public void pauseAd() {
        if (rewardAd != null) {
            rewardAd.pause();
        }
    }

    @Override
    public void resumeAd() {
        if (rewardAd != null) {
            rewardAd.resume();
        }
    }

    public final void addRewardAd(FrameLayout layout) {
        // With the loader's defaults of 45 and 3 the view is created; with 0 and 0 it is skipped.
        if (contentTime > 0 || contentPage > 0) {
            rewardAd = new RewardTaskView(getContext(), contentTime, contentPage, true);
            rewardAd.setTaskListener(new RewardTaskView.TaskListener() {

                @Override
                public void onFinish() {
                    // The listener is read when the task finishes, so the most recently registered
                    // task is rewarded, and nothing happens if its onError or onDestroy has
                    // cleared the field.
                    RewardListener listener = rewardListener;
                    if (listener != null) {
                        listener.onReward();
                    }
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onResume() {

                }

                @Override
                public void onStart() {

                }
            });
            FrameLayout.LayoutParams rewardLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            rewardLayoutParams.gravity = Gravity.BOTTOM;
            int margin = DisplayUtils.dp2px(getContext(), 10);
            // 10 dp on the sides and 30 dp below, keeping the view clear of the bottom edge.
            rewardLayoutParams.setMargins(margin, 0, margin, margin * 3);
            layout.addView(rewardAd, rewardLayoutParams);
            rewardAd.start();
        }
    }

    public final void setupTabs() {
        if (channels.isEmpty()) {
            // The fallback "1022|" splits to just ["1022"], so reading the title fails and the tab
            // is named 新闻.
            channels.add("1022|");
        }
        TabPagerLayout layout = new TabPagerLayout(getContext());
        ZjViewPager viewPager = layout.getViewPager();
        final int size = channels.size();
        if (size == 1) {
            layout.getTabLayout().setVisibility(View.GONE);
        }
        final String[] titles = new String[size];
        fragments = new ZjFragment[size];
        for (int i = 0; i < size; i++) {
            // Each channel entry is "channelId|title"
            String[] split = channels.get(i).split("\\|");
            try {
                titles[i] = split[1];
            } catch (Exception e) {
                titles[i] = "新闻";
            }
            Bundle bundle = new Bundle();
            bundle.putString("FTA", CpuAdFragment.class.getName());
            bundle.putString(KEY_CHANNEL_IDS, split[0]);
            bundle.putString(KEY_SUB_CHANNEL_ID, subChannelId);
            bundle.putString(KEY_APP_ID, appId);
            ZjFragment fragment = new ZjFragment();
            fragment.setArguments(bundle);
            fragments[i] = fragment;
        }

        // Pages come straight from fragments and titles; absDestroyItem does nothing, so pages
        // leaving the screen are not removed here.
        viewPager.setAdapter(new ZjFragmentPagerAdapter(getFragmentManager()) {

            @Override
            public int absGetCount() {
                return fragments.length;
            }

            @Override
            public Object absGetItem(int position) {
                return fragments[position];
            }

            @Override
            public void absDestroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

            }

            @Override
            public CharSequence absGetPageTitle(int position) {
                return titles[position];
            }
        });

        ChannelTabLayout tabLayout = layout.getTabLayout();
        tabLayout.setupWithViewPager(viewPager);
        // pagerContainer was created by addContentLayout in createView, before onViewCreated leads
        // here.
        pagerContainer.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public final void loadChannels() {
        if (StringUtils.isNotEmpty(channelIds)) {
            // Entries are separated by ';' and id and title by ','; "1022,News;1001,Tech" becomes
            // "1022|News" and "1001|Tech", and empty entries from ";;" are skipped.
            channelIds = channelIds.replace(",", "|");
            String[] ids = channelIds.split(";");
            for (String id : ids) {
                if (StringUtils.isNotEmpty(id)) {
                    channels.add(id);
                }
            }
        }
        if (channels.isEmpty()) {
            // Used only when the argument gives no channel: each returned channel is added as
            // "id|name", and both the success and error callbacks end in setupTabs, so a failed or
            // empty fetch still shows the default channel.
            CpuChannelListManager cpuChannelListManager =
                    new CpuChannelListManager(getContext(), new CpuChannelListManager.CpuChannelListListener() {

                        @Override
                        public void onChannelListLoaded(List<CpuChannelResponse> list) {
                            if (list != null && !list.isEmpty()) {
                                for (CpuChannelResponse channelResponse : list) {
                                    try {
                                        channels.add(channelResponse.getChannelId() + "|" + channelResponse.getChannelName());
                                    } catch (Throwable t) {
                                        Logger.logThrowable(t);
                                    }
                                }
                            }
                            setupTabs();
                        }

                        @Override
                        public void onChannelListError(String msg, int code) {
                            Logger.logDebug("ZjSdk", Logger.format(TAG,
                                    "onChannelListError:" + code + "-" + msg));
                            setupTabs();
                        }

                    });
            cpuChannelListManager.loadChannelList(appId, subChannelId);
        } else {
            setupTabs();
        }
    }

    public final void addContentLayout(FrameLayout rootLayout) {
        pagerContainer = new FrameLayout(getContext());
        rootLayout.addView(pagerContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

}
