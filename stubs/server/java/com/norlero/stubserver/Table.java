/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app:
 * one in-memory table of records.
 */
package com.norlero.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records are plain maps whose keys are the JSON keys the app reads, so a record (or a copy of
 * some of its keys) can be answered as it is. The id key is numbered 1, 2, 3... on insert unless
 * the record brings its own id.
 */
public class Table {

    private final String name;
    private final String idKey;
    private final List<Map<String, Object>> rows = new ArrayList<>();
    private int nextId = 1;

    public Table(String name, String idKey) {
        this.name = name;
        this.idKey = idKey;
    }

    public String name() {
        return name;
    }

    public String idKey() {
        return idKey;
    }

    /** Adds the record, giving it the next id when it has none; returns it. */
    public Map<String, Object> insert(Map<String, Object> row) {
        Object id = row.get(idKey);
        if (id == null) {
            row.put(idKey, nextId++);
        } else {
            nextId = Math.max(nextId, intOf(row, idKey) + 1);
        }
        rows.add(row);
        return row;
    }

    /** The record with this id, or null. */
    public Map<String, Object> get(Object id) {
        return first(idKey, id);
    }

    /** A copy of the list of records, in insertion order (the records themselves are shared). */
    public List<Map<String, Object>> all() {
        return new ArrayList<>(rows);
    }

    /** Records whose keys equal the given values: where("class_id", 3, "uid", 7). */
    public List<Map<String, Object>> where(Object... keyValues) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (matches(row, keyValues)) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first record matching, or null. */
    public Map<String, Object> first(Object... keyValues) {
        for (Map<String, Object> row : rows) {
            if (matches(row, keyValues)) {
                return row;
            }
        }
        return null;
    }

    /** Removes the records matching; returns how many went. */
    public int delete(Object... keyValues) {
        int before = rows.size();
        rows.removeIf(row -> matches(row, keyValues));
        return before - rows.size();
    }

    public int size() {
        return rows.size();
    }

    private static boolean matches(Map<String, Object> row, Object[] keyValues) {
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (!same(row.get(String.valueOf(keyValues[i])), keyValues[i + 1])) {
                return false;
            }
        }
        return true;
    }

    /** Equality that takes 3, 3L and "3" as the same value. */
    public static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return String.valueOf(a).equals(String.valueOf(b));
    }

    /** A new record from key, value pairs. */
    public static Map<String, Object> row(Object... keyValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            row.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return row;
    }

    /** A new record with only the given keys of the source (missing keys become null). */
    public static Map<String, Object> pick(Map<String, Object> source, String... keys) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : keys) {
            row.put(key, source == null ? null : source.get(key));
        }
        return row;
    }

    /** The value as an int: numbers and numeric strings; 0 otherwise. */
    public static int intOf(Map<String, Object> row, String key) {
        Object value = row == null ? null : row.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return (int) Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /** The value as a String; "" when missing. */
    public static String strOf(Map<String, Object> row, String key) {
        Object value = row == null ? null : row.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
