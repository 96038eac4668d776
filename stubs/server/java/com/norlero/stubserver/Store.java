/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app:
 * everything the server holds, in memory.
 */
package com.norlero.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tables, the seed objects (version, agreements...), the login tokens, the SMS codes sent and
 * the files served under /files/. Tables and seeds are declared in the data folder's index.json
 * (class-path folder stubserver/): "tables" names each table with its id key and, with "seed",
 * the file whose "rows" it starts with; "objects" names JSON objects read as they are; "files"
 * names the pictures of the folder files/ that are served from the start. Keys that begin with
 * "_" (such as "_about", each file's description) are left out.
 */
public class Store {

    static final String DATA = "stubserver/";

    /** An SMS code as sent: the code, what it was asked for and when (ms). */
    public static class Code {
        public final String code;
        public final String type;
        public final long time;

        Code(String code, String type, long time) {
            this.code = code;
            this.type = type;
            this.time = time;
        }
    }

    /** A file the server serves under /files/. */
    public static class StoredFile {
        public final byte[] data;
        public final String contentType;

        StoredFile(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    private final Map<String, Table> tables = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> objects = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** A store holding the data folder's seed. */
    public static Store load() {
        Store store = new Store();
        JsonObject index = parse(DATA + "index.json").getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : index.getAsJsonObject("tables").entrySet()) {
            JsonObject spec = e.getValue().getAsJsonObject();
            Table table = new Table(e.getKey(), spec.get("id").getAsString());
            store.tables.put(e.getKey(), table);
            if (spec.has("seed")) {
                JsonObject seed = parse(DATA + spec.get("seed").getAsString()).getAsJsonObject();
                for (JsonElement row : seed.getAsJsonArray("rows")) {
                    table.insert(toMap(row.getAsJsonObject()));
                }
            }
        }
        for (Map.Entry<String, JsonElement> e : index.getAsJsonObject("objects").entrySet()) {
            store.objects.put(e.getKey(), toMap(parse(DATA + e.getValue().getAsString()).getAsJsonObject()));
        }
        for (JsonElement name : index.getAsJsonArray("files")) {
            String file = name.getAsString();
            store.putFile(file, readResource(DATA + "files/" + file), null);
        }
        return store;
    }

    /** The table of that name; tables are declared in index.json. */
    public Table table(String name) {
        Table table = tables.get(name);
        if (table == null) {
            throw new IllegalArgumentException("no table " + name + " in " + DATA + "index.json");
        }
        return table;
    }

    /** A seed object (a copy, so answers can be changed freely). */
    public Map<String, Object> object(String name) {
        Map<String, Object> o = objects.get(name);
        return o == null ? null : new LinkedHashMap<>(o);
    }

    /** Changes a value of a seed object, for a run or a test to arrange (a newer version, say). */
    public void set(String object, String key, Object value) {
        objects.get(object).put(key, value);
    }

    // ---- tokens

    /** A new login token for the user. */
    public String issueToken(int uid) {
        String token = randomHex(16);
        tokens.put(token, uid);
        return token;
    }

    /** The user id of a token, or 0. */
    public int uidOfToken(String token) {
        Integer uid = token == null ? null : tokens.get(token);
        return uid == null ? 0 : uid;
    }

    public void dropToken(String token) {
        tokens.remove(token);
    }

    // ---- SMS codes

    /** Makes a 6-digit code for the mobile and keeps it (the last one sent counts). */
    public String newCode(String mobile, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, new Code(code, type, System.currentTimeMillis()));
        return code;
    }

    /** The last code sent to the mobile, or null. */
    public Code code(String mobile) {
        return codes.get(mobile);
    }

    public void dropCode(String mobile) {
        codes.remove(mobile);
    }

    // ---- files

    public void putFile(String name, byte[] data, String contentType) {
        String type = contentType;
        if (type == null || type.isEmpty() || type.equals("application/octet-stream")) {
            String guessed = java.net.URLConnection.guessContentTypeFromName(name);
            type = guessed != null ? guessed : (type == null || type.isEmpty() ? "application/octet-stream" : type);
        }
        files.put(name, new StoredFile(data, type));
    }

    public StoredFile file(String name) {
        return files.get(name);
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---- JSON seed reading

    private static JsonElement parse(String resource) {
        try (Reader reader = new InputStreamReader(open(resource), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    private static InputStream open(String resource) {
        InputStream in = Store.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("missing resource " + resource);
        }
        return in;
    }

    static byte[] readResource(String resource) {
        try (InputStream in = open(resource)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    /** JSON object to a map of Strings, Integers/Longs/Doubles, Booleans, lists and maps. */
    static Map<String, Object> toMap(JsonObject o) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().startsWith("_")) {
                continue;
            }
            map.put(e.getKey(), toValue(e.getValue()));
        }
        return map;
    }

    private static Object toValue(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            return toMap(e.getAsJsonObject());
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement x : (JsonArray) e) {
                list.add(toValue(x));
            }
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            String text = p.getAsString();
            if (text.matches("-?\\d+")) {
                long value = Long.parseLong(text);
                if (value == (int) value) {
                    return (int) value;
                }
                return value;
            }
            return p.getAsDouble();
        }
        return p.getAsString();
    }
}
