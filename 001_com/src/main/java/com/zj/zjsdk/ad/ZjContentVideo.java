/*
 * Wraps the content ad API in an older listener shape. loadAd requests a ZJContentAd for the
 * position and, on success, hands the caller a ContentVideoAd whose methods delegate to that
 * loaded ad. Calling setInteractionListener on the wrapper installs three adapters at once, for
 * interaction, page and video events. These translate ZJContentAd events into InteractionListener
 * calls and convert each item to a ContentItem. Show, page-resume and page-pause events are
 * dropped. The class keeps no loaded state itself, so each successful loadAd yields a separate
 * wrapper.
 */
package com.zj.zjsdk.ad;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zj.zjsdk.api.v2.contentad.ZJContentAd;
import com.zj.zjsdk.api.v2.contentad.ZJContentAdInteractionListener;
import com.zj.zjsdk.api.v2.contentad.ZJContentAdItem;
import com.zj.zjsdk.api.v2.contentad.ZJContentAdLoadListener;
import com.zj.zjsdk.api.v2.contentad.ZJContentAdPageListener;
import com.zj.zjsdk.api.v2.contentad.ZJContentAdVideoListener;

@Deprecated
public class ZjContentVideo {

    /**
     * Both fields are final, so loadAd can be called repeatedly with the same position and load
     * listener.
     */
    private final String posId;
    private final LoadListener loadListener;

    public ZjContentVideo(String posId, LoadListener loadListener) {
        this.posId = posId;
        this.loadListener = loadListener;
    }

    public void loadAd() {

        // No Activity is needed to load; a host only comes in when one of the showAd overloads is
        // called.
        ZJContentAd.loadAd(posId, new ZJContentAdLoadListener() {
            @Override
            public void onAdLoaded(ZJContentAd zjContentAd) {
                // With a null load listener, the loaded ad is never handed out to anyone.
                if (null != loadListener) {
                    // The anonymous wrapper captures zjContentAd, so every call on it acts on that
                    // one loaded ad.
                    loadListener.onZjAdLoadSuccess(new ContentVideoAd() {
                        @Override
                        public Fragment getFragment() {
                            // Gives the caller the content ad's fragment object to place itself,
                            // as an alternative to the showAd overloads.
                            return zjContentAd.getFragmentObject();
                        }

                        @Override
                        public void setInteractionListener(InteractionListener listener) {
                            // Calling this again installs fresh adapters on the same ZJContentAd.
                            // A null listener is accepted, and every event is then ignored because
                            // each callback checks it.
                            zjContentAd.setInteractionListener(new ZJContentAdInteractionListener() {
                                @Override
                                public void onContentAdShow() {
                                    //do nothing;
                                }

                                @Override
                                public void onContentAdShowError(int errorCode, String msg) {
                                    if (null != listener) {
                                        listener.onZjAdShowError(new ZjAdError(errorCode, msg));
                                    }
                                }
                            });

                            // Only page enter and leave are forwarded, and the item itself is not
                            // passed on.
                            zjContentAd.setPageListener(new ZJContentAdPageListener() {
                                @Override
                                public void onPageEnter(ZJContentAdItem dataItem) {
                                    if (null != listener) {
                                        listener.onPageEnter();
                                    }
                                }

                                @Override
                                public void onPageLeave(ZJContentAdItem dataItem) {
                                    if (null != listener) {
                                        listener.onPageLeave();
                                    }
                                }

                                // Resume and pause have no counterpart in InteractionListener, so
                                // they are dropped.
                                @Override
                                public void onPageResume(ZJContentAdItem dataItem) {
                                    //do nothing
                                }

                                @Override
                                public void onPagePause(ZJContentAdItem dataItem) {
                                    //do nothing
                                }
                            });

                            // Each video event builds a new ContentItem through convert, so items
                            // are not shared between callbacks.
                            zjContentAd.setVideoListener(new ZJContentAdVideoListener() {
                                @Override
                                public void onVideoPlayStart(ZJContentAdItem dataItem) {
                                    if (null != listener) {
                                        listener.onVideoStart(convert(dataItem));

                                    }
                                }

                                @Override
                                public void onVideoPlayPaused(ZJContentAdItem dataItem) {
                                    if (null != listener) {
                                        listener.onVideoPaused(convert(dataItem));

                                    }
                                }

                                @Override
                                public void onVideoPlayResume(ZJContentAdItem dataItem) {
                                    if (null != listener) {
                                        listener.onVideoResume(convert(dataItem));

                                    }
                                }

                                @Override
                                public void onVideoPlayCompleted(ZJContentAdItem dataItem) {
                                    if (null != listener) {
                                        listener.onVideoCompleted(convert(dataItem));

                                    }
                                }

                                // The error code and extra value are passed through untouched
                                // alongside the converted item.
                                @Override
                                public void onVideoPlayError(ZJContentAdItem dataItem, int errorCode, int extra) {

                                    if (null != listener) {
                                        listener.onVideoError(convert(dataItem), errorCode, extra);

                                    }
                                }
                            });

                        }

                        // Passes null in place of an Activity, so the fragment is placed into
                        // containerId through the given FragmentManager.
                        @Override
                        public void showAd(FragmentManager manager, int containerId) {
                            zjContentAd.showAd(null, containerId, manager);
                        }

                        @Override
                        public void showAd(FragmentActivity activity, int containerId) {
                            zjContentAd.showAd(activity, containerId);
                        }

                        // Returns whatever the content ad reports, so the host can decide whether
                        // the back press was consumed.
                        @Override
                        public boolean onBackPressed() {
                            return zjContentAd.onBackPressed();
                        }

                        @Override
                        public void hideAd() {
                            zjContentAd.hideAd();
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (null != loadListener) {
                    loadListener.onZjAdLoadError(new ZjAdError(code, msg));
                }
            }
        });
    }


    /**
     * Caller-facing handle for one loaded content ad; every method forwards to the ZJContentAd it
     * was built from.
     */
    public interface ContentVideoAd {
        Fragment getFragment();

        void setInteractionListener(InteractionListener listener);

        void showAd(FragmentManager manager, int containerId);

        void showAd(FragmentActivity activity, int containerId);

        boolean onBackPressed();

        void hideAd();
    }

    /**
     * Receives the translated page, show-error and video events once installed through
     * ContentVideoAd.setInteractionListener.
     */
    public interface InteractionListener {
        void onPageEnter();

        void onPageLeave();

        void onZjAdShowError(ZjAdError error);

        void onVideoStart(ContentItem dataItem);

        void onVideoPaused(ContentItem dataItem);

        void onVideoResume(ContentItem dataItem);

        void onVideoCompleted(ContentItem dataItem);

        void onVideoError(ContentItem dataItem, int errorCode, int extra);
    }

    /**
     * Receives exactly one of success with a wrapper, or failure with a ZjAdError, per loadAd
     * call.
     */
    public interface LoadListener {
        void onZjAdLoadSuccess(ContentVideoAd ad);

        void onZjAdLoadError(ZjAdError error);
    }

    /**
     * Copies only id, materialType and videoDuration; the duration is narrowed with an int cast,
     * so any part that does not fit an int is lost.
     */
    private static ContentItem convert(ZJContentAdItem contentAdItem) {

        ContentItem contentItem = new ContentItem();
        contentItem.id = contentAdItem.id;
        contentItem.type = contentAdItem.materialType;
        contentItem.videoDuration = (int) contentAdItem.videoDuration;

        return contentItem;
    }

    /**
     * Plain mutable holder with public fields; type carries the source item's materialType value.
     */
    public static class ContentItem {
        /**
         * 数据唯一标识
         */
        public String id;

        /**
         * 内容类型
         */
        public int type;

        /**
         * 视频时长
         */
        public int videoDuration;
    }

}
