// Stand-in for the OkGo library's HttpParams (com.lzy.okgo, not served here): only the members
// this app calls.
package com.lzy.okgo.model;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * The parameters of one request, in the order they were first put. A key put again replaces its
 * value (callers pass no isReplace flag or an empty one, so the flag is accepted and not read).
 * Text values and files are kept apart: a POST with any file goes out as multipart.
 */
public class HttpParams {

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, File> fileParamsMap = new LinkedHashMap<>();

    public void put(String key, String value, boolean... isReplace) {
        fileParamsMap.remove(key);
        urlParamsMap.put(key, value);
    }

    public void put(String key, int value, boolean... isReplace) {
        put(key, String.valueOf(value));
    }

    public void put(String key, File file) {
        urlParamsMap.remove(key);
        fileParamsMap.put(key, file);
    }
}
