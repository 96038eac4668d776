package com.commonlibrary.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Directories inside the app's own storage ("packet": the folders Android gives the package, so
 * no storage permission is needed).
 */
public class SDCardUtil {

    private SDCardUtil() {
    }

    /**
     * Returns the directory {@code dirName} under the app's files folder, creating it when missing.
     *
     * @param external true to prefer the app's folder on the external storage (SD card) when it is
     *                 mounted; false, or no external storage, uses the internal files folder
     */
    public static File createDirInPacket(Context context, String dirName, boolean external) {
        File base = null;
        if (external && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalFilesDir(null);
        }
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
