/*
 * Splash screen that sends the user to MainActivity. Once privacy consent is stored or given,
 * normalInit starts a five-second fallback timer and makes sure the ZjSdk is started before a
 * splash ad is loaded. A load error, an SDK start failure, a show error, the ad closing or the
 * timer running out all lead to jump, which forwards the launch intent's data and finishes.
 * isAdClicked, isPaused and isAdClosed work with onPause and onResume to hold the jump until the
 * user comes back from a clicked ad.
 */
package com.bratavio.youyuan.welcome;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import com.base.core.base.BaseActivity;
import com.base.utils.CommonExtendsKt;
import com.base.utils.StorageUtils;
import com.bratavio.youyuan.activity.MainActivity;
import com.bratavio.youyuan.application.MyApplication;
import com.bratavio.youyuan.databinding.ActivityWelcomeBinding;
import com.bratavio.youyuan.dialog.PrivacyNoticeDialog;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.api.v2.splash.ZJSplashAd;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdInteractionListener;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdLoadListener;

public class WelcomeActivity extends BaseActivity<ActivityWelcomeBinding> {
    /**
     * Fallback that jumps after five seconds when no ad has arrived. It is cancelled as soon as an
     * ad loads or loading fails.
     */
    private CountDownTimer mTimer = null;

    /**
     * SplashAd实例
     */
    private ZJSplashAd ad;
    private boolean isAdClicked;//ad是否点击了
    private boolean isPaused;//当前页面是否处于onPause状态
    private boolean isAdClosed;//ad是否关闭了

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called again in onResume because the system bars can come back after the user leaves and
        // returns.
        hideSystemUI();
    }

    /**
     * 跳转主页面
     */
    private void jump() {
        Intent intent = new Intent();
        // Passes the launch intent's data URI on to MainActivity.
        intent.setData(getIntent().getData());
        intent.setClass(this, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a MainActivity already on the stack instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing removes the splash screen, so Back from MainActivity does not return to it.
        finish();
    }

    private void loadAd() {
        ZJSplashAd.loadAd(this, "YOUR_SPLASH_SLOT_ID", new ZJSplashAdLoadListener() {
            @Override
            public void onError(int code, String msg) {
                if (mTimer != null) {
                    mTimer.cancel();
                }
                jump();
            }

            @Override
            public void onAdLoaded(ZJSplashAd zjSplashAd) {
                ad = zjSplashAd;
                // Cancelling here stops the timer from jumping while the ad is on screen.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                showAd();
            }
        });
    }

    /**
     * 设置广告交互监听并展示开屏广告
     */
    private void showAd() {
        if (ad != null) {
            ad.setAdInteractionListener(new ZJSplashAdInteractionListener() {
                @Override
                public void onSplashAdShow() {
                }

                @Override
                public void onSplashAdClick() {
                    isAdClicked = true;
                }

                @Override
                public void onSplashAdShowError(int code, String msg) {
                    jump();
                }

                @Override
                public void onSplashAdClose() {
                    isAdClosed = true;
                    // If a click took the user away, isPaused is true and the jump waits for
                    // onResume.
                    if (!isPaused) {
                        jump();
                        ad = null;
                    }
                }
            });
            if (getViewBinding() != null && getViewBinding().container != null) {
                ad.show(getViewBinding().container);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a pause after an ad click is recorded, so ordinary backgrounding does not hold back
        // the jump.
        if (isAdClicked) {
            isPaused = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUI();
        // The user is returning from a clicked ad that has already closed, so leave now. Otherwise
        // isPaused is cleared so that a later close jumps at once.
        if (isPaused && isAdClosed) {
            jump();
        } else {
            isPaused = false;
        }
    }

    /**
     * 隐藏状态栏和导航栏
     */
    private void hideSystemUI() {
        // API 30 and above use WindowInsetsController. Older versions use the immersive-sticky
        // system UI flags to the same effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        } else {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its onFinish from starting MainActivity after this activity
        // is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public ActivityWelcomeBinding getActivityViewBinding() {
        return ActivityWelcomeBinding.inflate(getLayoutInflater());
    }

    private void normalInit() {
        // The null check keeps a repeated normalInit call from starting a second timer.
        if (mTimer == null) {
            mTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    jump();
                }
            };
            mTimer.start();
        }
        initZjSdk();
    }

    @Override
    public void initView() {
        // Consent is stored, so the dialog shows only until the user has agreed once.
        if (StorageUtils.INSTANCE.isAgreePrivacy()) {
            normalInit();
        } else {
            showPrivacyDialog();
        }
    }

    /**
     * 显示隐私政策弹窗
     */
    private void showPrivacyDialog() {
        PrivacyNoticeDialog dialog = PrivacyNoticeDialog.Companion.newInstance();
        dialog.setCallBack(isAgree -> {
            if (Boolean.TRUE.equals(isAgree)) {
                // SDK initialisation and saving consent both happen before normalInit, which loads
                // the ad. Refusing finishes the activity without opening MainActivity.
                MyApplication.Companion.getInstance().agreeInitSdk();
                StorageUtils.INSTANCE.saveAgreePrivacy(true);
                normalInit();
            } else {
                finish();
            }
            // The callback is a Kotlin lambda returning Unit, so Java has to return null.
            return null;
        });
        CommonExtendsKt.showAllowingStateLoss(dialog, getSupportFragmentManager(),"privacyNoticeDialog");
    }

    /**
     * 初始化ZJ SDK
     */
    private void initZjSdk() {
        // The SDK is started only if it is not already ready; either way loadAd runs once it is
        // available.
        if (ZjSdk.isReady()) {
            loadAd();
        } else {
            ZjSdk.start(new ZjSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {
                    loadAd();
                }

                @Override
                public void onStartFailed(int code, String msg) {
                    if (code == 999001) {
                        if (msg != null && msg.contains("ignore init on process")) {
                            Log.e("ZJSdk", "忽略子进程上的初始化");
                        }
                    }
                    // Any start failure cancels the timer and leaves right away, so no ad is
                    // attempted.
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    jump();
                }
            });
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void observerData() {

    }
}
