package com.commonlibrary.http;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files with OkGo's OkHttpClient, off the main thread.
 */
public class AsyncHttpClient {

    /**
     * Hears about one download, on the main thread. id is whatever the caller passed, handed back
     * to tell downloads apart.
     */
    public interface OnDownloadProgressListener {

        /**
         * @param progress 0 to 99 while bytes arrive (only when the server gives the length), then
         *                 100 exactly once, when the whole file is at filePath
         * @param filePath the file's full path: the directory, "/", the file name
         */
        void onDownloadProgress(int progress, String filePath, String fileName, String id);

        /**
         * The download failed; no file is left at the target path. error is shown to the user.
         */
        void onDowanloadError(String error, String fileName, String id);
    }

    /**
     * Downloads url into dirPath/fileName (the directory is created if missing, an existing file
     * is replaced). The bytes go to "fileName.tmp" first and the file appears under its name only
     * once complete, so a file found at the path is always whole.
     */
    public static void downloadFile(String url, String dirPath, final String fileName, final String id,
                                    final OnDownloadProgressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final File target = new File(dirPath, fileName);
        final File temp = new File(dirPath, fileName + ".tmp");
        final Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            postError(main, listener, "下载地址错误", fileName, id);
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(main, listener, "下载失败，请检查网络", fileName, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        postError(main, listener, "下载失败(" + response.code() + ")", fileName, id);
                        return;
                    }
                    save(response.body(), target, temp, main, listener, fileName, id);
                } catch (IOException e) {
                    temp.delete();
                    postError(main, listener, "下载失败", fileName, id);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void save(ResponseBody body, File target, File temp, Handler main,
                             OnDownloadProgressListener listener, String fileName, String id) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        long total = body.contentLength();
        long read = 0;
        int reported = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                if (total > 0) {
                    int progress = (int) Math.min(99, read * 100 / total);
                    if (progress != reported) {
                        reported = progress;
                        postProgress(main, listener, progress, target.getPath(), fileName, id);
                    }
                }
            }
        }
        if (target.exists() && !target.delete() || !temp.renameTo(target)) {
            throw new IOException("cannot move " + temp + " to " + target);
        }
        postProgress(main, listener, 100, target.getPath(), fileName, id);
    }

    private static void postProgress(Handler main, final OnDownloadProgressListener listener, final int progress,
                                     final String filePath, final String fileName, final String id) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadProgress(progress, filePath, fileName, id);
            }
        });
    }

    private static void postError(Handler main, final OnDownloadProgressListener listener, final String error,
                                  final String fileName, final String id) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onDowanloadError(error, fileName, id);
            }
        });
    }
}
