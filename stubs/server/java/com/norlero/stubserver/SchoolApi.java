/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app:
 * schools, subjects and parents' titles (school/*, subject/getAllList, appellation/index).
 */
package com.norlero.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tables schools (school_id, school_name, province, city, area: area codes as the app's area
 * picker sends them), subjects (subject_id, name, type: 1 the main ones) and appellations
 * (appellation_id, word), seeded from the data folder.
 */
final class SchoolApi {

    private SchoolApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("school/getAllList", SchoolApi::schools);
        routes.put("school/mySchool", SchoolApi::mySchool);
        routes.put("subject/getAllList", SchoolApi::subjects);
        routes.put("appellation/index", SchoolApi::appellations);
    }

    /** The schools of the area given by "province", "city" and "area" (each optional): {list}. */
    static Object schools(Request req) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> school : req.store.table("schools").all()) {
            if (inArea(req, school, "province") && inArea(req, school, "city") && inArea(req, school, "area")) {
                list.add(Table.pick(school, "school_id", "school_name", "province", "city", "area"));
            }
        }
        return Table.row("list", list);
    }

    private static boolean inArea(Request req, Map<String, Object> school, String key) {
        return !req.has(key) || Table.same(school.get(key), req.str(key));
    }

    /** The schools of the classes the user is in, each once: {list:[{school_id, school_name}]}. */
    static Object mySchool(Request req) {
        Map<String, Object> user = req.user();
        List<Object> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, Object> member : req.store.table("class_members").where("uid", Table.intOf(user, "uid"))) {
            Map<String, Object> cls = req.store.table("classes").get(Table.intOf(member, "class_id"));
            String name = Table.strOf(cls, "school_name");
            if (cls == null || name.isEmpty() || seen.contains(name)) {
                continue;
            }
            seen.add(name);
            list.add(Table.row("school_id", Table.intOf(cls, "school_id"), "school_name", name));
        }
        return Table.row("list", list);
    }

    /** The subjects, only those of "type" when given: {list:[{subject_id, name}]}. */
    static Object subjects(Request req) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> subject : req.store.table("subjects").all()) {
            if (!req.has("type") || Table.same(subject.get("type"), req.str("type"))) {
                list.add(Table.pick(subject, "subject_id", "name"));
            }
        }
        return Table.row("list", list);
    }

    /** The titles a parent can take: {list:[{appellation_id, word}]}. */
    static Object appellations(Request req) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> appellation : req.store.table("appellations").all()) {
            list.add(Table.pick(appellation, "appellation_id", "word"));
        }
        return Table.row("list", list);
    }
}
