package com.norlero.education.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.norlero.education.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 常用工具
 */
public class CommonUtil {

    /**
     * Eleven digits, starting with 1 and a second digit from 3 to 9: 13812345678 matches,
     * 12812345678 fails on its second digit, and 1381234567 fails on length.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 拨号界面
     */
    public static void callPhone(Context context, String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still places
        // the call. NEW_TASK lets a non-activity context start it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 复制到剪贴板
     */
    public static void copy(Context context, String text) {
        // The clip label is null; only the text is copied, then a toast confirms.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        ToastUtil.show("已复制");
    }

    /**
     * 请求用的时间格式 yyyy-MM-dd HH:mm:ss（未选的时间 null 为 ""）
     */
    public static String getDateTime(Date date) {
        if (date == null) {
            return "";
        }
        // A new formatter is made on each call, since SimpleDateFormat keeps internal state and is
        // not safe to share between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    /**
     * 默认图片
     */
    public static List<String> getString() {
        List<String> list = new ArrayList<>();
        // The picture is referenced by its numeric resource ID inside an android.resource URI and
        // returned as a one-item list.
        list.add("android.resource://com.norlero.education/" + R.mipmap.ic_default_pic);
        return list;
    }

    /**
     * 11位手机号
     */
    public static boolean isMobileNumber(String mobile) {
        // A null input returns false instead of reaching the matcher.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * 通知媒体库扫描新保存的文件，使其出现在相册里
     */
    public static void starScan(String path, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * 转为unicode编码：每个字符写成 \\uXXXX，如 "通知" 得 "\\u901a\\u77e5"
     */
    public static String string2Unicode(String string) {
        if (string == null) {
            return "";
        }
        StringBuilder unicode = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            // Each UTF-16 char becomes six characters. A char is at most 0xffff, so %04x always
            // gives four lowercase hex digits, and a character outside the BMP turns into two
            // escapes.
            unicode.append(String.format("\\u%04x", (int) string.charAt(i)));
        }
        return unicode.toString();
    }

    /**
     * 把 string2Unicode 的 \\uXXXX 还原为字符；其余文字原样保留
     */
    public static String unicode2String(String unicode) {
        if (unicode == null) {
            return "";
        }
        StringBuilder string = new StringBuilder();
        int i = 0;
        while (i < unicode.length()) {
            if (unicode.startsWith("\\u", i) && i + 6 <= unicode.length()
                    && unicode.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
                string.append((char) Integer.parseInt(unicode.substring(i + 2, i + 6), 16));
                i += 6;
                continue;
            }
            string.append(unicode.charAt(i));
            i++;
        }
        return string.toString();
    }
}
