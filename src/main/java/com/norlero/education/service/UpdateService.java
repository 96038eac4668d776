/*
 * newInstancService starts the service with the package URL; onStartCommand checks the busy flag
 * and the URL, raises the flag, posts a 0% notification and calls downloadFile. Progress below 100
 * updates the notification; 100 cancels it, opens the installer and stops the service, while an
 * error posts a failure notification and a toast. Every notification goes through one lazily built
 * builder, and builder() also sets mNotificationManager, so a show call must come before any
 * direct use of the manager, as showProgress(0) does here.
 */
package com.norlero.education.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.norlero.education.R;
import com.norlero.education.base.App;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.AsyncHttpClient;
import com.commonlibrary.utils.SDCardUtil;

import java.io.File;
import java.util.Locale;

/**
 * 版本更新：下载新版本安装包，在通知栏显示进度，下载完成后打开安装界面。
 * One download at a time: {@link App#isDownLoading} is true from the start of a download until it
 * ends, and a start while it is true is ignored. The package goes to the app's own download folder
 * and is handed to the installer through the FileProvider "&lt;package&gt;.fileprovider".
 */
public class UpdateService extends Service {

    private static final String EXTRA_APK_URL = "apk_url";
    private static final String CHANNEL_ID = "app_update";
    /**
     * One id for progress and failure, so each post replaces the previous one on screen.
     */
    private static final int NOTIFICATION_ID = 0x7e01;
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private NotificationCompat.Builder mBuilder;
    private NotificationManagerCompat mNotificationManager;

    /**
     * 开始下载新版本
     *
     * @param apkUrl 安装包地址
     */
    public static void newInstancService(Context context, String apkUrl) {
        // The URL travels as an extra; onStartCommand ignores it while another download is
        // running.
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra(EXTRA_APK_URL, apkUrl);
        context.startService(intent);
    }

    /**
     * 下载文件到 dirPath/fileName；进度和结果在主线程回调 listener，id 原样带回。
     */
    public static void downloadFile(String url, String dirPath, String fileName, String id,
                                    AsyncHttpClient.OnDownloadProgressListener listener) {
        AsyncHttpClient.downloadFile(url, dirPath, fileName, id, listener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated like a missing URL.
        String apkUrl = intent == null ? null : intent.getStringExtra(EXTRA_APK_URL);
        // A start during a download is dropped without stopSelf, since the running download stops
        // the service when it ends.
        if (App.isDownLoading) {
            return START_NOT_STICKY;
        }
        // An empty URL toasts and stops only this start request, by its startId.
        if (TextUtils.isEmpty(apkUrl)) {
            ToastUtil.show(getString(R.string.update_url_error));
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Raised before the download begins, so a second start arriving meanwhile is ignored.
        App.isDownLoading = true;
        // Besides showing 0%, this first builder() call creates mNotificationManager, which the
        // finishing branch below uses directly.
        showProgress(0);
        // The URL doubles as the id; the callbacks get it back but do not read it.
        downloadFile(apkUrl, downloadDir().getPath(), apkName(apkUrl), apkUrl,
                new AsyncHttpClient.OnDownloadProgressListener() {
                    @Override
                    public void onDownloadProgress(int progress, String filePath, String fileName, String id) {
                        // Example: progress 42 only redraws the bar at 42 of 100; only 100 reaches
                        // the finishing steps.
                        if (progress < 100) {
                            showProgress(progress);
                            return;
                        }
                        // The flag drops before install so a new start is accepted even while the
                        // installer is open; stopSelf() without an id stops the service regardless
                        // of later starts.
                        App.isDownLoading = false;
                        mNotificationManager.cancel(NOTIFICATION_ID);
                        install(new File(filePath));
                        stopSelf();
                    }

                    @Override
                    public void onDowanloadError(String error, String fileName, String id) {
                        // The failure notification replaces the progress one on the same id and,
                        // not being ongoing, can be swiped away.
                        App.isDownLoading = false;
                        showFailure();
                        ToastUtil.show(error);
                        stopSelf();
                    }
                });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cleared here as well, so a service destroyed mid-download does not keep blocking later
        // starts.
        App.isDownLoading = false;
        super.onDestroy();
    }

    /** The app's download folder, on the external storage when there is one. */
    private File downloadDir() {
        // getExternalFilesDir returns null when shared storage is not available; SDCardUtil then
        // supplies the folder.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = SDCardUtil.createDirInPacket(this, Environment.DIRECTORY_DOWNLOADS, false);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The file name of the url when it is an .apk, otherwise the app's name. */
    private String apkName(String apkUrl) {
        // getLastPathSegment ignores the query. Example: ".../files/edu-2.apk?t=1" gives
        // "edu-2.apk"; ".../download?id=5" gives "download", which is not an .apk, so the app name
        // plus ".apk" is used.
        String name = Uri.parse(apkUrl).getLastPathSegment();
        // Locale.ROOT keeps ".APK" matching in every locale; names with a slash or a leading dot
        // are also replaced, keeping the result a plain file name in the download folder.
        if (name == null || !name.toLowerCase(Locale.ROOT).endsWith(".apk") || name.contains("/") || name.startsWith(".")) {
            name = getString(R.string.app_name) + ".apk";
        }
        return name;
    }

    private NotificationCompat.Builder builder() {
        // Built once: the manager, the channel on Android 8 and later, where a notification needs
        // a channel, and the shared builder.
        if (mBuilder == null) {
            mNotificationManager = NotificationManagerCompat.from(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // IMPORTANCE_LOW posts without sound.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        getString(R.string.update_channel_name), NotificationManager.IMPORTANCE_LOW);
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            }
            // setOnlyAlertOnce keeps each progress update from alerting again.
            mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.logo)
                    .setContentTitle(getString(R.string.app_name))
                    .setOnlyAlertOnce(true);
        }
        return mBuilder;
    }

    private void showProgress(int progress) {
        // The builder is shared, so every field set here is overwritten by showFailure and the
        // other way round.
        NotificationCompat.Builder builder = builder()
                .setContentText(getString(R.string.update_downloading, progress))
                .setProgress(100, progress, false)
                .setOngoing(true)
                .setAutoCancel(false);
        // Example: progress 42 gives a bar at 42 of 100 and the update_downloading text formatted
        // with 42; setOngoing(true) keeps it from being swiped away.
        notify(builder);
    }

    private void showFailure() {
        NotificationCompat.Builder builder = builder()
                .setContentText(getString(R.string.update_download_failed))
                .setProgress(0, 0, false)
                .setOngoing(false)
                .setAutoCancel(true);
        notify(builder);
    }

    private void notify(NotificationCompat.Builder builder) {
        try {
            mNotificationManager.notify(NOTIFICATION_ID, builder.build());
        } catch (SecurityException e) {
            // Notifications not allowed (Android 13+ without the permission): the download goes on.
        }
    }

    /** Opens the installer for the downloaded package. */
    private void install(File apk) {
        Uri uri;
        try {
            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // configured for that provider.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        } catch (IllegalArgumentException e) {
            ToastUtil.show(getString(R.string.update_install_failed));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME_TYPE);
        // NEW_TASK is needed to start an activity from a service, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(getString(R.string.update_install_failed));
        }
    }
}
