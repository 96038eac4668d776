/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app:
 * one call as a handler sees it.
 */
package com.norlero.stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameters of a call (query string, url-encoded form or multipart fields, all together),
 * the files it sent, and the login behind its "access-token" parameter.
 */
public class Request {

    /** A file sent in a multipart field. */
    public static class Upload {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        public Upload(String field, String fileName, String contentType, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final StubServer server;
    public final Store store;
    public final String method;
    /** The part of the path after "/api/", e.g. "user/getUserInfo". */
    public final String path;
    private final Map<String, List<String>> params;
    private final List<Upload> uploads;
    private String message;

    public Request(StubServer server, Store store, String method, String path,
                   Map<String, List<String>> params, List<Upload> uploads) {
        this.server = server;
        this.store = store;
        this.method = method;
        this.path = path;
        this.params = params;
        this.uploads = uploads;
    }

    /** The parameter, trimmed; "" when not sent. */
    public String str(String name) {
        List<String> values = params.get(name);
        if (values == null || values.isEmpty() || values.get(values.size() - 1) == null) {
            return "";
        }
        return values.get(values.size() - 1).trim();
    }

    /** The first of these parameters that was sent non-empty; "" when none. */
    public String any(String... names) {
        for (String name : names) {
            String value = str(name);
            if (!value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    /** Every value sent under the name (e.g. a repeated field). */
    public List<String> all(String name) {
        List<String> values = params.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    public boolean has(String name) {
        return !str(name).isEmpty();
    }

    /** The parameter as a number; the default when missing or not a number. */
    public int integer(String name, int defaultValue) {
        String value = str(name);
        if (value.isEmpty()) {
            return defaultValue;
        }
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The parameter, refused with the message when empty. */
    public String required(String name, String messageWhenMissing) {
        String value = str(name);
        if (value.isEmpty()) {
            throw new ApiError(messageWhenMissing);
        }
        return value;
    }

    /** The files sent, ordered by the index in their field names (files[0], files[1], ...). */
    public List<Upload> files() {
        List<Upload> sorted = new ArrayList<>(uploads);
        sorted.sort((a, b) -> Integer.compare(indexOf(a.field), indexOf(b.field)));
        return sorted;
    }

    private static int indexOf(String field) {
        int open = field.lastIndexOf('[');
        int close = field.lastIndexOf(']');
        if (open >= 0 && close > open) {
            try {
                return Integer.parseInt(field.substring(open + 1, close).trim());
            } catch (NumberFormatException e) {
                return Integer.MAX_VALUE;
            }
        }
        return Integer.MAX_VALUE;
    }

    /** The "access-token" parameter; "" when not sent. */
    public String token() {
        return str("access-token");
    }

    /** The logged-in user, or null when the token is missing or unknown. */
    public Map<String, Object> userOrNull() {
        int uid = store.uidOfToken(token());
        return uid == 0 ? null : store.table("users").get(uid);
    }

    /** The logged-in user; the call is refused without a valid token. */
    public Map<String, Object> user() {
        Map<String, Object> user = userOrNull();
        if (user == null) {
            throw new ApiError(token().isEmpty() ? "请先登录" : "登录已失效，请重新登录");
        }
        return user;
    }

    /** The URL the server serves a stored file at. */
    public String fileUrl(String name) {
        try {
            return server.baseUrl() + "/files/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The URL of one of the server's plain pages, e.g. "article?article_id=1". */
    public String pageUrl(String page) {
        return server.baseUrl() + "/pages/" + page;
    }

    /** A picture value from the data: a bare file name becomes its URL; "" stays "". */
    public String pictureUrl(String value) {
        if (value == null || value.isEmpty() || value.contains("://")) {
            return value == null ? "" : value;
        }
        return fileUrl(value);
    }

    /** Sets the "msg" of a successful answer. */
    public void message(String message) {
        this.message = message;
    }

    String message() {
        return message;
    }

    static Map<String, List<String>> newParams() {
        return new LinkedHashMap<>();
    }
}
