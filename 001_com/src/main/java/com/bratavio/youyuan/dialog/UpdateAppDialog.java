/*
 * Shows an app update prompt built from a VersionData passed through the fragment arguments, and
 * drives the download and install of the new package. initView fills in the version and notes,
 * hides cancel and blocks cancelling when isForce() is 1, and wires the update button. That button
 * either starts a download through DownLoadUtil, installs DownLoadUtil.mApkFile if it is already
 * set, or just dismisses while a download runs. The listener field turns download callbacks into
 * progress text, a finished state or a reset after failure, and static DownLoadUtil state links
 * the dialog to downloads that outlive it.
 */
package com.bratavio.youyuan.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.base.core.base.BaseDialogJaveFragment;
import com.base.net.data.VersionData;
import com.base.utils.CommonExtendsKt;
import com.bratavio.youyuan.databinding.HomeDiaUpdateAppBinding;
import com.bratavio.youyuan.download.DownLoadUtil;

import java.io.File;

public class UpdateAppDialog extends BaseDialogJaveFragment<HomeDiaUpdateAppBinding> {

    private VersionData updateBean;
    /**
     * Starts empty; initView sets it to the downloads folder with a trailing slash, and
     * startDownload extends it to the full path of the target file.
     */
    private String localpath = "";
    private String downloadUrl = "";
    public DialogInterface.OnDismissListener onDismissListener;

    public static UpdateAppDialog getInstance(VersionData versionData) {
        UpdateAppDialog updateAppDialog = new UpdateAppDialog();
        Bundle bundle = new Bundle();
        // initView reads the object back under this same key, so the two strings must match;
        // keeping it in the arguments lets it survive fragment re-creation.
        bundle.putSerializable("updateBean", versionData);
        updateAppDialog.setArguments(bundle);
        return updateAppDialog;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    protected void initLayout() {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    protected ViewBinding getLayoutId(LayoutInflater inflater) {
        return HomeDiaUpdateAppBinding.inflate(inflater);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        updateBean = (VersionData) getArguments().getSerializable("updateBean");
        isClickHint = false;
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
        // Any exception here, such as a null downloads folder or remark, is only printed and the
        // steps after it are skipped, so localpath can stay "" and the views keep their layout
        // defaults.
        try {
            localpath = requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
            downloadUrl = updateBean.getDownloadUrl();
            // isForce() of 1 marks a mandatory update: there is no cancel button and the back key
            // cannot close the dialog; any other value allows both.
            if (updateBean.isForce() == 1) {
                binding.tvCancel.setVisibility(View.GONE);
                dialog.setCancelable(false);
            } else {
                binding.tvCancel.setVisibility(View.VISIBLE);
                dialog.setCancelable(true);
            }
            binding.tvVersion.setText("V" + updateBean.getLatestVersion());
            // Turns each two-character backslash-n sequence in the remark into a real line break.
            String content = updateBean.getRemark().replace("\\n", "\n");
            binding.tvDesc.setText(content);
            binding.tvDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        binding.tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isDownloading is static, so a download started from an earlier dialog instance
                // also counts; the tap then only shows a toast and closes instead of starting a
                // second download.
                if (DownLoadUtil.isDownloading) {
                    Toast.makeText(requireContext(), "后台正在下载中", Toast.LENGTH_SHORT).show();
                    dismissAllowingStateLoss();
                    return;
                }
                try {
                    // A null mApkFile means no finished package is known; the progress views
                    // replace the update button, which is also disabled so a repeat tap cannot
                    // start a second download.
                    if (DownLoadUtil.mApkFile == null) {
                        binding.tvProgress.setVisibility(View.VISIBLE);
                        binding.pbDown.setVisibility(View.VISIBLE);
                        binding.tvUpdate.setVisibility(View.INVISIBLE);
                        binding.tvCancel.setVisibility(View.GONE);
                        binding.tvUpdate.setEnabled(false);
                        startDownload(listener);
                    } else {
                        DownLoadUtil.installApk(DownLoadUtil.mApkFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        binding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void fillWidget() {
    }

    private void startDownload(DownLoadUtil.DownloadListener downloadListener) {
        try {
            // The suffix comes from the URL's last path segment; without one the file is an .apk.
            String name = Uri.parse(downloadUrl).getLastPathSegment();
            // For example, a last segment of "pkg.zip" gives "chat_tim_.zip", while "latest" has
            // no dot and gives "chat_tim_.apk".
            String fileName = "chat_tim_" + (name != null && name.contains(".") ? name.substring(name.lastIndexOf(".")) : ".apk");
            // localpath holds the last attempt's file; each attempt starts again from its folder.
            localpath = localpath.substring(0, localpath.lastIndexOf("/") + 1);
            File folder = new File(localpath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            localpath += fileName;
            File file = new File(localpath);
            // A leftover file at the same path is removed first, so the download writes into a
            // fresh file.
            if (file.exists()) {
                file.delete();
            }
            DownLoadUtil.startDownload(downloadUrl, localpath, downloadListener);
        } catch (Exception e) {
            e.printStackTrace();
            // Errors while preparing the path go through the same listener as download errors, so
            // the buttons are restored either way.
            downloadListener.onFailed();
        }

    }

    private final DownLoadUtil.DownloadListener listener = new DownLoadUtil.DownloadListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onProgress(long contentLength, int progress) {
            // Progress 0 leaves the bar indeterminate and the label unchanged; the first positive
            // value, say 42, switches the bar to determinate and shows 42% in the label.
            if (progress > 0) {
                binding.tvProgress.setText("正在升级（" + progress + "%）");
                binding.pbDown.setIndeterminate(false);
            }
            binding.pbDown.setProgress(progress);
        }

        @Override
        public void onSuccess() {
            binding.tvProgress.setText("下载完成");
            binding.pbDown.setProgress(100);
            // An optional update closes once the file is in; a forced one stays open and turns
            // tvUpdate into an install button, whose next tap installs only if
            // DownLoadUtil.mApkFile is non-null by then.
            if (updateBean.isForce() != 1) {
                dismissAllowingStateLoss();
                return;
            }
            binding.tvProgress.setVisibility(View.GONE);
            binding.pbDown.setVisibility(View.GONE);
            binding.tvUpdate.setText("安装");
            binding.tvUpdate.setEnabled(true);
            binding.tvUpdate.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailed() {
            // requireContext throws once the fragment is detached, so the try keeps a late failure
            // callback from crashing; the views return to the prompt state, with cancel shown only
            // for optional updates.
            try {
                CommonExtendsKt.show("下载失败", requireContext());
                binding.tvProgress.setVisibility(View.GONE);
                binding.pbDown.setVisibility(View.GONE);
                binding.tvUpdate.setVisibility(View.VISIBLE);
                if (updateBean.isForce() == 1)
                    binding.tvCancel.setVisibility(View.GONE);
                else
                    binding.tvCancel.setVisibility(View.VISIBLE);
                binding.tvUpdate.setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onCanceled() {
        }
    };

    private void pauseDownload() {
        DownLoadUtil.pauseDownload();
        Toast.makeText(requireContext(), "暂停下载", Toast.LENGTH_SHORT).show();
    }

    private void cancelDownload() {
        DownLoadUtil.cancelDownload();
        if (downloadUrl != null) {
            File file = new File(localpath);
            if (file.exists()) {
                file.delete();
            }
            Toast.makeText(requireContext(), "取消下载", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a download still running at destroy time sets the shared flag; this class never
        // clears it.
        if (DownLoadUtil.isDownloading) {
            DownLoadUtil.updateAppDialogIsDismiss = true;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null)
            onDismissListener.onDismiss(dialog);
    }
}
