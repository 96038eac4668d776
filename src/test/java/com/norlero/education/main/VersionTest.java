package com.norlero.education.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.norlero.education.R;
import com.norlero.education.service.UpdateService;
import com.norlero.education.ui.sys.AboutActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The version check of the About screen, and the download of a newer package. */
public class VersionTest extends MainTestBase {

    @After
    public void sameVersionAgain() {
        server.store().set("version", "versionVersionAndroid", 1);
        server.store().set("version", "versionVersionAndroidUrl", "education-1.apk");
        server.store().set("version", "versionVersionAndroidExplain", "1. 首个版本");
    }

    @Test
    public void aboutSaysTheSameVersionIsTheNewestWithoutADialog() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent()).setup().get();
        assertEquals("当前版本:V1.0", text(about, R.id.tv_current_version));
        waitFor(() -> "无新版".equals(text(about, R.id.tv_verion_new)));

        tap(about.findViewById(R.id.layout_version));
        assertEquals("当前已是最新版本", toast());
        assertFalse(updateOffered());
    }

    @Test
    public void newerVersionFromAboutIsDownloadedFromTheServer() throws Exception {
        byte[] apk = "PK\u0003\u0004 the newer package".getBytes(StandardCharsets.ISO_8859_1);
        server.store().putFile("education-2.apk", apk, "application/vnd.android.package-archive");
        server.store().set("version", "versionVersionAndroid", 2);
        server.store().set("version", "versionVersionAndroidUrl", "education-2.apk");
        server.store().set("version", "versionVersionAndroidExplain", "1. 班级圈可以发视频");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent()).setup().get();
        waitFor(() -> "发现新版本".equals(text(about, R.id.tv_verion_new)));
        tap(about.findViewById(R.id.layout_version));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(updateOffered());
        assertEquals("1. 班级圈可以发视频", ((TextView) offer.findViewById(R.id.dialog_updateversion_explain)).getText().toString());

        tap(offer.findViewById(R.id.dialog_updateversion_update));
        assertFalse(offer.isShowing());
        assertEquals(about.getString(R.string.app_name) + "准备开始下载...", toast());
        Intent download = shadowOf(about).getNextStartedService();
        while (download != null && !UpdateService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(about).getNextStartedService();
        }
        assertNotNull("the download started", download);

        UpdateService service = Robolectric.buildService(UpdateService.class, download).create().get();
        service.onStartCommand(download, 0, 1);
        waitFor(() -> shadowOf(service).peekNextStartedActivity() != null);
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.norlero.education.fileprovider", install.getData().getAuthority());
        assertEquals("education-2.apk", install.getData().getLastPathSegment());
        File kept = new File(service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "education-2.apk");
        assertArrayEquals(apk, Files.readAllBytes(kept.toPath()));
    }
}
