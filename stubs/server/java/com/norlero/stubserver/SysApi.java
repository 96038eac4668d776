/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app:
 * the start screen and the app configuration (start/index, config/*).
 */
package com.norlero.stubserver;

import java.util.Map;

/**
 * Answers from the seed objects splash, version, agreements and about_us of the data folder.
 */
final class SysApi {

    private SysApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("start/index", SysApi::startIndex);
        routes.put("config/getTime", SysApi::getTime);
        routes.put("config/androidUpdateVer", SysApi::androidUpdateVer);
        routes.put("config/getAgreement", SysApi::getAgreement);
        routes.put("config/aboutUs", SysApi::aboutUs);
    }

    /** The splash picture: {pic}. */
    static Object startIndex(Request req) {
        Map<String, Object> splash = req.store.object("splash");
        return Table.row("pic", req.pictureUrl(Table.strOf(splash, "pic")));
    }

    /** The server's clock in seconds: {time}. */
    static Object getTime(Request req) {
        return Table.row("time", (int) (System.currentTimeMillis() / 1000L));
    }

    /** The newest Android version: {versionVersionAndroid, versionVersionAndroidUrl, versionVersionAndroidExplain}. */
    static Object androidUpdateVer(Request req) {
        Map<String, Object> version = req.store.object("version");
        return Table.row(
                "versionVersionAndroid", Table.intOf(version, "versionVersionAndroid"),
                "versionVersionAndroidUrl", req.pictureUrl(Table.strOf(version, "versionVersionAndroidUrl")),
                "versionVersionAndroidExplain", Table.strOf(version, "versionVersionAndroidExplain"));
    }

    /** The agreement of a type (user_agreement, register_agreement, ...): {agreement}. */
    static Object getAgreement(Request req) {
        String type = req.required("type", "请指定协议类型");
        Map<String, Object> agreements = req.store.object("agreements");
        Object text = agreements.get(type);
        if (text == null) {
            throw new ApiError("没有该协议");
        }
        return Table.row("agreement", String.valueOf(text));
    }

    /** About us: {telephone}. */
    static Object aboutUs(Request req) {
        return req.store.object("about_us");
    }
}
