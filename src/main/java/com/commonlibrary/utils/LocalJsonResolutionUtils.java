package com.commonlibrary.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads JSON files shipped in the app's assets.
 */
public class LocalJsonResolutionUtils {
    /**
     * Asset with the provinces, their cities and the cities' districts, as a JSON array in the shape
     * of {@link com.commonlibrary.entity.ProvinceCityDistEntity}.
     */
    static final String CITY_ASSET = "commonlibrary_province_city_dist.json";

    private static volatile LocalJsonResolutionUtils sInstance;

    private LocalJsonResolutionUtils() {
    }

    public static LocalJsonResolutionUtils getInstance() {
        if (sInstance == null) {
            synchronized (LocalJsonResolutionUtils.class) {
                if (sInstance == null) {
                    sInstance = new LocalJsonResolutionUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * The province/city/district JSON text, or "" when the asset cannot be read.
     */
    public String getCityJson(Context context) {
        return readAsset(context, CITY_ASSET);
    }

    private String readAsset(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
