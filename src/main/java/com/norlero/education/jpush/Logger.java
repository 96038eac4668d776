/*
 * Static wrappers over android.util.Log, one per level, each passing tag and message through
 * unchanged.
 */
package com.norlero.education.jpush;

import android.util.Log;

/**
 * 推送日志：按级别写入系统日志
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
