package com.commonlibrary.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * JSON conversions with Gson.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    /**
     * Parses a JSON array into a list of {@code clazz}, one element per array entry.
     *
     * @throws com.google.gson.JsonParseException when the text is not a JSON array of such objects
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> clazz) {
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        ArrayList<T> list = new ArrayList<>(array.size());
        for (JsonElement element : array) {
            list.add(GSON.fromJson(element, clazz));
        }
        return list;
    }
}
