/*
 * Runs one app-wide download through a single static DownloadTask and hands the finished file to
 * the system package installer. startDownload does nothing while isDownloading is set. Otherwise
 * it builds a task whose callbacks update that flag and pass each event on to the caller's
 * listener. pauseDownload and cancelDownload act on the most recently created task.
 */
package com.bratavio.youyuan.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.base.utils.ContextUtils;

import java.io.File;

public class DownLoadUtil {

    /**
     * Blocks a second start. It is set right after execute and again on every progress tick, and
     * cleared by each terminal callback.
     */
    public static boolean isDownloading;

    public static boolean updateAppDialogIsDismiss;
    private static DownloadTask downloadTask;

    /**
     * Assigned only in onSuccess, so it stays null until a download completes.
     */
    public static File mApkFile;



    /**
     * DownloadTask posts every callback through a main-looper Handler, so these overrides and the
     * caller's listener run on the main thread. The listener must be non-null because each
     * callback calls it directly.
     */
    public static void startDownload(String url,String apkPath,DownloadListener listener) {
        if (isDownloading){
            return;
        }
        downloadTask = new DownloadTask(url, apkPath, new DownloadTask.DownloadListener() {
            @Override
            public void onSuccess(File file) {
                mApkFile = file;
                isDownloading = false;
                // The caller hears of success before the installer activity is launched.
                listener.onSuccess();
                installApk(file);
            }

            @Override
            public void onFailed() {
                isDownloading = false;
                listener.onFailed();
            }

            @Override
            public void onPaused() {
                isDownloading = false;
                listener.onPaused();
            }

            @Override
            public void onCanceled() {
                isDownloading = false;
                listener.onCanceled();
            }

            @Override
            public void onProgress(long contentLength, int progress) {
                listener.onProgress(contentLength, progress);
                isDownloading = true;
            }
        });
        downloadTask.execute();
        isDownloading = true;
    }


    /**
     * Does nothing before the first start. Otherwise it only raises a flag that workers check
     * between buffers, so onPaused arrives once all of them have stopped.
     */
    public static void pauseDownload(){
        if (downloadTask != null){
            downloadTask.pauseDownload();
        }

    }


    public static void cancelDownload(){
        if (downloadTask != null){
            downloadTask.cancelDownload();
        }

    }


    /**
     * 安装下载后的apk文件
     *
     * @param file apk文件
     */
    public static void installApk(File file) {
        // An application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required to
        // start an activity from it.
        Context context = ContextUtils.INSTANCE.getApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority must match a FileProvider declared as packageName + ".fileProvider". The
        // read-URI grant lets the installer open the content URI.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }


    public interface DownloadListener {
        void onSuccess();

        void onFailed();

        void onPaused();

        void onCanceled();

        void onProgress(long contentLength, int progress);
    }




}
