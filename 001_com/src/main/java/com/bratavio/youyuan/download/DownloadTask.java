/*
 * Downloads one URL into a file by splitting it into byte ranges that a fixed pool fetches in
 * parallel. execute first learns the total size with a one-byte range request, pre-sizes the file
 * and submits one DownloadRunnable per range. Each worker writes its bytes at its own offset and
 * adds them to a shared counter for progress. Volatile flags let pause, cancel or a failure stop
 * every worker. activeThreads counts down so that only the last worker to finish reports the
 * single outcome through the main-thread Handler.
 */
package com.bratavio.youyuan.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask {

    public interface DownloadListener{
        void onSuccess(File file);
        void onFailed();
        void onPaused();
        void onCanceled();
        void onProgress(long contentLength, int progress);
    }

    private long contentLength;
    private final String downloadUrl;
    private final File file;
    private final DownloadListener listener;

    /**
     * Sets both the pool size and the number of ranges the file is split into.
     */
    private final int threadCount = 4;
    private final ExecutorService executorService = Executors.newFixedThreadPool(threadCount);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * These flags are volatile because workers on other threads read them after every buffer they
     * receive.
     */
    private volatile boolean isCanceled = false;
    private volatile boolean isPaused = false;
    private volatile boolean isFailed = false;
    /**
     * Shared by all workers, so progress reflects the combined bytes written rather than any one
     * range.
     */
    private final AtomicLong totalDownloaded = new AtomicLong(0);
    /**
     * Counts workers that have not yet reached checkFinished; the worker that brings it to zero
     * reports the result.
     */
    private final AtomicInteger activeThreads = new AtomicInteger(0);

    public DownloadTask(String downloadUrl, String filePath, DownloadListener listener) {
        this.downloadUrl = downloadUrl;
        this.file = new File(filePath);
        this.listener = listener;
    }

    public void execute() {

        // getContentLength does blocking network I/O, so the setup runs on its own thread instead
        // of the caller's.
        new Thread(() -> {
            try {
                // 1. 获取文件总大小
                contentLength = getContentLength(downloadUrl);
                // A size of zero or less means no usable length could be read, and the file cannot
                // be split.
                if (contentLength <= 0) {
                    sendFailed();
                    return;
                }

                // 2. 预创建文件并设定大小
                try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                    // Pre-sizing the file lets each worker seek to its own offset and write
                    // without waiting for the ranges before it.
                    raf.setLength(contentLength);
                }

                // 3. 分配线程任务
                long partSize = contentLength / threadCount;
                // The counter is set before any work is submitted, so a worker that finishes early
                // cannot drive it to zero too soon.
                activeThreads.set(threadCount);

                for (int i = 0; i < threadCount; i++) {
                    long start = i * partSize;
                    // end is exclusive here, and 1 is subtracted below because HTTP byte ranges
                    // include their last byte.
                    long end = (i == threadCount - 1) ? contentLength : (start + partSize);
                    executorService.execute(new DownloadRunnable(start, end - 1));
                }
            } catch (Exception e) {
                sendFailed();
                e.printStackTrace();
            }
        }).start();

    }

    /**
     * 工作线程下载逻辑
     */
    private class DownloadRunnable implements Runnable {
        private final long start;
        private final long end;

        public DownloadRunnable(long start, long end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public void run() {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(downloadUrl)
                    .addHeader("RANGE", "bytes=" + start + "-" + end)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                // Only a 206 answer holds just this thread's range.
                if (response.code() != 206 || response.body() == null) {
                    response.close();
                    checkFinished(true);
                    return;
                }

                try (InputStream inputStream = response.body().byteStream();
                     RandomAccessFile raf = new RandomAccessFile(file, "rw")) {

                    // Each worker opens its own handle and seeks to start, so the bytes land at
                    // their offset in the shared file.
                    raf.seek(start);
                    byte[] buffer = new byte[4096];
                    int len;

                    while ((len = inputStream.read(buffer)) != -1) {
                        // The flags are checked after a read, so a buffer already received when a
                        // stop is requested is dropped unwritten.
                        if (isCanceled || isPaused || isFailed) break;
                        raf.write(buffer, 0, len);

                        // 实时更新进度
                        long currentTotal = totalDownloaded.addAndGet(len);
                        // This is a whole-download percentage. For example, 2500 bytes written in
                        // total out of 10000 gives 25.
                        int progress = (int) (currentTotal * 100 / contentLength);

                        mainHandler.post(() -> listener.onProgress(contentLength, progress));
                    }
                }
                // This is reached after a normal end or after breaking out on a flag;
                // checkFinished picks the outcome from the flags.
                checkFinished(false);
            } catch (Exception e) {
                checkFinished(true);
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查所有线程是否完成. A failure stops the other threads and is reported once, after the last
     * thread ends, so no progress follows it.
     */
    private synchronized void checkFinished(boolean isError) {
        if (isError) {
            isFailed = true;
            executorService.shutdownNow();
        }

        // The outcome priority is failure, then cancel, then pause, then success.
        if (activeThreads.decrementAndGet() == 0) {
            if (isFailed) {
                sendFailed();
            } else if (isCanceled) {
                // Cancel removes the partly written file; pause keeps it.
                if (file.exists()) file.delete();
                mainHandler.post(listener::onCanceled);
            } else if (isPaused) {
                mainHandler.post(listener::onPaused);
            } else {
                // 下载完成，通知成功
                mainHandler.post(() -> listener.onSuccess(file));
            }
            // Lets the pool's threads exit once the last worker has reported.
            executorService.shutdown();
        }
    }

    private void sendFailed() {
        mainHandler.post(listener::onFailed);
    }

    /**
     * 暂停
     */
    public void pauseDownload() {
        isPaused = true;
    }

    /**
     * 取消
     */
    public void cancelDownload() {
        isCanceled = true;
    }

    /**
     * 获取内容长度
     */
    private long getContentLength(String url) throws IOException {
        // Asking for the single byte 0-0 makes a range-aware server answer with "Content-Range:
        // bytes 0-0/total", and the total is parsed after the last slash.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("RANGE", "bytes=0-0") // 尝试获取部分内容来读取头信息
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                String contentRange = response.header("Content-Range");
                if (contentRange != null) {
                    return Long.parseLong(contentRange.substring(contentRange.lastIndexOf("/") + 1));
                }
                // Without Content-Range the body length is used. A value of 1 or less, or -1 for
                // unknown, is treated as no usable size and returns 0.
                long length = response.body().contentLength();
                return (length > 1) ? length : 0; // 确保不是字节范围的长度
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
