package com.norvomex.module.themestore.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class ThemeStoreJsonParser {

    private static final ThemeStoreJsonParser INSTANCE = new ThemeStoreJsonParser();

    private final Gson gson = new Gson();

    public static ThemeStoreJsonParser getInstance() {
        return INSTANCE;
    }

    /**
     * Null when the JSON can't be read as the type.
     */
    public <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The base of the beans that the feed is read into.
     */
    public static class SimpleResult {
    }
}
