/*
 * Opens a local file in another app. openFile checks the path, wraps the file in a FileProvider
 * content URI, and sends ACTION_VIEW with a MIME type that getMimeType guesses from the extension.
 */
package com.norlero.education.utils.file;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.norlero.education.utils.ToastUtil;

import java.io.File;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 用手机上能打开该类型的应用打开文件
     */
    public static void openFile(Context context, String path) {
        if (path == null) {
            ToastUtil.show("文件不存在");
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            ToastUtil.show("文件不存在");
            return;
        }
        // The authority must match a FileProvider the app declares, and the file must lie under
        // its configured paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(path));
        // The read grant lets the receiving app open the content URI; NEW_TASK allows a
        // non-activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("没有可以打开此文件的应用");
        }
    }

    private static String getMimeType(String path) {
        int dot = path.lastIndexOf('.');
        // Example: "/sdcard/Report.PDF" gives "pdf" and then application/pdf; a path with no dot,
        // or an extension MimeTypeMap does not know, falls back to the match-all type.
        String ext = dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "*/*" : type;
    }
}
