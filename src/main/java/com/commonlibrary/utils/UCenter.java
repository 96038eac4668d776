package com.commonlibrary.utils;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * Time-limited signed tokens: a value is packed with the moment it stops being valid and a
 * signature keyed with the app's package name, then Base64 encoded for sending.
 */
public class UCenter {
    private static volatile UCenter sInstance;
    private final String key;

    private UCenter(Context context) {
        this.key = context.getApplicationContext() != null
                ? context.getApplicationContext().getPackageName() : context.getPackageName();
    }

    public static UCenter getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UCenter.class) {
                if (sInstance == null) {
                    sInstance = new UCenter(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Packs {@code data} into a token valid for {@code expirySeconds} after {@code serverTime}.
     *
     * @param serverTime the server's current time in seconds since the epoch, so the token does not
     *                   depend on the device clock
     * @return URL-safe Base64 of "expireAt:signature:data", where the signature is the MD5 of
     * expireAt, data and the key
     */
    public String encode(String data, int expirySeconds, long serverTime) {
        long expireAt = serverTime + expirySeconds;
        try {
            String signature = Md5Util.MD5(expireAt + data + key);
            String packed = expireAt + ":" + signature + ":" + data;
            return Base64.encodeToString(packed.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // MD5 and UTF-8 are always present on Android.
            throw new IllegalStateException(e);
        }
    }
}
