package com.commonlibrary.utils;

import java.io.File;

/**
 * File checks for downloaded attachments.
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * Whether a regular file exists at the path, so an attachment already downloaded is opened
     * instead of fetched again. A directory or an empty path gives false.
     */
    public static boolean checkFileExistsPath(String path) {
        if (StringUtil.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile();
    }
}
